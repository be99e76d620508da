/*
 * Backs the message table, which is stored under the name SendMessageSuccessTable, with twelve
 * columns: an integer id, then eleven VARCHAR(245) columns running from fromuid to isSunccessed,
 * through init's single shared helper.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

/**
 * 消息表
 *
 */
public class MessageTable extends BaseSQLiteOpenHelper<MessageTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "SendMessageSuccessTable";
	private static MessageTable info = null;

	// id int型
	public static final String[] cols = {"id", "fromuid", "touid", "rname", "pbusiness", "mcount","message","utype","updatetime","isreaded","sendmobile","isSunccessed"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)", "VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)","VARCHAR(245)"};
	private MessageTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	/**
	 * Lazily creates the helper; callers get the same object on each call after the first
	 * successful one, or null when construction or initT throws.
	 */
	public static MessageTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new MessageTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
