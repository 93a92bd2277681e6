/*
 * Persists Account rows through the DbHelper held by the application, checking or creating the
 * table on construction. Saves are keyed on userId, and the full list is ordered by orderNum.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.Account;

import java.util.List;

public class AccountDao {
	DbHelper db;
	public AccountDao(Context context){
		this.db = ((CIPApplication)context.getApplicationContext()).db;
		this.db.checkOrCreateTable(Account.class);
	}
	
	public String saveOrUpdateAccount(Account vo){
		Account a = this.getAccountByUserId(vo.getUserId());
		if(a != null){
			vo.setId(a.getId());
			db.update(vo);
		}else{
			// No row exists for this userId yet, so the id is cleared before the insert and then
			// filled from the last insert id of CIP_USER_ACCOUNT.
			vo.setId(null);
			db.save(vo);
			vo.setId(db.getLastInsertId("CIP_USER_ACCOUNT"));
		}
		return vo.getUserId();
	}

	public Account getAccountByUserId(String id){
		Account vo = db.queryFrist(Account.class,":userId = ?",id);
		return vo;
	}
	
	public Account getAccountByLoginName(String loginName){
		Account vo = db.queryFrist(Account.class,":loginName = ?",loginName);
		return vo;
	}
	public List<Account> getAccountList(){
		List<Account> list = db.queryList(Account.class, "1=1 order by orderNum");
		return list;
	}
}
