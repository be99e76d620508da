/*
 * Plain mutable holder with eleven private fields, six ints and five Strings, each with a getter
 * and setter that store and return the value unchanged and with no checks. Ints read 0 and Strings
 * read null until they are set, so a reader cannot tell an unset int from a stored 0.
 */
package com.syvaria.ying.bean;

/**
 * 老板（联系人）bean，对应BOSS表一行
 * 
 */
public class ContactBean {

	private int id;

	private int cid;

	private int ctype;

	private int ucode;

	private int utype;

	/**
	 * Kept as an int, not a boolean, so it holds whatever number is stored.
	 */
	private int isboss;

	private String mobile;

	private String cname;

	private String plogo;

	private String pinfo;

	private String rname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getUcode() {
		return ucode;
	}

	public void setUcode(int ucode) {
		this.ucode = ucode;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getIsboss() {
		return isboss;
	}

	public void setIsboss(int isboss) {
		this.isboss = isboss;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getPlogo() {
		return plogo;
	}

	public void setPlogo(String plogo) {
		this.plogo = plogo;
	}

	public String getPinfo() {
		return pinfo;
	}

	public void setPinfo(String pinfo) {
		this.pinfo = pinfo;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

}
