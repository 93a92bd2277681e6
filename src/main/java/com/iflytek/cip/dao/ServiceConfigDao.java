/*
 * Stores and reads ServiceConfig rows through the application's shared DbHelper, after the
 * constructor checks or creates the table. Most readers pass a where clause with bound arguments
 * to queryFrist or queryList. The deletes and the count run raw SQL on TLIP_SERVICECONFIGS through
 * getDb. Rows are scoped by userId: an empty userId marks entries not tied to a user, 'default'
 * marks the default home set, and other values belong to one user. saveOrUpdateServiceConfig
 * chooses between insert and update by first looking rows up by id, then by id plus userId.
 */
package com.iflytek.cip.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

public class ServiceConfigDao {
	DbHelper db;
	private CIPApplication application;

	public ServiceConfigDao(Context context) {
		super();
		this.application = (CIPApplication) context.getApplicationContext();
		this.db = ((CIPApplication) context.getApplicationContext()).db;
		// Ensures the ServiceConfig table exists so later queries and saves don't run against a
		// missing table.
		db.checkOrCreateTable(ServiceConfig.class);
	}

	public String saveOrUpdateServiceConfig(ServiceConfig vo) {
		// An unknown id is always saved. A known id with an empty userId updates the row. With a
		// userId, it updates only if that id and user already exist; otherwise it saves another
		// row. Example: id "a" is stored with userId "", and vo carries "a" and "u1". There is no
		// id-plus-user match, so a second row for "a" is saved.
		if (this.getServiceConfigByID(vo.getId()) != null) {
			if (TextUtils.isEmpty(vo.getUserId())) {
				db.update(vo);
			} else {
				if (this.getServiceConfigByIDAndUserId(vo.getId(),vo.getUserId()) != null) {
					db.update(vo);
				} else {
					db.save(vo);
				}
			}
			
		} else {
			db.save(vo);
		}

		return vo.getId();
	}
	
	public void saveOrUpdateServiceConfigList(List<ServiceConfig> list) {
		// A null or empty list does nothing; otherwise each entry is saved or updated one by one
		// in list order.
		if (list == null || list.size() == 0) {
			return;
		}
		for (ServiceConfig serviceConfig : list) {
			saveOrUpdateServiceConfig(serviceConfig);
		}
	}
	
	
	public boolean deleteServiceConfigByIdAndUserIdAndName(String id,String userId,String name) {
		Boolean  result = false;
		// String.valueOf turns a null argument into the text "null", so such a call matches only
		// rows holding that text. Any exception is swallowed and gives false. True means the
		// statement ran, even if it deleted nothing.
		try {
			db.getDb().execSQL("delete from TLIP_SERVICECONFIGS where id =? and userId=? and name=?",
					new Object[] { String.valueOf(id), String.valueOf(userId), String.valueOf(name) });
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public ServiceConfig getServiceConfigByServiceId(Long serviceId) {
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,
				":serviceId = ?", serviceId);
		return vo;
	}
	
	public List<ServiceConfig> getUserServiceConfig(String userId,boolean isGetAll){
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		// With isGetAll false, only rows whose pCode is an empty string are kept.
		if (isGetAll) {
			list = db.queryList(ServiceConfig.class, ":userId = ? ",userId);
		}else{
			list = db.queryList(ServiceConfig.class, ":userId = ?  and pCode=''",userId);
		}
		
		return list;
	}
	
	public List<ServiceConfig> getHomeServiceConfigList(boolean isLogin,String userId){
		StringBuffer sql=new StringBuffer();
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		// When logged in, the given user's rows with isHome 1, 2 or 3 are returned by ascending
		// sn. When logged out, userId is ignored and the same filter runs over rows with an empty
		// userId.
		if (isLogin) {
			sql.append(":userId = ? and ( isHome='1' or isHome='2' or isHome='3') order by sn asc");
			list = db.queryList(ServiceConfig.class, sql.toString(), String.valueOf(userId));
		}else{
			sql.append(":userId = '' and ( isHome='1' or isHome='2' or isHome='3') order by sn asc");
			list = db.queryList(ServiceConfig.class, sql.toString());
		}
		
		return list;
	}
	
	public List<ServiceConfig> getALLFatherServiceConfig(){
		StringBuffer sql=new StringBuffer();
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		sql.append(":userId = '' and  pCode='' ");
		list = db.queryList(ServiceConfig.class, sql.toString());
		return list;
	}
	
	public List<ServiceConfig> getALLServiceConfig(boolean isNeedUserId,String userId){
		StringBuffer sql=new StringBuffer();
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		// Without isNeedUserId, the userId argument is ignored and only rows with an empty userId
		// are returned.
		if (isNeedUserId) {
			sql.append(":userId = ?");
			list = db.queryList(ServiceConfig.class, sql.toString(), String.valueOf(userId));
		}else {
			sql.append(":userId = ''");
			list = db.queryList(ServiceConfig.class, sql.toString());
		}
		
		return list;
	}
	
	public List<ServiceConfig> getDesignServiceConfig(String userId){
		StringBuffer sql=new StringBuffer();
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		// Excludes three fixed pCode values. Because <> never matches a NULL, rows with a NULL
		// pCode are left out too.
		sql.append(":userId = ? and pCode <> 'government_affairs' and pCode <> 'chat_eachother' and pCode <> 'service_recommend'");
		list = db.queryList(ServiceConfig.class, sql.toString(), String.valueOf(userId));
		return list;
	}
	
	public ServiceConfig getServiceConfigByNameWithoutUserId(String name){
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,":name = ? and userId='' ", name);
		return vo;
	}
	
