/*
 * Persists GestureInfo records through the application's shared DbHelper, checking or creating the
 * table on construction. The methods named after accounts operate on GestureInfo. Saving chooses
 * insert or update by looking up the record's own id, and countNum counts rows with raw SQL on the
 * underlying SQLiteDatabase.
 */
package com.iflytek.cip.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.GestureInfo;

import java.util.List;

public class GestureDao {
	DbHelper db;

	public GestureDao(Context context) {
		this.db = ((CIPApplication) context.getApplicationContext()).db;
		this.db.checkOrCreateTable(GestureInfo.class);
	}

	public void saveOrUpdateAccount(GestureInfo vo) {

		// The lookup is by id, not user id. A record whose id has no stored row is inserted;
		// otherwise that row is updated.
		GestureInfo a = this.getAccountByUserId(vo.getId());
		if (a == null) {
			db.save(vo);
		} else {
			db.update(vo);
		}
	}

	public GestureInfo getAccountByUserId(String id) {
		GestureInfo vo = db.queryFrist(GestureInfo.class, "id = ?", id);
		return vo;
	}

	public GestureInfo getAccountByLoginName(String loginName) {
		GestureInfo vo = db.queryFrist(GestureInfo.class, ":loginName = ?",
				loginName);
		return vo;
	}

	public List<GestureInfo> getAccountList() {
		List<GestureInfo> list = db.queryList(GestureInfo.class, "1=1 ");
		for (GestureInfo a : list) {
		}
		return list;
	}
	
	public int countNum(){
		SQLiteDatabase d = db.getDb();
		
		Cursor c = d.rawQuery("select count(*) from GESTURE_ACCOUNT ",null);  
		// The count stays 0 if the cursor yields no row, and the cursor is closed before
		// returning.
		Integer count = 0;
		if (c.moveToNext()) {   
			count = c.getInt(0);
		}
		c.close();
		return count;

	}
}
