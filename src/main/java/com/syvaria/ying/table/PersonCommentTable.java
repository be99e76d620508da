/*
 * Keeps comment text in a two-column table, an integer id and a VARCHAR(245) comment, behind a
 * single lazily created helper returned by init.
 */
package com.syvaria.ying.table;

import android.content.Context;

import com.syvaria.ying.db.BaseSQLiteOpenHelper;
import com.syvaria.ying.db.LogsTools;

import java.io.Serializable;

public class PersonCommentTable extends BaseSQLiteOpenHelper<PersonCommentTable> implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tableName = "PersonCommentTable";
	/**
	 * Because info is static, the helper is built with whatever Context first reaches init and is
	 * then shared by all callers.
	 */
	private static PersonCommentTable info = null;

	// id int型
	public static final String[] cols = {"id", "comment"};
	//列的字段类型
	private static final String[] colsType = {"INTEGER PRIMARY KEY UNIQUE", "VARCHAR(245)"};
	private PersonCommentTable(Context context) {
		super(context, tableName, cols, colsType);
	}

	public static PersonCommentTable init(Context context) {
		if(info != null){
			return info;
		}else{
			try{
				info = new PersonCommentTable(context);
				info.initT(info);
			}catch(Exception e){
				LogsTools.p(e);
				return null;
			}
			return info;
		}
	}
}
