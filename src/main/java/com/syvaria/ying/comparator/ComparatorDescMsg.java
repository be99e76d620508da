package com.syvaria.ying.comparator;

import com.syvaria.ying.bean.MsgBean;

import java.util.Comparator;

/**
 * 
 * 所有会话列表按更新时间排序，较新的在前
 * 功能描述:
 *
 */
public class ComparatorDescMsg implements Comparator<MsgBean>{

	@Override
	public int compare(MsgBean lhs, MsgBean rhs) {
		
		// Negative when lhs is newer, positive when it is older, 0 when both have the same time.
		return rhs.getUpdatetime().compareTo(lhs.getUpdatetime());
	}
	
}
