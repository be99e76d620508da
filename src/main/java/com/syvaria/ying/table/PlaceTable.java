/*
 * Records fromuid/touid pairs with an updatetime under an integer id and provides one cached
 * helper for the PlaceTable table through init.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class PlaceTable extends BaseSQLiteOpenHelper<PlaceTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "PlaceTable";
	private static PlaceTable info = null;

	// id int型
	public static final String[] cols = {"id", "fromuid", "touid", "updatetime"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)"};

	private PlaceTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	/**
	 * On the first call, the constructor passes the name, columns and types to the base helper,
	 * and initT then runs on the new instance; later calls skip both steps.
	 */
	public static PlaceTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new PlaceTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}

}
