/*
 * Declares a two-column table, an integer id and a VARCHAR(245) minitus value, and hands out one
 * shared helper instance for it through init.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class AuthTimeTable extends BaseSQLiteOpenHelper<AuthTimeTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "AuthTimeTable";
	private static AuthTimeTable info = null;

	// id int型
	public static final String[] cols = {"id", "minitus"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)"};
	private AuthTimeTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	/**
	 * Returns the cached instance when one exists; otherwise it builds the helper and calls initT
	 * on it, and returns null after logging if either step throws.
	 */
	public static AuthTimeTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new AuthTimeTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
