/*
 * Stores CIPAccount rows through the application-wide DbHelper, which the constructor takes from
 * CIPApplication after making sure the table exists. Accounts are encoded with enCode before
 * writing and decoded with deCode after every read, so callers see decoded objects.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;

import java.util.List;

public class CIPAccountDao {
	DbHelper db;

	public CIPAccountDao(Context context) {
		// The application context must be a CIPApplication, or this cast throws
		// ClassCastException.
		this.db = ((CIPApplication) context.getApplicationContext()).db;
		this.db.checkOrCreateTable(CIPAccount.class);
	}

	public void saveOrUpdateAccount(CIPAccount vo) {

		if(vo!=null){
			vo.enCode();
		}
		// The lookup decodes only the fetched copy, so vo is still encoded when save or update
		// writes it.
		CIPAccount a = this.getAccountByUserId(vo.getId());
		if (a == null) {
			db.save(vo);
		} else {
			db.update(vo);
		}
		// Decoding restores the caller's object, which both calls change in place.
		vo.deCode();
	}

	public CIPAccount getAccountByUserId(String id) {
		CIPAccount vo = db.queryFrist(CIPAccount.class, "id = ?", id);
		if(vo!=null){
			vo.deCode();
		}
		return vo;
	}

	public CIPAccount getAccountByLoginName(String loginName) {
		CIPAccount vo = db.queryFrist(CIPAccount.class, ":loginName = ?", loginName);
		if(vo!=null){
			vo.deCode();
		}
		return vo;
	}

	public List<CIPAccount> getAccountList() {
		// 1=1 matches every row, and each result is decoded before the list is returned.
		List<CIPAccount> list = db.queryList(CIPAccount.class, "1=1 ");
		for (CIPAccount a:list) {
			if (a != null) {
				a.deCode();
			}
		}
		return list;
	}
}
