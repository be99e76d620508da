/*
 * Stores a chat app's messages, reminder counts and boss contacts in three SQLite tables, and
 * reads them back as raw cursors. One shared helper is obtained through getInstance, and
 * openDatabase must run before any insert, search, delete or update, because all of them use the
 * database field it fills; closeDatabase clears it again. Each method builds its SQL from the
 * table and column names in the nested MobileMessage classes, whose toSql methods also supply the
 * CREATE statements used by onCreate. Cursors are returned open, so callers iterate and close
 * them.
 */
package com.syvaria.ying.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvaria.ying.bean.ContactBean;
import com.syvaria.ying.bean.MsgBean;
import com.syvaria.ying.bean.NotifyBean;
import com.syvaria.ying.bean.QueryCountBean;

/**
 * 大赢家数据库管理类
 */
public class DyjDbHelper extends SQLiteOpenHelper {

    /**
     * Single process-wide instance; the context from the first getInstance call is the one it is
     * built with, and later contexts are ignored.
     */
    private static DyjDbHelper mDyjDbHelper;
    private static final String DB_NAME = "SyvaRia.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes and
     * recreates every table.
     */
    private static final int DB_VERSION = 10;
    /**
     * Handle shared by every data method; it is null until openDatabase runs and again after
     * closeDatabase.
     */
    private SQLiteDatabase database = null;

