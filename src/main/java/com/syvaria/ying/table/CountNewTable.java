/*
 * Defines the count table: an integer id plus user_id, rcount, scount and updatetime as
 * VARCHAR(245), with user_id declared UNIQUE so no two rows can share a user; init creates and
 * caches the one helper for it.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

/**
 * 计数表
 *
 */
public class CountNewTable extends BaseSQLiteOpenHelper<CountNewTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "CountTable";
	private static CountNewTable info = null;

	// id int型
	public static final String[] cols = {"id", "user_id", "rcount", "scount", "updatetime"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245) UNIQUE", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)"};
	private CountNewTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	public static CountNewTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new CountNewTable(context);
				// If initT throws after info is assigned, this call returns null, but later calls
				// return the cached instance.
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
