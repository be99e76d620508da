/*
 * Holds three ints, a row id, a carrier id and a route id. Each defaults to 0 and is stored by its
 * setter without any check.
 */
package com.syvaria.ying.bean;

/**
 * 用户优势（船公司+航线）一行
 * 
 */
public class UserAdvBean {

	private int id;

	private int carrierId;

	private int routeId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

}
