/*
 * Holds one person entry with an id, name, city, mobile number, photo name, sign text, an
 * accreditation code with its comment, three carrier and route id pairs and several int codes. It
 * carries most of the fields of CheckFriendBean under the same names, but has no Result or
 * friendsQ and adds phascharge, mobile, accreditation, acccomment and sign. GroupSendBean keeps a
 * list of these, so serializing that wrapper serializes each entry with this class's
 * serialVersionUID. Accessors only store and return values, so ints read 0 and strings null until
 * set.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;

public class DaRenBean implements Serializable {
	private static final long serialVersionUID = 1L;

	//大人表ID
	private int id;
	
	//个人名称
	private String rname;
	
	private String pcity;
	/**
	 * First of three carrier and route id pairs kept as separate ints, each 0 when unset, with the
	 * same names as in CheckFriendBean so values can be copied field for field.
	 */
	private int carrierId;
	private int routeId;
	/**
	 * Plain int with no range enforced here; the accessors are getPhascharge and setPhascharge.
	 */
	private int phascharge;
	private String mobile;
	/**
	 * The int code and the acccomment text below are set independently, and nothing here keeps
	 * them consistent.
	 */
	private int accreditation;
	private String acccomment;
	private String photoName;
	private int pbussiness;
	private int utype;
	private int carrierId2;
	private int routeId2;
	private int carrierId3;
	private int routeId3;
	private String sign;
	private int trade;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(int carrierId) {
		this.carrierId = carrierId;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public int getPbussiness() {
		return pbussiness;
	}

	public int getCarrierId2() {
		return carrierId2;
	}

	public void setCarrierId2(int carrierId2) {
		this.carrierId2 = carrierId2;
	}

	public int getRouteId2() {
		return routeId2;
	}

	public void setRouteId2(int routeId2) {
		this.routeId2 = routeId2;
	}

	public int getCarrierId3() {
		return carrierId3;
	}

	public void setCarrierId3(int carrierId3) {
		this.carrierId3 = carrierId3;
	}

	public int getRouteId3() {
		return routeId3;
	}

	public void setRouteId3(int routeId3) {
		this.routeId3 = routeId3;
	}

	/**
	 * Setter for pbussiness, placed apart from its getter; both keep the double-s spelling.
	 */
	public void setPbussiness(int pbussiness) {
		this.pbussiness = pbussiness;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getPhascharge() {
		return phascharge;
	}

	public void setPhascharge(int phascharge) {
		this.phascharge = phascharge;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}


}
