/*
 * Reads and writes PageInfo rows in MOBILE_PAGE through the application's shared DbHelper; the
 * constructor creates the table if needed. The save method checks for an existing row by calling
 * getPageByID with the object's pageId, then updates or inserts. Pages are listed by sort, deleted
 * by id and counted with raw SQL.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.PageInfo;

import java.util.List;

public class PageDao {

	private BaseBusApplication ap;
	DbHelper db;

	public PageDao(Context context) {
		ap = (BaseBusApplication) context.getApplicationContext();
		db = ap.db;
		db.checkOrCreateTable(PageInfo.class);
	}

	/**
	 * 插入/更新页面信息
	 * 
	 * @param vo
	 * @return 页面id
	 */
	public String saveOrUpdateCard(PageInfo vo) {
		// A null result here leads to an insert rather than an update.
		PageInfo appinfo = getPageByID(vo.getPageId());
		if (appinfo != null) {
			db.update(vo);
		} else {
			db.save(vo);
		}
		return vo.getPageId();
	}

	/**
	 * <p>
	 * getPageById
	 * </p>
	 * 
	 * @param id
	 * @return 页面
	 */
	public PageInfo getPageByID(String id) {
		// Matches the id column and returns the first such row.
		PageInfo vo = db.queryFrist(PageInfo.class, ":id = ?", id);
		return vo;
	}

	public List<PageInfo> getPageList() {
		List<PageInfo> list = db.queryList(PageInfo.class, "1=1 order by sort");
		return list;
	}

	/**
	 * 删除页面
	 * <p>
	 * deletePageByID
	 * </p>
	 * 
	 * @param id
	 * @return true成功 false失败
	 */
	public boolean deletePageByID(String id) {
		try {
			// Returns true even when no page has this id; false only on an exception.
			db.getDb().execSQL("delete from MOBILE_PAGE where id = ?", new Object[] { id });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int countNum() {
		Cursor c = db.getDb().rawQuery("select count(*) from MOBILE_PAGE ", null);
		Integer count = 0;
		if (c.moveToNext()) {
			// count(*) yields one row, so this reads the page total.
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
}
