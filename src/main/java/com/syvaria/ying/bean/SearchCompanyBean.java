/*
 * Search conditions with getters only. pageIndex defaults to "0" and pageSize to "5", while cName
 * and cid stay null because nothing here sets them.
 */
package com.syvaria.ying.bean;

/**
 * 查询公司条件bean
 * 
 */
public class SearchCompanyBean {

	private String cName;// 公司名
	private String pageIndex = "0";// 数据体中第几组数据
	private String pageSize = "5";// 分页条数
	private String cid;// 公司id

	public String getcName() {
		return cName;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public String getCid() {
		return cid;
	}

}
