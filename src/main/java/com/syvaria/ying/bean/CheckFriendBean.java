/*
 * Holds one entry of a lookup result: an int status code, the person's id, name, city and photo
 * name, three carrier and route id pairs, and several int codes. Each field is a plain private
 * value behind a getter and setter with no checks, so ints read 0 and strings null until they are
 * set. The class is Serializable with a fixed serialVersionUID, so Java serialization restores an
 * instance field by field as long as field names and types stay as they are.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;

/**
 * 同行和承运人查询好友bean
 */
public class CheckFriendBean implements Serializable {
	/**
	 * Fixed at 1, so serialized instances still load after fields are added or removed; an added
	 * field is left at its default and a removed one is dropped, rather than the whole read being
	 * rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Capitalised, unlike the other fields; setResult assigns it without this. only because its
	 * parameter is the lower-case result, so giving both the same spelling would turn that line
	 * into a self-assignment.
	 */
	private int Result;

	private int id;

	private String rname;
	private String pcity;
	/**
	 * First of three carrier and route id pairs (carrierId/routeId, carrierId2/routeId2,
	 * carrierId3/routeId3), kept as separate ints rather than a list, so code handling all three
	 * must read each pair by name.
	 */
	private int carrierId;
	private int routeId;
	private String photoName;
	private int pbussiness;
	private int utype;
	private int friendsQ;
	private int carrierId2;
	private int routeId2;
	private int carrierId3;
	private int routeId3;
	private int trade;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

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

	/**
	 * The pbussiness getter and setter sit apart from each other; both keep the field's double-s
	 * spelling, which callers must match.
	 */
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

	public void setPbussiness(int pbussiness) {
		this.pbussiness = pbussiness;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getFriendsQ() {
		return friendsQ;
	}

	public void setFriendsQ(int friendsQ) {
		this.friendsQ = friendsQ;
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
