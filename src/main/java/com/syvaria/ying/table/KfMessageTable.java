/*
 * Stores messages with fromuid, touid, message text, a mobile value and an updatetime under an
 * integer id, all non-id columns declared VARCHAR(245); init returns one cached helper and creates
 * it on the first call.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

//客服消息表
public class KfMessageTable extends BaseSQLiteOpenHelper<KfMessageTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "KfMessageTable";
	private static KfMessageTable info = null;

	// id int型
	public static final String[] cols = {"id", "fromuid", "touid", "message", "mobile","updatetime"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)","VARCHAR(245)"};
	private KfMessageTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	/**
	 * A null result means the helper could not be created or initialised; the exception is only
	 * logged through LogsTools, so callers must check for null.
	 */
	public static KfMessageTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new KfMessageTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
