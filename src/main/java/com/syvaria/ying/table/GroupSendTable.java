/*
 * Holds group-send rows, each a uid, a scount and an updatetime beside an integer id, and exposes
 * a lazily built single helper for the table named GroupSendNewTable.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

/**
 * 群发新信息表
 *
 */
public class GroupSendTable extends BaseSQLiteOpenHelper<GroupSendTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "GroupSendNewTable";
	private static GroupSendTable info = null;

	// id int型
	public static final String[] cols = {"id", "uid","scount","updatetime"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)","VARCHAR(245)","VARCHAR(245)"};
	private GroupSendTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	public static GroupSendTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				// info is assigned before initT runs, so if initT throws, that instance stays
				// cached and the next call returns it even though this call returns null.
				info = new GroupSendTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