    private DyjDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DyjDbHelper getInstance(Context context) {
        if (mDyjDbHelper == null) {
            mDyjDbHelper = new DyjDbHelper(context);
        }
        return mDyjDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	//消息表
    	String msgTable = MobileMessage.Message.toSql();
    	// CREATE TABLE has no IF NOT EXISTS, which is fine here because SQLiteOpenHelper calls
    	// onCreate only for a database file that has just been created.
    	db.execSQL(msgTable);
    	//提醒信息表
    	String queryTable = MobileMessage.Query.toSql();
    	db.execSQL(queryTable);
    	
    	//老板表
    	String bossTable = MobileMessage.Boss.toSql();
    	db.execSQL(bossTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	//消息表
    	db.execSQL("DROP TABLE "+MobileMessage.Message.TABLE_NAME);
    	
    	//提醒信息表
    	db.execSQL("DROP TABLE "+MobileMessage.Query.TABLE_NAME);
    	
    	//老板表
    	db.execSQL("DROP TABLE "+MobileMessage.Boss.TABLE_NAME);
    	
    	// Recreating after the drops means an upgrade keeps the schema current but discards all
    	// stored messages, counts and contacts.
    	onCreate(db);
    }
    
    public void openDatabase(){
    	if(database==null){
    		// Opened once and reused, so repeated openDatabase calls do not open extra handles.
    		database = getWritableDatabase();
    	}
    }
    
    public void closeDatabase(){
    	close();
    	// Resetting the field lets a later openDatabase obtain a fresh handle after close.
    	database = null;
    }

	// 保存聊天消息记录到本地数据库
	public long insertMsg(MsgBean bean) {
		// The id column is left out so that AUTOINCREMENT assigns it; the returned value is the
		// new row id, or -1 if SQLiteDatabase.insert fails.
		ContentValues cv = new ContentValues();
		cv.put(MobileMessage.Message.COLUMNS_FROM_ID, bean.getFromCid());
		cv.put(MobileMessage.Message.COLUMNS_TO_ID, bean.getToCid());
		cv.put(MobileMessage.Message.COLUMNS_IS_READED, bean.getIsReaded());
		cv.put(MobileMessage.Message.COLUMNS_MESSAGE, bean.getMessage());
		cv.put(MobileMessage.Message.COLUMNS_C_NAME, bean.getCname());
		cv.put(MobileMessage.Message.COLUMNS_CONTACT, bean.getContact());
		cv.put(MobileMessage.Message.COLUMNS_C_TYPE, bean.getCtype());
		cv.put(MobileMessage.Message.COLUMNS_GZ_FLG, bean.getGzFlg());
		cv.put(MobileMessage.Message.COLUMNS_DATA_NO, bean.getDataNo());
		cv.put(MobileMessage.Message.COLUMNS_P_LOGO, bean.getPlogo());
		cv.put(MobileMessage.Message.COLUMNS_UPDATE_TIME, bean.getUpdatetime());
		cv.put(MobileMessage.Message.COLUMNS_KEY, bean.getKey());
		cv.put(MobileMessage.Message.COLUMNS_GZ_NAME, bean.getGzname());
		cv.put(MobileMessage.Message.COLUMNS_POL_NAME, bean.getPolname());
		cv.put(MobileMessage.Message.COLUMNS_POD_NAME, bean.getPodname());
		cv.put(MobileMessage.Message.COLUMNS_CARRIER_NAME, bean.getCarriername());
		cv.put(MobileMessage.Message.COLUMNS_ROUTE_NAME, bean.getRoutename());
		cv.put(MobileMessage.Message.COLUMNS_PHONE, bean.getPhone());
		cv.put(MobileMessage.Message.COLUMNS_CONNECT_TYPE, bean.getConnectType());
		cv.put(MobileMessage.Message.COLUMNS_SEND_TYPE, bean.getSendType());
		return database.insert(MobileMessage.Message.TABLE_NAME, null, cv);
	}
	
	//保存提醒消息数量到数据库
	public long insertQuery(QueryCountBean bean) {
		ContentValues cv = new ContentValues();
		// The QUERY id is not a key, so inserting the same id twice leaves two rows, and
		// searchQuery, updateQuery and deleteQuery then act on both.
		cv.put(MobileMessage.Query.COLUMNS_ID, bean.getId());
		cv.put(MobileMessage.Query.COLUMNS_UPDATE_TIME, bean.getUpdateTime());
		return database.insert(MobileMessage.Query.TABLE_NAME, null, cv);
	}
	
	//保存老板（联系人）
	public long insertBoss(ContactBean bean) {
		ContentValues cv = new ContentValues();
		// Unlike MESSAGE, the BOSS id is supplied by the caller rather than generated.
		cv.put(MobileMessage.Boss.COLUMNS_ID, bean.getId());
		cv.put(MobileMessage.Boss.COLUMNS_CID, bean.getCid());
		cv.put(MobileMessage.Boss.COLUMNS_MOBILE, bean.getMobile());
		cv.put(MobileMessage.Boss.COLUMNS_C_NAME, bean.getCname());
		cv.put(MobileMessage.Boss.COLUMNS_C_TYPE, bean.getCtype());
		cv.put(MobileMessage.Boss.COLUMNS_P_LOGO, bean.getPlogo());
		cv.put(MobileMessage.Boss.COLUMNS_R_NAME, bean.getRname());
		cv.put(MobileMessage.Boss.COLUMNS_P_INFO, bean.getPinfo());
		cv.put(MobileMessage.Boss.COLUMNS_U_CODE, bean.getUcode());
		cv.put(MobileMessage.Boss.COLUMNS_U_TYPE, bean.getUtype());
		cv.put(MobileMessage.Boss.COLUMNS_IS_BOSS, bean.getIsboss());
		return database.insert(MobileMessage.Boss.TABLE_NAME, null, cv);
	}
    
    //通过与该好友查询聊天记录
 	public Cursor searchMsg(int cid){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append(" = ")
 		.append(cid);
 		StringBuilder sb2 = new StringBuilder();
 		sb2.append(" OR ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" = ")
 		.append(cid);
 		// For cid 7 this yields "fromId = 7 OR toId = 7", so it returns every message 7 sent or
 		// received, with any partner.
 		String sql ="SELECT * FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString()+
 				sb2.toString();
    	return database.rawQuery(sql, null);
 	}
 	
 	//查询提醒消息记录
 	public Cursor searchNotify(){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append(" = 0 ");
 		// Rows with fromId 0 are the system reminders, so this selects all reminders regardless of
 		// their target.
 		String sql ="SELECT * FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString();
 		return database.rawQuery(sql, null);
 	}
 	
 	//查询提醒消息数量
 	public Cursor searchQuery(QueryCountBean bean){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Query.COLUMNS_ID)
 		.append("=")
 		.append(bean.getId());
 		// Several rows may come back for one id because QUERY has no primary key.
 		String sql ="SELECT * FROM "+MobileMessage.Query.TABLE_NAME+" WHERE " +sb.toString();
    	return database.rawQuery(sql, null);
 	}
 	
 	//获取所有老板
 	public Cursor searchBoss(){
 		String sql ="SELECT * FROM "+MobileMessage.Boss.TABLE_NAME;
    	return database.rawQuery(sql, null);
 	}
 	
    //搜索指定好友间消息记录
 	public Cursor searchMsg(MsgBean bean){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append("= ? ");
 		StringBuilder sb2 = new StringBuilder();
 		sb2.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" = ? ");
 		StringBuilder sb3 = new StringBuilder();
 		sb3.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_CONTACT)
 		.append("= ? ");
 		StringBuilder sb4 = new StringBuilder();
 		sb4.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_UPDATE_TIME)
 		.append("= ? ");
 		// All four conditions must hold, so this finds the exact message with this sender,
 		// receiver, contact and time. The ids are bound as text, and SQLite's integer column
 		// affinity lets "7" match a stored 7.
 		String sql ="SELECT * FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString()+
 				sb2.toString()+
 				sb3.toString()+
 				sb4.toString();
    	return database.rawQuery(sql, new String[]{String.valueOf(bean.getFromCid()),String.valueOf(bean.getToCid()),
    			bean.getContact(),bean.getUpdatetime()});
 	}
    
    //选取发送者与接受者双向聊天记录
 	public Cursor searchSendOrReceiverMsg(MsgBean bean){
 		StringBuilder sb = new StringBuilder();
 		sb.append("(")
 		.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append("=")		//第一个人
 		.append(bean.getFromCid());
 		
 		StringBuilder sb2 = new StringBuilder();
 		sb2.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" =")
 		.append(bean.getToCid());
 		
 		StringBuilder sb3 = new StringBuilder();
 		sb3.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_CONTACT)
 		.append(" = ?)");
 		
 		StringBuilder sb4 = new StringBuilder();    	//双向记录
 		sb4.append(" OR ")
 		.append("(")
 		.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append("=")		//对方角色
 		.append(bean.getToCid());
 		
 		StringBuilder sb5 = new StringBuilder();		//自己角色
 		sb5.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" =")
 		.append(bean.getFromCid());
 		
 		StringBuilder sb6 = new StringBuilder();
 		sb6.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_CONTACT)
 		.append(" = ?)");
 		
 		// With fromCid 3 and toCid 5 the clause is "(fromId=3 AND toId =5 AND contact = ?) OR
 		// (fromId=5 AND toId =3 AND contact = ?)", which collects both directions of that
 		// conversation.
 		String sql ="SELECT * FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString()+
 				sb2.toString()+
 				sb3.toString()+
 				sb4.toString()+
 				sb5.toString()+
 				sb6.toString();
 		// The same contact is bound once for each direction. String.valueOf turns a null contact
 		// into the text "null", which then matches only rows that hold that literal text.
 		return database.rawQuery(sql, new String[]{String.valueOf(bean.getContact()),
 				String.valueOf(bean.getContact())});
 	}
 	
 	//通过发送时间查找系统提醒消息（fromId为0）
 	public Cursor searchNotify(MsgBean bean){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Message.COLUMNS_UPDATE_TIME)
 		.append("= ?");
 		
 		StringBuilder sb1 = new StringBuilder();
 		sb1.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append(" = 0 ");
 		
 		// Reminders are identified by fromId 0 plus their generation time, so two reminders with
 		// the same time are both returned.
 		String sql ="SELECT * FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +	
 				sb.toString()+
 				sb1.toString();
 		return database.rawQuery(sql, new String[]{String.valueOf(bean.getUpdatetime())});
 		
 	}
 	
    //按isboss获取老板/联系人
 	public Cursor searchBoss(int isBoss){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Boss.COLUMNS_IS_BOSS)
 		.append(" = ")
 		.append(isBoss);
 		
 		String sql ="SELECT * FROM "+MobileMessage.Boss.TABLE_NAME+" WHERE " +
 				sb.toString();
    	return database.rawQuery(sql, null);
 	}
 	
 	//查询指定isboss下最大的id
 	public Cursor searchMaxBoss(int isBoss){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Boss.COLUMNS_IS_BOSS)
 		.append(" = ")
 		.append(isBoss);
 		
 		// MAX always yields one row; when no contact has this isboss value, that row's id column
 		// is null rather than the cursor being empty.
 		String sql ="SELECT MAX(id) AS id FROM "+MobileMessage.Boss.TABLE_NAME+" WHERE " +
 				sb.toString();
    	return database.rawQuery(sql, null);
 	}
 	
    //模糊查询老板（联系人）
 	public Cursor searchBoss(String name,int type){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Boss.COLUMNS_C_NAME)
 		.append(" like ?");
 		
 		StringBuilder sb2 = new StringBuilder();
 		sb2.append(" AND ")
 		.append(MobileMessage.Boss.COLUMNS_IS_BOSS)
 		.append(" = ")
 		.append(type);
 		
 		String sql ="SELECT * FROM "+MobileMessage.Boss.TABLE_NAME+" WHERE " +
 				sb.toString()+
 				sb2.toString();
    	// The name is wrapped in % on both sides, so any substring matches. An empty name matches
    	// every non-null cname, and % or _ inside the name act as wildcards. SQLite's LIKE ignores
    	// ASCII case by default.
    	return database.rawQuery(sql, new String[]{"%" + name + "%"});
 	}
 	
    //删除指定消息记录
 	public void deleteMsg(MsgBean bean){
 		// Uses the same two-direction condition as searchSendOrReceiverMsg, so the whole
 		// conversation under that contact is removed from both sides.
 		StringBuilder sb = new StringBuilder();
 		sb.append("(")
 		.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append("=")		//第一个人
 		.append(bean.getFromCid());
 		
 		StringBuilder sb2 = new StringBuilder();
 		sb2.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" =")
 		.append(bean.getToCid());
 		
 		StringBuilder sb3 = new StringBuilder();
 		sb3.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_CONTACT)
 		.append(" = ?)");
 		
 		StringBuilder sb4 = new StringBuilder();
 		sb4.append(" OR ")
 		.append("(")
 		.append(MobileMessage.Message.COLUMNS_FROM_ID)
 		.append("=")		//第二个人
 		.append(bean.getToCid());
 		
 		StringBuilder sb5 = new StringBuilder();
 		sb5.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_TO_ID)
 		.append(" =")
 		.append(bean.getFromCid());
 		
 		StringBuilder sb6 = new StringBuilder();
 		sb6.append(" AND ")
 		.append(MobileMessage.Message.COLUMNS_CONTACT)
 		.append(" = ?)");
 		
 		String sql ="DELETE FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString()+
 				sb2.toString()+
 				sb3.toString()+
 				sb4.toString()+
 				sb5.toString()+
 				sb6.toString();
    	// Rows under the same two people but with a different contact value are kept.
    	database.execSQL(sql, new Object[]{String.valueOf(bean.getContact()), String.valueOf(bean.getContact())});
 	}
 	
  //按id删除指定消息记录
 	public void deleteNotify(MsgBean bean){
 		StringBuilder sb = new StringBuilder();
 		sb.append(MobileMessage.Message.COLUMNS_ID)
 		.append("=")
 		.append(bean.getId());
 		
 		String sql ="DELETE FROM "+MobileMessage.Message.TABLE_NAME+" WHERE " +
 				sb.toString();
    	// Matches the MESSAGE table's autoincrement id, so exactly one row goes, whether or not
    	// its fromId is 0.
    	database.execSQL(sql);
 	}
 	
    //删除指定提醒消息记录
 	public void deleteQuery(NotifyBean bean){
 		// The NotifyBean id is compared against the non-unique QUERY id, so every row carrying
 		// that id is removed.
 		String execsql = "DELETE FROM "+MobileMessage.Query.TABLE_NAME+
                     " WHERE "+MobileMessage.Query.COLUMNS_ID+" = "+bean.getId();
     	database.execSQL(execsql);
 	}
 	
  //删除指定老板记录
 	public void deleteBoss(ContactBean bean){
 		// BOSS ids are caller-supplied and not unique, so all rows with this id are deleted.
 		String execsql = "DELETE FROM "+MobileMessage.Boss.TABLE_NAME+
                     " WHERE "+MobileMessage.Boss.COLUMNS_ID+" = "+bean.getId();
     	database.execSQL(execsql);
 	}

    //将指定消息的isreaded置为0
    public void updateMsg(MsgBean bean){
        String execsql = "UPDATE "+MobileMessage.Message.TABLE_NAME+
                        " SET isreaded = 0 WHERE "+MobileMessage.Message.COLUMNS_ID+" = "+bean.getId();
        database.execSQL(execsql);
    }

    public void updateQuery(QueryCountBean bean){
        String execsql = "UPDATE "+MobileMessage.Query.TABLE_NAME+
                        " SET "+MobileMessage.Query.COLUMNS_UPDATE_TIME+"= ? WHERE "+
                         MobileMessage.Query.COLUMNS_ID+" = "+bean.getId();
        // Every QUERY row with this id gets the new time, which is bound as text to match the text
        // column.
        database.execSQL(execsql, new Object[]{String.valueOf(bean.getUpdateTime())});
    }
 	
	/**
	 * Holds the table and column names that the helper's SQL is built from, plus the CREATE
	 * statements that onCreate runs.
	 */
	public static class MobileMessage {
		//消息表
		public static class Message {
			public static final String TABLE_NAME = "MESSAGE";
			
			public static String COLUMNS_ID = "id";				//数据库ID
			public static String COLUMNS_FROM_ID = "fromId";	// 类型：整型 0为系统提醒
			public static String COLUMNS_TO_ID = "toId";	// 类型：整型
			public static String COLUMNS_MESSAGE = "message";	// 类型：字符串
			public static String COLUMNS_DATA_NO = "datano";	// 类型：整型
			public static String COLUMNS_IS_READED = "isreaded";// 类型：整型
			public static String COLUMNS_C_NAME = "cname";		// 类型：字符串
			public static String COLUMNS_CONTACT = "contact";	// 类型：字符串
			public static String COLUMNS_C_TYPE = "ctype";		// 类型：整型
			public static String COLUMNS_GZ_FLG = "gzflg";		// 类型：整型
			public static String COLUMNS_P_LOGO = "plogo";		// 类型：字符串
			public static String COLUMNS_UPDATE_TIME = "updatetime";// 类型：字符串 数据生成时间
			public static String COLUMNS_KEY = "keyid";				// 类型：整型
			public static String COLUMNS_GZ_NAME = "gzname";		// 类型：字符串
			public static String COLUMNS_POL_NAME = "polname";		// 类型：字符串
			public static String COLUMNS_POD_NAME = "podname";		// 类型：字符串
			public static String COLUMNS_CARRIER_NAME = "carriername";		// 类型：字符串
			public static String COLUMNS_ROUTE_NAME = "routename";		// 类型：字符串
			public static String COLUMNS_PHONE = "phone";		// 类型：字符串
			public static String COLUMNS_CONNECT_TYPE = "connecttype";		// 类型：整型
			public static String COLUMNS_SEND_TYPE = "sendtype";		// 类型：整型

			/**
			 * Column order here differs from insertMsg's, which does no harm because ContentValues
			 * maps values by name.
			 */
			public static String toSql() {
				StringBuffer sb = new StringBuffer();
				sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
				// The only AUTOINCREMENT key among the three tables; deleteNotify and updateMsg
				// depend on it.
				sb.append(COLUMNS_ID).append(" integer primary key autoincrement,");
				sb.append(COLUMNS_FROM_ID).append(" integer,");
				sb.append(COLUMNS_TO_ID).append(" integer,");
				sb.append(COLUMNS_IS_READED).append(" integer,");
				sb.append(COLUMNS_DATA_NO).append(" integer,");
				sb.append(COLUMNS_MESSAGE).append(" text,");
				sb.append(COLUMNS_C_NAME).append(" text,");
				sb.append(COLUMNS_CONTACT).append(" text,");
				sb.append(COLUMNS_C_TYPE).append(" integer,");
				sb.append(COLUMNS_GZ_FLG).append(" integer,");
				sb.append(COLUMNS_P_LOGO).append(" text,");
				sb.append(COLUMNS_UPDATE_TIME).append(" text,");
				sb.append(COLUMNS_KEY).append(" integer,");
				sb.append(COLUMNS_GZ_NAME).append(" text,");
				sb.append(COLUMNS_CONNECT_TYPE).append(" integer,");
				sb.append(COLUMNS_SEND_TYPE).append(" integer,");
				sb.append(COLUMNS_POL_NAME).append(" text,");
				sb.append(COLUMNS_POD_NAME).append(" text,");
				sb.append(COLUMNS_CARRIER_NAME).append(" text,");
				sb.append(COLUMNS_PHONE).append(" text,");
				sb.append(COLUMNS_ROUTE_NAME).append(" text");
				sb.append(")");
				return sb.toString();
			}
		}


        //提醒信息表
        public static class Query {
            public static final String TABLE_NAME = "QUERY";

            public static String COLUMNS_ID = "id";
            public static String COLUMNS_UPDATE_TIME = "updatetime";// 类型：字符串 数据生成时间

            /**
             * Declares no key or uniqueness, which is what allows duplicate ids.
             */
            public static String toSql() {
                StringBuffer sb = new StringBuffer();
                sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
                sb.append(COLUMNS_ID).append(" integer,");
                sb.append(COLUMNS_UPDATE_TIME).append(" text");
                sb.append(")");
                return sb.toString();
            }
        }
        
        //老板表
        public static class Boss {
        	public static final String TABLE_NAME = "BOSS";
        	
        	public static String COLUMNS_ID = "id";
        	public static String COLUMNS_CID = "cid";
        	public static String COLUMNS_MOBILE = "mobile";
        	public static String COLUMNS_C_NAME = "cname";
        	public static String COLUMNS_C_TYPE = "ctype";
        	public static String COLUMNS_P_LOGO = "plogo";
        	public static String COLUMNS_R_NAME = "rname";
        	public static String COLUMNS_P_INFO = "pinfo";
        	public static String COLUMNS_U_CODE = "ucode";
        	public static String COLUMNS_U_TYPE = "utype";
        	public static String COLUMNS_IS_BOSS = "isboss";
        	
        	public static String toSql() {
        		StringBuffer sb = new StringBuffer();
        		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        		sb.append(COLUMNS_ID).append(" integer,");
        		sb.append(COLUMNS_CID).append(" integer,");
        		sb.append(COLUMNS_MOBILE).append(" text,");
        		sb.append(COLUMNS_C_NAME).append(" text,");
        		sb.append(COLUMNS_C_TYPE).append(" integer,");
        		sb.append(COLUMNS_P_LOGO).append(" text,");
        		sb.append(COLUMNS_R_NAME).append(" text,");
        		sb.append(COLUMNS_P_INFO).append(" text,");
        		sb.append(COLUMNS_U_CODE).append(" integer,");
        		sb.append(COLUMNS_IS_BOSS).append(" integer,");
        		// ucode is declared integer and utype text, so utype values read back through a
        		// cursor come in as whatever was inserted, stored with text affinity.
        		sb.append(COLUMNS_U_TYPE).append(" text");
        		sb.append(")");
        		return sb.toString();
        	}
        }
	}
}
