/*
 * Keeps LocalServiceBean rows in the application's shared DbHelper, one per userid and areaid
 * pair. Saving looks that pair up and inserts when it is absent.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.LocalServiceBean;

public class LocalServiceDao {
	DbHelper db;
	public LocalServiceDao(Context context){
		this.db = ((CIPApplication)context.getApplicationContext()).db;
		this.db.checkOrCreateTable(LocalServiceBean.class);
	}
	
	public void saveOrUpdateAccount(LocalServiceBean vo){
		LocalServiceBean a = this.getLocalService(vo.getUserId(),vo.getAreaId());
		if(a == null){
			db.save(vo);
		}else{
			// Copies the stored row's id so the update targets the existing pair.
			vo.setId(a.getId());
			db.update(vo);
		}
	}
	
	public LocalServiceBean getLocalService(String userId,String areaId){
		LocalServiceBean vo = db.queryFrist(LocalServiceBean.class,"userid = ? and areaid = ?",userId,areaId);
		return vo;
	}
	
}
