/*
 * Wraps a list of DaRenBean entries as one result object. The list reference is stored and
 * returned as given, with no copy, and is null until setLstDaRen runs. Serializing this wrapper
 * also serializes the list, so the List implementation passed in must itself be Serializable.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群消息 返回结果Bean
 * 
 *
 */
public class GroupSendBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<DaRenBean> lstDaRen;

	public List<DaRenBean> getLstDaRen() {
		return lstDaRen;
	}

	public void setLstDaRen(List<DaRenBean> lstDaRen) {
		this.lstDaRen = lstDaRen;
	}

}
