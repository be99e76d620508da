/*
 * Orders MessageBean items newest first by comparing update times with the arguments swapped.
 */
package com.syvaria.ying.common;

import com.syvaria.ying.bean.MessageBean;

import java.util.Comparator;

public class SortMessage implements Comparator<MessageBean> {

	@Override
	public int compare(MessageBean lhs, MessageBean rhs) {
		return rhs.getUpdateTime().compareTo(lhs.getUpdateTime());
	}

}
