/*
 * Keeps user_id values in a two-column table with an integer id, exposed through a single helper
 * that init creates on first use.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class UidTable extends BaseSQLiteOpenHelper<UidTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "UidTable";
	private static UidTable info = null;

	// id int型
	public static final String[] cols = {"id", "user_id"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)"};
	private UidTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	/**
	 * Returns null, after logging, if building or initialising the helper throws; a failed
	 * constructor leaves info null, so the next call tries again.
	 */
	public static UidTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new UidTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
