/*
 * Saves, deletes, looks up and counts AndroidDetail rows keyed by serviceId in CIP_SERVICE, using
 * the application's shared DbHelper after the constructor ensures the table exists.
 * saveOrUpdateService relies on getThirdService to choose between save and update.
 */
package com.iflytek.cip.dao;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AndroidDetail;

/**
 * 第三方应用服务dao
 */
public class ThirdServiceDao {
	DbHelper db;

	public ThirdServiceDao(Context context) {
		super();
		this.db = ((CIPApplication) context.getApplicationContext()).db;
		db.checkOrCreateTable(AndroidDetail.class);
	}

	/**
	 * 保存或更新用户的某一个服务
	 * 
	 * @param vo
	 */
	public void saveOrUpdateService(AndroidDetail vo) {
		// A blank serviceId makes getThirdService return a new empty object instead of querying,
		// so the update branch is taken.
		if (this.getThirdService(vo.getServiceId()) == null) {
			db.save(vo);
		} else {
			db.update(vo);
		}
	}

	public void deleteService(AndroidDetail vo) {
		// Null records and blank serviceIds are skipped; SQL errors are swallowed.
		if (vo != null && StringUtils.isNotBlank(vo.getServiceId())) {
			try {
				db.getDb().execSQL("delete from CIP_SERVICE where serviceId =?", new Object[] { vo.getServiceId() });
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 根据服务ID，查询第三方应用服务
	 * 
	 * @param serviceId
	 * @return
	 */
	public AndroidDetail getThirdService(String serviceId) {
		AndroidDetail vo = new AndroidDetail();
		if (StringUtils.isNotBlank(serviceId)) {
			vo = db.queryFrist(AndroidDetail.class, ":serviceId = ? ", serviceId);
		}
		return vo;
	}
	
	/**
	 * 统计表中数据条数
	 * @return
	 */
	public int countNum() {
		Cursor c = db.getDb().rawQuery("select count(*) from CIP_SERVICE ", null);
		Integer count = 0;
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
}
