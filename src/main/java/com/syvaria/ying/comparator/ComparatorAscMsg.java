package com.syvaria.ying.comparator;

import com.syvaria.ying.bean.MsgBean;

import java.util.Comparator;

/**
 * 
 * 所有会话列表按更新时间排序，较新的在前
 * 功能描述:
 *
 */
public class ComparatorAscMsg implements Comparator<MsgBean>{

	@Override
	public int compare(MsgBean lhs, MsgBean rhs) {
		
		// Returns -1 when lhs is newer and 0 otherwise, never a positive value.
		return lhs.getUpdatetime().compareTo(rhs.getUpdatetime())>0 ?-1 :0;
	}
	
}
