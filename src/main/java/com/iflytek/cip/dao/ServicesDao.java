/*
 * Stores and reads ServicesInfo records through the application-wide DbHelper, keyed by userId and
 * serviceId. The constructor ensures the table exists before any query runs. Records whose userId
 * is "default" form a separate set, read by the no-argument getServiceList and by
 * getDefaultHomeServiceList.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.ServicesInfo;

import java.util.List;

public class ServicesDao {
	DbHelper db;

	public ServicesDao(Context context) {
		super();
		// The context's application object must be a CIPApplication, or this cast throws.
		this.db = ((CIPApplication) context.getApplicationContext()).db;
		db.checkOrCreateTable(ServicesInfo.class);
	}
	
	
	public String saveOrUpdateService(ServicesInfo vo) {
		if (vo.getId() != null) {
			db.update(vo);
		}else if(StringUtils.isNotBlank(vo.getUserId()) && !"default".equals(vo.getUserId())) {
			ServicesInfo svr = this.getServicesInfoByUserIDAndAppId(vo.getUserId(), vo.getServiceId());
			if (svr != null) {
				vo.setId(svr.getId());
				db.update(vo);
			}else{
				db.save(vo);
			}
		} else {
			db.save(vo);
		}
		return String.valueOf(vo.getId());
	}

	/**
	 * 根据用户ID和服务ID查询
	 * 
	 * @param userId
	 * @param serviceId
	 * @return
	 */
	public ServicesInfo getServicesInfoByUserIDAndAppId(String userId,String serviceId) {
		ServicesInfo vo = db.queryFrist(ServicesInfo.class, ":userId = ? and serviceId=?",userId,serviceId );
		return vo;
	}
	
	/**
	 * 根据服务ID查询vo
	 * 
	 * @param id
	 * @return
	 */
	public ServicesInfo getServiceByID(String id) {
		ServicesInfo vo = db.queryFrist(ServicesInfo.class,":serviceId = ?", id);
		return vo;
	}

	
	/**
	 * 获取默认用户的服务
	 */
	public List<ServicesInfo> getServiceList() {
		List<ServicesInfo> list = db.queryList(ServicesInfo.class, ":userId='default'");
		return list;
	}
	
	/**
	 * 获取指定用户的服务
	 */
	public List<ServicesInfo> getServiceList(String userId) {
		List<ServicesInfo> list = db.queryList(ServicesInfo.class, ":userId=? ",userId);
		return list;
	}
	/**
	 * 获取用户的首页服务
	 * @return List<ServicesInfo>
	 */
	public List<ServicesInfo> getHomeServiceList(String userId){
		// Both '-1' and '1' count as shown on the home page, ordered by serviceSort ascending.
		List<ServicesInfo> list = db.queryList(ServicesInfo.class,":userId = ? and ( isShowHome= '-1' or isShowHome= '1') order by serviceSort asc", userId);
		return list;
	}
	
	/**
	 * 获取默认的首页服务
	 * @return
	 */
	public List<ServicesInfo> getDefaultHomeServiceList(){
		// Unlike the per-user query, only '-1' qualifies here.
		List<ServicesInfo> list = db.queryList(ServicesInfo.class, ":isShowHome='-1' and userId='default' order by serviceSort asc");
		return list;
	}
	
	/**
	 * 删除ServicesInfo
	 */
	public  boolean deleteServicesInfo(){
		Boolean  result = false;
		try {
			// Clears every row for all users, not just one user's services; any failure is
			// swallowed and reported as false.
			db.getDb().execSQL("delete from CIP_SERVICES ");
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