	public ServiceConfig getServiceConfigByPcode(String pCode){
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,":pCode = ?", pCode);
		return vo;
	}
	
	public ServiceConfig getServiceConfigByCodeWithoutUserId(String code){
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,":code = ? and userId='' ", code);
		return vo;
	}
	
	public ServiceConfig getServiceConfigByCodeAndUserId(String code,String userId){
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,":code = ? and userId=?", code,userId);
		return vo;
	}
	
	public ServiceConfig getServiceConfigByID(String id) {
		ServiceConfig vo = db.queryFrist(ServiceConfig.class, ":id = ?", id);
		return vo;
	}
	
	public ServiceConfig getServiceConfigByUserID(String userId) {
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,
				":userId = ?", userId);
		return vo;
	}

	public ServiceConfig getServiceConfigByIDAndUserId(String id,String userId) {
		ServiceConfig vo = db.queryFrist(ServiceConfig.class,
				":id = ? and userId = ?", id ,userId);
		return vo;
	}
	/**
	 * 根据搜索内容获取服务数据
	 * @return
	 */
	public  List<ServiceConfig> getServiceConfigListBySearchContent(String searchContent){
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		// The search text is wrapped in % for a substring match, so any % or _ inside it acts as a
		// wildcard, and a null becomes "%null%". Only rows with an empty userId and a non-empty
		// pCode other than 'chat_eachother' are returned.
		list = db.queryList(ServiceConfig.class, "name like ? "+
				" and pCode <> '' and pCode <> 'chat_eachother' and userId='' ", "%"+searchContent+"%");
		return list;
	}
	
	public List<ServiceConfig> getServiceConfigByName(String appName){
		StringBuffer sql=new StringBuffer();
		List<ServiceConfig> list = new ArrayList<ServiceConfig>();
		sql.append(":appName = ? order by sn asc");
		list = db.queryList(ServiceConfig.class,
				sql.toString(),
				appName);
		return list;
	}
	
	/**
	 * 获取默认的首页服务
	 * @return
	 */
	public List<ServiceConfig> getDefaultHomeServiceConfigList(){
		// Rows owned by the literal userId 'default' with isShowHome '-1', ordered by id.
		List<ServiceConfig> list = db.queryList(ServiceConfig.class, ":isShowHome= '-1' and userId='default' order by id asc");
		return list;
	} 
	
	/**
	 * 获取用户的服务
	 * @return List<ServiceConfig>
	 */
	public List<ServiceConfig> getServiceConfigListByUserId(String userId){
		// Unlike getServiceConfigListOnlyByUserId, this keeps only rows with isShowHome '-1' or
		// '1'.
		List<ServiceConfig> list = db.queryList(ServiceConfig.class,":userId = ? and ( isShowHome= '-1' or isShowHome= '1') order by id asc", userId);
		return list;
	}
	
	public List<ServiceConfig> getServiceConfigListOnlyByUserId(String userId){
		List<ServiceConfig> list = db.queryList(ServiceConfig.class,":userId = ?  order by id asc", userId);
		return list;
	}
	/**
	 * 根据Type值获取用户服务
	 * @param serviceType
	 * @return
	 */
	public List<ServiceConfig> getServiceConfigListByServiceType(String serviceType){
		List<ServiceConfig> list = db.queryList(ServiceConfig.class,":serviceType = ? order by id asc", serviceType);
		return list;
	}
	
	/**
	 * 根据Type值和用户ID获取用户服务
	 * @param serviceType
	 * @param userId
	 * @return
	 */
	public List<ServiceConfig> getServiceConfigListByServiceTypeAndUserId(String serviceType,String userId){
		List<ServiceConfig> list = db.queryList(ServiceConfig.class,":serviceType = ? and userId = ? order by id asc", serviceType,userId);
		return list;
	}
	
	public List<ServiceConfig> getAllServiceConfig(){
		// 1 = 1 matches every row while still giving the order by a clause to follow.
		List<ServiceConfig> list = db.queryList(ServiceConfig.class,"1 = 1 order by id asc");
		return list;
	}
	/**
	 * 删除ServiceConfig
	 * @param id
	 */
	public  boolean deleteServiceConfigByID(String id){
		Boolean  result = false;
		try {
			// Removes every row with this id, whatever its userId; errors are swallowed and give
			// false.
			db.getDb().execSQL("delete from TLIP_SERVICECONFIGS where id =?", new Object[] { String.valueOf(id) });
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 删除ServiceConfig
	 */
	public  boolean deleteServiceConfig(){
		Boolean  result = false;
		try {
			// Clears the whole table; true only means no exception was raised.
			db.getDb().execSQL("delete from TLIP_SERVICECONFIGS ");
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 统计表中数据条数
	 * @return
	 */
	public int countNum() {
		Cursor c = db.getDb().rawQuery("select count(*) from TLIP_SERVICECONFIGS ", null);
		Integer count = 0;
		// Returns 0 when the cursor has no row; the cursor is closed before returning.
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
}
