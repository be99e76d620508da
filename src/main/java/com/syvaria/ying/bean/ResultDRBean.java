package com.syvaria.ying.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 达人/老板/好友 返回结果Bean
 * 
 */
public class ResultDRBean implements Serializable {

	private static final long serialVersionUID = 1L;

	//结果 1：成功
	private int Result;

	/**
	 * Empty, not null, when the reply has no items.
	 */
	private List<DaRenBean> daRenList = new ArrayList<DaRenBean>();

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public List<DaRenBean> getDaRenList() {
		return daRenList;
	}

	public void setDaRenList(List<DaRenBean> daRenList) {
		this.daRenList = daRenList;
	}

}
