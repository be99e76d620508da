/*
 * Holds company details used for manifest and certified-company lookups: name, introduction,
 * mobile, fixed phone and contact person, all as Strings that are stored and returned unchecked.
 * It is Serializable with a fixed serialVersionUID.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;

/**
 * 查询舱单与认证公司信息用的Bean
 * 
 */
public class StorageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 公司名称 */
	private String cname;
	
	/** 企业介绍 */
	private String compadv;
	
	/** 负责人移动电话 */
	private String CMobile;
	
	/** 公司固定电话 */
	private String CTel;
	
	/** 联络人 */
	private String relater;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCompadv() {
		return compadv;
	}

	public void setCompadv(String compadv) {
		this.compadv = compadv;
	}

	/**
	 * The mobile and fixed-phone fields start with capitals, so their setters assign them without
	 * this. using parameters spelled cMobile and cTel; giving a parameter the field's exact
	 * spelling would turn that line into a self-assignment.
	 */
	public String getCMobile() {
		return CMobile;
	}

	public void setCMobile(String cMobile) {
		CMobile = cMobile;
	}

	public String getCTel() {
		return CTel;
	}

	public void setCTel(String cTel) {
		CTel = cTel;
	}

	public String getRelater() {
		return relater;
	}

	public void setRelater(String relater) {
		this.relater = relater;
	}

}
