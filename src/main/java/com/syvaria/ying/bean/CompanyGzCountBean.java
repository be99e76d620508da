/*
 * Holds four int counters, each 0 until its setter runs, with one getter and one setter per
 * counter and no checks. It implements neither Serializable nor Parcelable, so it cannot be put in
 * a Bundle or Intent, or serialized, as it stands.
 */
package com.syvaria.ying.bean;

/**
 * 企业 关注消息，舱单，询价信息
 * 
 */
public class CompanyGzCountBean {
	private int zgCount;
	private int tzCount;
	private int pgCount;
	private int kyCount;
	

	public int getZgCount() {
		return zgCount;
	}

	public void setZgCount(int zgCount) {
		this.zgCount = zgCount;
	}

	public int getTzCount() {
		return tzCount;
	}

	public void setTzCount(int tzCount) {
		this.tzCount = tzCount;
	}

	public int getPgCount() {
		return pgCount;
	}

	public void setPgCount(int pgCount) {
		this.pgCount = pgCount;
	}

	public int getKyCount() {
		return kyCount;
	}

	public void setKyCount(int kyCount) {
		this.kyCount = kyCount;
	}

}
