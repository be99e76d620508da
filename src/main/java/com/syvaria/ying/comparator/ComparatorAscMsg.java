/*
 * Sorts MsgBean items in ascending update-time order, the reverse of ComparatorDescMsg.
 */
package com.syvaria.ying.comparator;

import com.syvaria.ying.bean.MsgBean;

import java.util.Comparator;

/**
 *
 * 功能描述:按更新时间排序
 *
 */
public class ComparatorAscMsg implements Comparator<MsgBean> {

    @Override
    public int compare(MsgBean lhs, MsgBean rhs) {
        return lhs.getUpdatetime().compareTo(rhs.getUpdatetime());
    }
}
