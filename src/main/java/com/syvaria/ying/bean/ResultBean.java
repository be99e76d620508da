/*
 * Wraps a list of MessageBean rows as one result object. The list reference is stored and returned
 * as given, is null until set, and must be a Serializable List implementation for serializing this
 * wrapper to succeed.
 */
package com.syvaria.ying.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群消息 返回结果Bean
 * 
 *
 */
public class ResultBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<MessageBean> lstBean;

	public List<MessageBean> getLstBean() {
		return lstBean;
	}

	public void setLstBean(List<MessageBean> lstBean) {
		this.lstBean = lstBean;
	}

}
