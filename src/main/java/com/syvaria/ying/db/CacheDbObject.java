/*
 * Holds the single database handle shared by every BaseSQLiteOpenHelper, in one lazily created
 * instance returned by getInstance.
 */
package com.syvaria.ying.db;

import android.database.sqlite.SQLiteDatabase;

public class CacheDbObject {
	private static CacheDbObject mCacheDbObject;
	private SQLiteDatabase mLstCacheDb;
	
	private CacheDbObject() {
		
	}
	
	public static CacheDbObject getInstance() {
		if(mCacheDbObject == null) {
			mCacheDbObject = new CacheDbObject();
		}
		return mCacheDbObject;
	}

	public SQLiteDatabase getmLstCacheDb() {
		return mLstCacheDb;
	}

	public void setmLstCacheDb(SQLiteDatabase mLstCacheDb) {
		this.mLstCacheDb = mLstCacheDb;
	}
}
