/*
 * Stores search history rows: besides the integer id, ten VARCHAR(245) columns hold gzFlg, uid,
 * searchtype, polid, podid, routeid, carrierid, vcode, search_name and current_d_t; init hands out
 * one shared helper for them.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class SearchHistoryTable extends BaseSQLiteOpenHelper<SearchHistoryTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "SearchHistoryTable";
	private static SearchHistoryTable info = null;

	// 这是一个自增长的ID
	public static final String[] cols = {"id","gzFlg","uid","searchtype","polid","podid","routeid","carrierid","vcode","search_name","current_d_t"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE",
			"VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)",
			"VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)",
			"VARCHAR(245)","VARCHAR(245)"};
	/**
	 * colsType lists one type for each entry of cols in the same order, eleven each, and both
	 * arrays go to the base helper as they are.
	 */
	private SearchHistoryTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	public static SearchHistoryTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new SearchHistoryTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
