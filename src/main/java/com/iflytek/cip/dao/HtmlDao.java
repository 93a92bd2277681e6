/*
 * Keeps HtmlBean rows per area code in the application's shared DbHelper. Saving looks up the
 * first row with the same areacode and updates it, or inserts when none is found.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.HtmlBean;

public class HtmlDao {
	DbHelper db;
	public HtmlDao(Context context){
		this.db = ((CIPApplication)context.getApplicationContext()).db;
		this.db.checkOrCreateTable(HtmlBean.class);
	}
	
	public void saveOrUpdateAccount(HtmlBean vo){
		HtmlBean a = this.getByAreaCode(vo.getAreaCode());
		if(a == null){
			db.save(vo);
		}else{
			// vo keeps its own id here, because the found row's id is not copied onto it.
			db.update(vo);
		}
	}
	
	public HtmlBean getByAreaCode(String areaCode){
		HtmlBean vo = db.queryFrist(HtmlBean.class,"areacode = ?",areaCode);
		return vo;
	}
	
}
