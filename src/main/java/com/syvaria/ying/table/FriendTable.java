/*
 * Defines a twenty-column friend table: an integer primary key, then nineteen VARCHAR(245) columns
 * such as uid, mobile, three carrierId/routeId pairs and photoName; init builds the helper once
 * and returns that same instance on later calls.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class FriendTable extends BaseSQLiteOpenHelper<FriendTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "FriendTable1";
	private static FriendTable info = null;

	// id int型
	public static final String[] cols = {"id", "uid", "rname", "pcity", "carrierId", "routeId", "carrierId2", "routeId2",
										 "carrierId3", "routeId3", "pbussiness", "utype", "phascharge", "mobile", "from_mobile", "accreditation", "acccomment", "sign", "trade", "photoName"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)",
											  "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)","VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)"};
	/**
	 * colsType must stay the same length as cols, one type per column in the same order; both
	 * arrays go to the base helper together with the name FriendTable1.
	 */
	private FriendTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	public static FriendTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new FriendTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
