/*
 * Maps one SQLite table, described by parallel arrays of column names and SQL types, onto
 * string-based insert, query, update and delete helpers. All instances share one writable database
 * handle. The first constructor to run opens it and stores it in the CacheDbObject singleton, and
 * later ones reuse it. Every constructor then issues CREATE TABLE IF NOT EXISTS for its own table.
 * Rows travel as lists of strings in column order, and columns are picked by their index into
 * cols, so cols[0] serves as the key for id lookups and updates. Failures are logged and become
 * false, empty lists or no-ops instead of exceptions.
 */
package com.syvaria.ying.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BaseSQLiteOpenHelper<T extends Serializable> extends SQLiteOpenHelper implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final String DATABASE_NAME = "db.db";
	private static final int DATABASE_VERSION = 3;
	protected static BaseSQLiteOpenHelper<Serializable> baseSqlManager = null;
	/**
	 * Serializes the check-and-store of the shared handle, so two constructors running at once
	 * cannot both open and cache a database.
	 */
	private static Object lock = new Object();

	/**
	 * Handed back by reCreat; it stays null unless initT was called first.
	 */
	protected T tableObject;
	
	protected SQLiteDatabase db = null;
	
	/**
	 * Read during field initialization, before the constructor body runs, so the shared handle is
	 * visible to the lock block below.
	 */
	private CacheDbObject mCacheDbObject = CacheDbObject.getInstance();
	
	protected String  tableName = null;
	
	/**
	 * cols and colsType are parallel: colsType[i] is the SQL type text for cols[i], and
	 * createTable reads colsType at every index of cols.
	 */
	protected String[] cols = null;
	
	protected String[] colsType = null;
	
	protected BaseSQLiteOpenHelper(Context context, String tableName, String[] cols, String[] colsType) {
		// Every helper uses the same file and version; onUpgrade only logs, so raising the version
		// changes no schema.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
		this.tableName = tableName;
		this.cols = cols;
		this.colsType = colsType;
		try {
			synchronized(lock) {
				// Only the first helper opens the database; later helpers take the cached handle
				// even though another instance opened it. createTable runs in both cases, so each
				// table is created on its first construction.
				if(mCacheDbObject.getmLstCacheDb() == null) {
					db = this.getWritableDatabase();
					mCacheDbObject.setmLstCacheDb(db);
					System.out.println("set cache db ===================");
				}else {
					db = mCacheDbObject.getmLstCacheDb();
				}
				createTable();
			}
		}catch(Exception e) {
			// If opening fails, db stays null and each later call fails inside its own catch
			// block.
			LogsTools.p(e);
		}	
	}
	
	protected void initT(T tableObject) {
		this.tableObject = tableObject;
		LogsTools.p("this.tableObject: "+this.tableObject);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("on update db===========");
	}
	
	/**
	 * For example, table "msg", cols {"id","text"} and colsType {"INTEGER PRIMARY KEY","TEXT"}
	 * give CREATE TABLE IF NOT EXISTS `msg` (id INTEGER PRIMARY KEY, text TEXT); the table name is
	 * backquoted, the column names are not.
	 */
	protected void createTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS `");
		sb.append(tableName);
		
		
		int length = cols.length;
		
		sb.append("` (");

		for(int i = 0; i < length; i++){ 
			sb.append(cols[i]).append(" ").append(colsType[i]);
			if(i < length - 1)
				sb.append(", ");
		}
		
		sb.append(");");
		try {
			db.execSQL(sb.toString());
		}catch(Exception e) {
			LogsTools.p(e);
		}
	}
	
	/**
	 * Runs a raw statement and swallows any error after logging it, so callers cannot tell whether
	 * it took effect.
	 */
	protected void execSQL(String sql) {
		try {
			LogsTools.p(sql);
			db.execSQL(sql);
		}catch(Exception e) {
			LogsTools.p(e);
		}
	}
	
	/**
	 * 通过数据库链接对一个列表进行数据插入
	 * @param list（数据）
	 */
	public boolean insertListMultipleData(final List<List<String>> list) {
		return insertListMultipleData(cols, list);
	}
	
	/**
	 * 通过数据库链接对一条数据进行插入
	 * @param list（数据）
	 */
	public boolean insertSingleData(final List<String> list) {
		return insertSingleData(cols, list);	
	}
	
	/**
	 * 通过数据库链接对一条数据进行插入
	 * @param names（列名）
	 * @param list（数据）
	 */
	protected boolean insertSingleData(String[] names, List<String> list) { 
		try {
			int add = 0;
			
			LogsTools.p("names.length:"+names.length);
			LogsTools.p("list.size:"+list.size());
			
			// A list with fewer values than names shifts every name by one, skipping the first
			// column. For example, names {id,a,b} with values {"x","y"} give insert into `t` (`a`,
			// `b`) values ('x', 'y'). The shift is always exactly one: four names with two values
			// fill the second and third columns. A list longer than names indexes past the array,
			// and that exception returns false.
			if (names.length != list.size())
				add = 1;
			StringBuilder sb = new StringBuilder();
			sb.append("insert into `");
			sb.append(tableName);
			sb.append("` (`");
			
			int length = list.size();
						
			boolean first = true;
			for(int i = 0; i < length; i++){ 
				
				if(first)
					first = false;
				else
					sb.append("`, `");
				
				sb.append(names[i + add]);
			}
			sb.append("`) values (");
			
			first = true;
			for(int i = 0; i < length; i++) {
				if(first)
					first = false;
				else
					sb.append(", ");
				// Values are turned into text with String.valueOf and quoted, so a null element is
				// stored as the text 'null', and numbers go in as quoted strings.
				sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i))));
			}
			sb.append(");");
			
			LogsTools.p(sb.toString());
			
			db.execSQL(sb.toString());
		}catch(Exception e) {
			LogsTools.p(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 通过数据库链接对一个列表进行数据插入
	 * @param names（列名）
	 * @param list（数据）
	 */
	protected boolean insertListMultipleData(String[] names, List<List<String>> list) {
		LogsTools.p("insertListMultipleData");
		try {
			// The column count and the shift come from the first row only, and every row uses the
			// same column list. An empty list throws here, which is caught and returns false.
			int add = 0; int col_length = list.get(0).size(); 
			int row_length = list.size();
			
			if (names.length != col_length) {
				add = 1;
			}
			// All rows go into one explicit transaction, so a failure on any row also undoes the
			// rows already inserted by this call.
			db.execSQL("begin transaction;");
			
			for(int i = 0; i < row_length; i++) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("insert into `");
				sb.append(tableName);
				sb.append("` (`");
				
				boolean first = true;
				for(int j = 0; j < col_length; j++){ 
					
					if(first)
						first = false;
					else
						sb.append("`, `");
					
					sb.append(names[j + add]);
				}
				sb.append("`) ");
				
				sb.append(" values (");
				
				first = true;
				List<String> vs = list.get(i);
				int size2 = vs.size();
				for(int j = 0; j < size2; j++) {
					if(first)
						first = false;
					else
						sb.append(", ");
					sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(vs.get(j))));
				}
				sb.append(");");
				
				db.execSQL(sb.toString());
			}
			db.execSQL("commit transaction;");
		}catch(SQLiteConstraintException e) {
			rollbackTransaction();
			LogsTools.p("\u6d93\u5a5a\u656d\u95b2\u5d85\ue63e");
			return false;
		}catch(Exception e) {
			rollbackTransaction();
			LogsTools.p(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns every matching row as a list of strings in the order of the requested columns, or of
	 * all cols when columns is null. SQL NULL comes back as a null element. sb only gathers values
	 * so they can be logged if an error occurs.
	 */
	protected List<List<String>> queryBySql_all(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<List<String>> resList = new ArrayList<List<String>>();
		StringBuilder sb = new StringBuilder();
		try {
			if(columns == null)
				columns = cols;
			Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			cursor.moveToFirst();
			
			while(true) {
				// moveToNext past the last row, and moveToFirst on an empty result, leave the
				// position equal to the count, which ends the loop. Zero rows therefore give an
				// empty list.
				if(cursor.getPosition() == cursor.getCount()) {
					break;
				}
				int length = columns.length;
				List<String> _resList = new ArrayList<String>();
				for(int i = 0; i < length; i++) {	
					sb.append(cursor.getString(cursor.getColumnIndex(columns[i])));    
					sb.append("\n");
					_resList.add(cursor.getString(cursor.getColumnIndex(columns[i])));
				}
				resList.add(_resList);
				sb.append("\n");
				sb.append("\n");
				sb.append("\n");
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e) {
			LogsTools.p(e);
			LogsTools.p(sb.toString());
		}
		return resList;
	}
	
	/**
	 * Same as queryBySql_all but reads only the first matching row; it returns an empty list when
	 * nothing matches.
	 */
	protected List<String> queryBySql_One(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<String> _resList = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		try {
			if(columns == null)
				columns = cols;
			Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			cursor.moveToFirst();
			
			if(cursor.getPosition() == cursor.getCount()) {
				
			}else {
				int length = columns.length;
				LogsTools.p("length: "+length);
				for(int i = 0; i < length; i++) {	
					sb.append(cursor.getString(cursor.getColumnIndex(columns[i])));    
					sb.append("\n");
					_resList.add(cursor.getString(cursor.getColumnIndex(columns[i])));
				}
			}
			
			LogsTools.p("quarry all res:"+sb.toString());
			
			cursor.close();
		}catch(Exception e) {
			LogsTools.p(e);
			LogsTools.p(sb.toString());
		}
		return _resList;
	}
	
	/**
	 * Formats the current time in the default time zone, e.g. a value shaped like yyyy-MM-dd
	 * HH:mm:ss.
	 */
	protected String   getDateTime(){  
        SimpleDateFormat   format   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间         
        return   format.format(curDate);  
    }  
	
	/**
	 * Rolls back the transaction that a failed method began on this thread; does nothing when none is open.
	 */
	private void rollbackTransaction() {
		// Checking inTransaction lets every catch block call this whether or not its begin
		// statement ran.
		if(db != null && db.inTransaction())
			db.execSQL("rollback transaction;");
	}
	
	protected void setmax() {
		
	}
	
	protected void dropTable() {
		// The table name is not quoted here, unlike in createTable.
		String sql = "DROP TABLE IF EXISTS "+ tableName;
		try {
			db.execSQL(sql);
		}catch(Exception e) {
			LogsTools.p(e);
		}
	}
	
	/**
	 * Deletes every row and resets the AUTOINCREMENT counter, so new ids start again at 1. The
	 * reset has effect only for tables declared with AUTOINCREMENT. If any step fails, for example
	 * when no table of the database has AUTOINCREMENT and so sqlite_sequence is missing, the
	 * delete is rolled back.
	 */
	protected void rebuild() {
		try {
	//		执行事务
			db.execSQL("begin transaction;");	
			String sql = "delete from "+ tableName;
			db.execSQL(sql);
			String sql2 = "update sqlite_sequence set seq=0 where name= '"+ tableName + "'";
			db.execSQL(sql2);
			db.execSQL("commit transaction;");
		}catch(Exception e) {
			rollbackTransaction();
			LogsTools.p(e);
		}
	}
	
	/**
	 * Deletes rows where column cols[cols_id] equals value, inside a transaction that is rolled
	 * back on failure.
	 */
	public void deleteOne(int cols_id, String value) {
		try {
			db.execSQL("begin transaction;");
				try {
					// A value that parses as an int is written as a bare number, e.g. "42" gives =
					// 42. Anything else fails the parse and is written as a quoted literal, e.g.
					// a'b gives = 'a''b'.
					int v= Integer.parseInt(value);
					String sql = "delete from " + tableName +" where `"+cols[cols_id]+"` = "+v;
					LogsTools.p(sql);
					db.execSQL(sql);
				}catch(Exception e) {
					String sql = "delete from " + tableName +" where `"+cols[cols_id]+"` = "+DatabaseUtils.sqlEscapeString(String.valueOf(value));
					db.execSQL(sql);
					LogsTools.p(sql);
				}
			db.execSQL("commit transaction;");
		}catch(Exception e) {
			rollbackTransaction();
			LogsTools.p(e);
		}
	}
	
	public void deleteMultiple(int cols_id, List<String> value) {
		// A null list does nothing; otherwise every value is deleted in one transaction, using the
		// same number-or-quoted rule as deleteOne.
		if(value != null)
			try {
				db.execSQL("begin transaction;");
					int size = value.size();
					for(int i = 0; i < size; i++) {
						try {
							int v= Integer.parseInt(value.get(i));
							String sql = "delete from " + tableName +" where `"+cols[cols_id]+"` = "+v;
							LogsTools.p(sql);
							db.execSQL(sql);
						}catch(Exception e) {
							String sql = "delete from " + tableName +" where `"+cols[cols_id]+"` = "+DatabaseUtils.sqlEscapeString(String.valueOf(value.get(i)));
							db.execSQL(sql);
							LogsTools.p(sql);
						}
					}
				db.execSQL("commit transaction;");
			}catch(Exception e) {
				rollbackTransaction();
				LogsTools.p(e);
			}
	}
	
	/**
	 * cols_id and cols_value are parallel and their conditions are ANDed. For example, ids {1,2}
	 * with values {"a","b"} give delete from t where c1 = 'a' AND c2 = 'b', where c1 and c2 stand
	 * for cols[1] and cols[2].
	 */
	public void deleteMultiple(int[] cols_id, String[] cols_value) {
		try {
			if(cols_value != null) {
				db.execSQL("begin transaction;");
				
				int size = cols_value.length;
				StringBuilder sql = new StringBuilder();
				sql.append("delete from " + tableName +" where ");
				for(int i = 0; i< size; i++) {
					sql.append(cols[cols_id[i]]).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(cols_value[i])));
					if(i != size - 1)
						sql.append(" AND ");
				}
				
				try {
					LogsTools.p(sql.toString());
					db.execSQL(sql.toString());
				}catch(Exception e) {
					LogsTools.p(sql);
				}
				
					
				db.execSQL("commit transaction;");
			}
		}catch(Exception e) {
			LogsTools.p(e);
		}
	}
	
	
	/**
	 * Builds ContentValues from parallel index and value arrays and matches the row by cols[0]
	 * through a bound ? argument. The count of updated rows is ignored, so true also covers zero
	 * matches.
	 */
	public boolean updateValues2(int[] ids, String[] values, String id) {
		try {
			ContentValues contentValues = new ContentValues();
			for(int i = 0; i < ids.length; i++) {
				LogsTools.p(cols[ids[i]]+" "+values[i]);
				contentValues.put(cols[ids[i]], values[i]);
			}
			db.update(tableName, contentValues, "`"+ cols[0]+"` = ?", new String[]{id});
		}catch(Exception e) {
			LogsTools.p(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the statement with quoted literals. For example, ids {2}, values {"x"} and id "7"
	 * give update t set `c2` = 'x' where `c0` = '7'. true means no exception, not that a row
	 * changed.
	 */
	public boolean updateValues(int[] ids, String[] values, String id) {
		boolean updateFlg = false;
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("update ");
			sb.append(tableName);
			sb.append(" set ");
			boolean notFirst = false;
			for(int i = 0; i < ids.length; i++) {
				LogsTools.p(cols[ids[i]]+" "+values[i]);
				
				if(notFirst)
					sb.append(", ");
				else
					notFirst = true;
					
				sb.append("`").append(cols[ids[i]]).append("` = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i])));
			}
			sb.append(" where `").append(cols[0]).append("` = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
			
			String sql = sb.toString();
			LogsTools.p(sql);
			
			db.execSQL(sql);
			
			updateFlg = true;
			
			LogsTools.p("\u93c7\u5b58\u67ca\u93b4\u612c\u59db!");
			
		}catch(Exception e) {
			LogsTools.p(e);
		}
		return updateFlg;
	}
	
	public List<String> getOneById(String id) {
		// The id is bound as a string argument against cols[0].
		return queryBySql_One(null, cols[0]+" = ?", new String[]{id}, null, null, null, null);
	}
	
	public List<String> getOneById(int cols_id, String value) {
		return queryBySql_One(null, cols[cols_id]+" = ?", new String[]{value}, null, null, null, null);
	}
	
	public List<List<String>> queryAll() {
		return queryBySql_all(null, null, null, null, null, null, null);
	}
	
	public List<List<String>> queryAll(String limit) {
		return queryBySql_all(null, null, null, null, null, null, limit);
	}
	
	
	public List<List<String>> queryAllDescBy(int colsId) {
		return queryBySql_all(null, null, null, null, null, cols[colsId] + " desc", null);
	}
	
	public List<List<String>> queryAllDescBy2(int colsId) {
		// Ties in the chosen column are ordered by cols[0], also descending.
		return queryBySql_all(null, null, null, null, null, cols[colsId] + " desc,"+cols[0]+" desc", null);
	}
	
	public List<List<String>> querySomeByPid(int pid_colsId, String value) {
		return queryBySql_all(null, cols[pid_colsId] + " = ?", new String[]{value}, null, null, null, null);
	}
	
	public List<List<String>> querySomeByPid(int[] columnsId) {
		String[] strColumn = new String[columnsId.length];
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < columnsId.length; i++) {
			strColumn[i] = cols[columnsId[i]];
			sb.append(columnsId[i]);
			if( i != columnsId.length - 1)
				sb.append(",");
			
		}
		// Selects only the chosen columns, grouped by the first of them, so there is one row per
		// distinct value of that column.
		return queryBySql_all(strColumn, null, null, cols[columnsId[0]], null, null, null);
	}
	
	public List<List<String>> querySomeByPid(int[] columnsId, int pid_colsId, String value) {
		String[] strColumn = new String[columnsId.length];
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < columnsId.length; i++) {
			strColumn[i] = cols[columnsId[i]];
			sb.append(columnsId[i]);
			if( i != columnsId.length - 1)
				sb.append(",");

		}
		// Returns only the chosen columns from rows where cols[pid_colsId] equals value.
		return queryBySql_all(strColumn, cols[pid_colsId] + " = ?", new String[]{value}, null, null, null, null);
	}

	public List<List<String>> queryWhere(int pid_colsId, String value, int pid_colsId2, String value2) {
		// The three placeholders bind value, value2 and value2 in that order. Results are sorted
		// by cols[pid_colsId], then by cols[8] descending.
		return queryBySql_all(null, "("+cols[pid_colsId] + " = ? and " + cols[pid_colsId2] + " = ? ) or "
			+ cols[pid_colsId2] + " = ?", new String[]{value,value2, value2}, null, null, cols[pid_colsId]+","+cols[8]+" desc", null);
	}
	
	
	
	/**
	 * The given text is used verbatim as the WHERE clause, with no bound arguments.
	 */
	public List<List<String>> querySomeByPid(String where) {
		//注意：需防止sql注入
		return queryBySql_all(null, where, null, null, null, null, null);
	}
	
	/**
	 * Builds col = ? conditions joined by and, with values bound in the same order as pid_colsIds.
	 * When order is true, results are sorted by cols[8] descending.
	 */
	public List<List<String>> querySomeByPid(int[] pid_colsIds, String[] values,boolean order) {
		String  sql = "";
		boolean notFirst = false;
		for(int i = 0; i < pid_colsIds.length; i++) {
			if(notFirst)
				sql+=" and ";
			else
				notFirst = true;
			sql += cols[pid_colsIds[i]]+" = ?";
		}
			
		if(order) {
			return queryBySql_all(null, sql, values, null, null, cols[8] + " desc", null);
		}else {
			return queryBySql_all(null, sql, values, null, null, null, null);
		}
	}
	
	/**
	 * Needs at least four column indexes and eight values. The first four values bind the first
	 * group; the next four bind the second, where the fourth column must differ instead of match.
	 */
	public List<List<String>> querySendMsg(int[] pid_colsIds, String[] values,boolean order) {
		StringBuilder sb = new StringBuilder();
		sb.append("("+cols[pid_colsIds[0]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[1]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[2]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[3]] + " = ? ) ");
		
		sb.append(" or ("+cols[pid_colsIds[0]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[1]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[2]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[3]] + " != ? ) ");
		if(order) {
			return queryBySql_all(null, sb.toString(), values, null, null, cols[8] + " desc", null);
		}else {
			return queryBySql_all(null, sb.toString(), values, null, null, null, null);
		}
	}
	public List<List<String>> queryHistoryMsg(int[] pid_colsIds, String[] values,boolean order, String likeValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("("+cols[pid_colsIds[0]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[1]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[2]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[3]] + " = ? ");
		// likeValue is embedded as a quoted literal between % signs, so any % or _ it contains
		// also acts as a wildcard. values still binds only the eight equality placeholders.
		sb.append(" and "+cols[pid_colsIds[4]] + " like "+DatabaseUtils.sqlEscapeString("%"+likeValue+"%")+" )");
		
		sb.append(" or ("+cols[pid_colsIds[0]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[1]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[2]] + " = ? ");
		sb.append(" and "+cols[pid_colsIds[3]] + " != ? ");
		sb.append(" and "+cols[pid_colsIds[4]] + " like "+DatabaseUtils.sqlEscapeString("%"+likeValue+"%")+" )");
		if(order) {
			return queryBySql_all(null, sb.toString(), values, null, null, cols[8] + " desc", null);
		}else {
			return queryBySql_all(null, sb.toString(), values, null, null, null, null);
		}
	}
		
	/**
	 * ANDed equality conditions as in querySomeByPid, always sorted by cols[3] descending.
	 */
	public List<List<String>> querySomeByPidDesc(int[] pid_colsIds, String[] values) {
		String  sql = "";
		for(int i = 0; i < pid_colsIds.length; i++) {
			if(i != 0)
				sql+=" and ";
			sql += cols[pid_colsIds[i]]+" = ?";
		}
		return queryBySql_all(null, sql, values, null, null, cols[3] + " desc", null);
	}
	
	public List<List<String>> queryAllDesc() {
		return queryBySql_all(null, null, null, null, null, cols[0] + " desc", null);
	}
	
	public List<List<String>> queryLikeAll(int colsId, String value, int colsLikeId, String likeValue, String groupby) {
		// Only value is bound; the like pattern is a quoted literal, and groupby is passed through
		// as raw text.
		String s = cols[colsId] + " = ? ";
		String s1 = " AND "+ cols[colsLikeId] + " like " + DatabaseUtils.sqlEscapeString("%" + likeValue + "%");
		return queryBySql_all(null, s+s1, new String[]{value}, groupby, null, null, null);
	}
	
	public List<List<String>> queryLikeWhereAll(int colsId, String selectionArgs, int[] colsId2, String[] values, String groupby) {
		// values must hold at least two entries, and values[1] is bound twice.
		String s = " " + cols[colsId] + " like " + DatabaseUtils.sqlEscapeString("%" + selectionArgs + "%");
		String s1 = " and (( " + cols[colsId2[0]] + " = ? and "+ cols[colsId2[1]] + " = ? ) "
				+ " or (" + cols[colsId2[1]] + " = ? ))";
		return queryBySql_all(null, s+s1, new String[]{values[0], values[1], values[1]}, groupby, null, null, null);
	}
	
	public List<List<String>> queryAllDescOrderBy(int colsId) {
		return queryBySql_all(null, null, null, null, null, cols[colsId] + " desc", null);
	}
	
	public List<List<String>> queryAllOrderBy(int colsId) {
		return queryBySql_all(null, null, null, null, null, cols[colsId], null);
	}
	
	public List<List<String>> queryAllOrderBy(String colsName) {
		return queryBySql_all(null, null, null, null, null, colsName, null);
	}
	
	public List<List<String>> queryAllDescOrderBy(String colsName) {
		return queryBySql_all(null, null, null, null, null, colsName + " desc", null);
	}
	
	/**
	 * Newest rows first by cols[0]; num is passed as the raw LIMIT text.
	 */
	public List<List<String>> queryAllLastByNum(String num) {
		return queryBySql_all(null, null, null, null, null, cols[0] + " desc", num);
	}
	
	/**
	 * 删除并重建表，返回表对象
	 */
	public T reCreat() {
		LogsTools.p("in the reCreat");
		try {
			dropTable();
			createTable();
		}catch(Exception e) {
			LogsTools.p(e);
		}
		LogsTools.p("tableObject: "+tableObject);
		return tableObject;
	}
}
