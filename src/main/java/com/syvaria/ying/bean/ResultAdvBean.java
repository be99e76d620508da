/*
 * Pairs an int Result status code with a list of UserAdvBean entries. Both are stored and returned
 * as given, with the list null until set. It implements neither Serializable nor Parcelable.
 */
package com.syvaria.ying.bean;

import java.util.List;

public class ResultAdvBean {
	
	//结果 0：上传成功
	private int Result;
	
	private List<UserAdvBean> UserAdvList;
	public int getResult() {
		return Result;
	}
	/**
	 * Assigns the capitalised field without this. because the parameter is spelled result; the
	 * list setter likewise renames its parameter to userAdbList.
	 */
	public void setResult(int result) {
		Result = result;
	}
	public List<UserAdvBean> getUserAdvList() {
		return UserAdvList;
	}
	public void setUserAdvList(List<UserAdvBean> userAdbList) {
		this.UserAdvList = userAdbList;
	}
}
