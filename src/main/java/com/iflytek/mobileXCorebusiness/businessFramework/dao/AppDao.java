/*
 * Reads and writes AppInfo rows in the MOBILE_APP table through the DbHelper held by the
 * application object. The constructor makes sure the table exists before any query runs.
 * saveOrUpdateAppInfo looks a record up by id to choose update or insert. getAppInfoList turns a
 * type code into a WHERE clause, and delete and count use raw SQL.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.AppInfo;

import java.util.List;

public class AppDao {

	private BaseBusApplication ap;
	DbHelper db;

	public AppDao(Context context) {
		// The application object must be a BaseBusApplication, or this cast throws.
		ap = (BaseBusApplication) context.getApplicationContext();
		db = ap.db;
		db.checkOrCreateTable(AppInfo.class);
	}

	/**
	 * 插入更新应用信息
	 * 
	 * @param vo
	 * @return 应用id
	 */
	public String saveOrUpdateAppInfo(AppInfo vo) {
		// A null lookup result means no row has this id, so the object is inserted instead of
		// updated.
		AppInfo appinfo = getAppInfoByID(vo.getId());
		if (appinfo != null) {
			db.update(vo);
		} else {
			db.save(vo);
		}
		return vo.getId();
	}

	/**
	 * <p>
	 * getAppById
	 * </p>
	 * 
	 * @param id
	 * @return APP
	 */
	public AppInfo getAppInfoByID(String id) {
		AppInfo vo = db.queryFrist(AppInfo.class, ":id = ?", id);
		return vo;
	}

	public AppInfo getAppInfoByAppID(String id) {
		// Matches the appId column, unlike getAppInfoByID, which matches id.
		AppInfo vo = db.queryFrist(AppInfo.class, ":appId = ?", id);
		return vo;
	}

	/**
	 * 输入参数是：1 则查询已经安装的应用；0 则查询未安装的应用列表；NATIVE 则查询原生应用；class
	 * 则查询已安装的非原生应用；其他则查询应用商店中的非原生、非URL应用
	 * 
	 * @param strType
	 * @return
	 */
	public List<AppInfo> getAppInfoList(String strType) {
		String sql = "";
		if ("1".equals(strType)) {
			sql = "isInstall ='1' order by sort";
		} else if ("0".equals(strType)) {
			sql = "isInstall ='0' order by sort";
		} else if ("NATIVE".equals(strType)) {
			sql = "appType='NATIVE' order by sort";
		} else if ("class".equals(strType)) {
			sql = "appType<>'NATIVE' and isInstall='1' order by sort";

		} else {
			// Fallback for any other code, null included: "abc" lists store apps that are neither
			// NATIVE nor URL type.
			sql = "1=1 and isInStore = '1' and appType<>'NATIVE' and  appType<>'URL' order by sort";
		}
		List<AppInfo> list = db.queryList(AppInfo.class, sql);
		return list;
	}

	/**
	 * 根据id删除应用信息
	 * 
	 * @param id
	 * @return 是否成功
	 */
	public boolean deleteAppInfoByID(String id) {
		try {
			// Returns true even when no row matched; false only when execSQL throws.
			db.getDb().execSQL("delete from MOBILE_APP where id = ?", new Object[] { id });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int countNum() {
		Cursor c = db.getDb().rawQuery("select count(*) from MOBILE_APP ", null);
		Integer count = 0;
		// count(*) yields a single row, so this reads the total; 0 stays only if the cursor is
		// empty.
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
}
