/*
 * Holds one user's profile as plain fields, each read and written through a matching getter and
 * setter pair. No setter checks its value, so codes such as status, utype or phascharge can hold
 * numbers outside the ranges noted beside them. Fields that are never set keep Java's defaults: 0
 * for the int fields and null for the String fields. No method reads one field while setting
 * another, so the setters can be called in any order.
 */
package com.syvaria.ying.bean;

/**
 * 用户信息实体
 *
 */
public class UserInfoBean {
	private int result; //长链返回经纪人id为0的原因。1：手机未注册。2：密码不正确。
	private int status;		// 0:未审核  1: 审核中  2: 已审核
	private int id;          //经纪人id
	private int usex;        //性别
	private String lname;    //经济人姓名
	private String rname;    //报备公司名称或是中介公司名称
	/**
	 * Unlike the other code fields this one is a String, so any leading zeros in the number are
	 * kept as given.
	 */
	private String pcity;    //行政区编号
	/**
	 * Held as an int rather than a boolean, so 0 and 1 are only conventions and other values pass
	 * through unchanged.
	 */
	private int phascharge;  //是否收费  1:收费  0:不收费
	private int pscount;     //推送到我的房源数
	private int prcount;     //订单已带看数
	private String mobile;   //手机号码
	private int cid;         //公司Id
	private int utype;       //经纪人类型1- 管理者 分店2- 直管下属 3- 员工4- 报备5- 新注册
	private int pbusiness;       //商圈
	private int place;       //位置/地铁
	private int accreditation;       //信誉
	private String acccomment;       //信誉信息
	private String sign;       //个性签名
	private int trade;       //从事行业
	private int isboss;//--老板地位
	private String photoName;//头像名称
	public int getId() {
		return id;
	}
	/**
	 * Setting id does not touch result, so a reused instance keeps its old result until setResult
	 * is called.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUsex() {
		return usex;
	}
	public void setUsex(int usex) {
		this.usex = usex;
	}
	public String getLname() {
		return lname;
	}
	public void setLname(String lname) {
		this.lname = lname;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getPcity() {
		return pcity;
	}
	public void setPcity(String pcity) {
		this.pcity = pcity;
	}
	public int getPhascharge() {
		return phascharge;
	}
	public void setPhascharge(int phascharge) {
		this.phascharge = phascharge;
	}
	public int getPscount() {
		return pscount;
	}
	public void setPscount(int pscount) {
		this.pscount = pscount;
	}
	public int getPrcount() {
		return prcount;
	}
	public void setPrcount(int prcount) {
		this.prcount = prcount;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getPbusiness() {
		return pbusiness;
	}
	public void setPbusiness(int pbusiness) {
		this.pbusiness = pbusiness;
	}
	public int getPlace() {
		return place;
	}
	public void setPlace(int place) {
		this.place = place;
	}
	public int getAccreditation() {
		return accreditation;
	}
	public void setAccreditation(int accreditation) {
		this.accreditation = accreditation;
	}
	public String getAcccomment() {
		return acccomment;
	}
	public void setAcccomment(String acccomment) {
		this.acccomment = acccomment;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getTrade() {
		return trade;
	}
	public void setTrade(int trade) {
		this.trade = trade;
	}
	public int getIsboss() {
		return isboss;
	}
	public void setIsboss(int isboss) {
		this.isboss = isboss;
	}
	public String getPhotoName() {
		return photoName;
	}
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	
}
