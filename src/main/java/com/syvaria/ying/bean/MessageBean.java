/*
 * Holds one chat or system message row: a sender mobile, an id, sender and receiver user ids, the
 * sender's name, the message text, a new-message count, a read flag, a user type, an update time
 * and a send-result string. Accessors only store and return, with no validation. ResultBean keeps
 * a list of these and is serialized with them.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//用来区分系统消息
	private String sendMobile;
	
	/**
	 * Row id, separate from fromUid and toUid; 0 until set.
	 */
	private int id;
	
	/**
	 * 发送者UID
	 */
	private int fromUid;
	
	/**
	 * 接收者UID
	 */
	private int toUid;
	
	/**
	 * 发送者人名
	 */
	private String rname;
	
	/**
	 * Spelled with one s here, unlike pbussiness in CheckFriendBean and DaRenBean, so copying
	 * between these classes must map the names by hand.
	 */
	private int pbusiness;
	
	/**
	 * 发送消息
	 */
	private String message;
	
	
	/**
	 * 新消息数目
	 */
	private int mcount;
	
	/**
	 * Read state kept as an int rather than a boolean; 0 by default.
	 */
	private int isReaded;
	
	/**
	 * 用户类型
	 */
	private int utype;
	
	/**
	 * Time kept as an unparsed String, so ordering by it compares text, not instants.
	 */
	private String updateTime;

	/**
	 * Send result kept as a String rather than a flag; null until set.
	 */
	private String sendSuccess;


	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public int getPbusiness() {
		return pbusiness;
	}

	public void setPbusiness(int pbusiness) {
		this.pbusiness = pbusiness;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMcount() {
		return mcount;
	}

	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public String getSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(String sendSuccess) {
		this.sendSuccess = sendSuccess;
	}



}
