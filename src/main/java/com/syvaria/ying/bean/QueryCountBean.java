/*
 * Holds an int id and an update time; the time is kept as a String with no parsing or format
 * check.
 */
package com.syvaria.ying.bean;

/**
 * 提醒信息表（QUERY）一行
 * 
 */
public class QueryCountBean {

	private int id;

	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
