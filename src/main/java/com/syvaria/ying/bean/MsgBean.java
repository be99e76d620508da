/*
 * Holds one message or follow record: sender and receiver company ids and user ids, a counterpart
 * id, company-type, connection, read, follow, send-type and key int codes, origin and destination
 * port names, message text, company name, contact, phone, logo, an update time and carrier and
 * route names. Every field is independent, and the accessors neither validate nor derive anything,
 * so what each int code means rests entirely on the values callers store. isReaded is explicitly
 * initialised to 0; every other int also starts at 0 and every String at null. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;

public class MsgBean implements Serializable {
	/**
	 * Fixed at 1, so instances written before fields are added or removed still load, with any new
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/** 关注的ID */
	private int id;
	
	/** 发送者cID **/
	private int fromCid;
	
	/** 接受者cID **/
	private int toCid;

	/** 发送者uID **/
	private int fromuid;
	
	/** 接受者uID **/
	private int toUid;

	/** 另一方帮主ID or 同行FID or 承运人ID *********** （承运人or委托关注承运人or询价公司关注船期） **** */
	private int fid;

	/** 公司、承运人、大人0，1，2 **/
	private int ctype;

	/** 0，同行，1，好友,2,群发 **/
	private int connectType;

	/** 优先查询其它消息是否也包含此id *********** （1，0：已读 or 未读） **** */
	private int isReaded = 0;

	/** 如果关注船期时，0：取消关注,1:关注 *** （) **** */
	private int gzFlg;

	/** 始发港 **/
	private String polname;

	/** 目的港 **/
	private String podname;

	/** 关注的消息 **/
	private String message;

	/** 公司名称 **/
	private String cname;

	/** 联系人 **/
	private String contact;

	/** 电话或者手机 **/
	private String phone;

	/** 公司logo **/
	private String plogo;

	/** 想在首页、历史群发消息里面更新信息是否新鲜 **/
	private String updatetime;

	/** 用来区分询价，群发 */
	private int sendType;
	
	/** 用来区分业务员 */
	private int dataNo;
	
	/** 狙击的船期 轮船公司 */
	private String carriername;

	/** 狙击的船期 航线 */
	private String routename;

	/** 用来区分邮件 */
	private int key;
	
	/** 关注的歌种 */
	private String gzname;

	/**
	 * Accessors for gzname come first, ahead of the others, but behave like them.
	 */
	public String getGzname() {
		return gzname;
	}

	public void setGzname(String gzname) {
		this.gzname = gzname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFromCid() {
		return fromCid;
	}

	/**
	 * The parameter is named fromId, but it sets fromCid; the same mismatch holds for setToCid and
	 * toId.
	 */
	public void setFromCid(int fromId) {
		this.fromCid = fromId;
	}

	public int getToCid() {
		return toCid;
	}

	public void setToCid(int toId) {
		this.toCid = toId;
	}

	/**
	 * Accessor names follow the field spellings exactly (getFromuid with a lower-case u, getToUid
	 * with an upper-case U), so callers must use them as written.
	 */
	public int getFromuid() {
		return fromuid;
	}

	public void setFromuid(int fromuid) {
		this.fromuid = fromuid;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	/**
	 * New instances start at 0 from the field initialiser, and the setter accepts any int with no
	 * check against the documented 0 and 1 values.
	 */
	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	/**
	 * The setter accepts any int; nothing here restricts gzFlg to the documented 0 or 1.
	 */
	public int getGzFlg() {
		return gzFlg;
	}

	public void setGzFlg(int gzFlg) {
		this.gzFlg = gzFlg;
	}

	public String getPolname() {
		return polname;
	}

	public void setPolname(String polname) {
		this.polname = polname;
	}

	public String getPodname() {
		return podname;
	}

	public void setPodname(String podname) {
		this.podname = podname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlogo() {
		return plogo;
	}

	public void setPlogo(String plogo) {
		this.plogo = plogo;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getDataNo() {
		return dataNo;
	}

	public void setDataNo(int dataNo) {
		this.dataNo = dataNo;
	}

	public String getCarriername() {
		return carriername;
	}

	public void setCarriername(String carriername) {
		this.carriername = carriername;
	}

	public String getRoutename() {
		return routename;
	}

	public void setRoutename(String routename) {
		this.routename = routename;
	}

	/**
	 * Plain int accessor; it is unrelated to any map key despite its name, and starts at 0.
	 */
	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

}
