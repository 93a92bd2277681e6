/*
 * Reads and writes CardInfo rows in MOBILE_CARD through the application's shared DbHelper, keyed
 * by cardId. Queries filter on pageId, isAdd (the doc comments give '1' as the user's cards, '0'
 * as optional), isUserConfigure and cardType, and are ordered by cardSort. Filter values are
 * spliced straight into the SQL text, except in getCardByID and the id-based update and delete.
 * updataCardByID() turns every user-configurable card on page '1' back to optional, and
 * updataCardByID(id) marks one card added, so a caller can reset and then re-add its chosen cards.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.CardInfo;

import java.util.List;

public class CardDao {

	private BaseBusApplication ap;
	DbHelper db;

	public CardDao(Context context) {
		ap = (BaseBusApplication) context.getApplicationContext();
		db = ap.db;
		db.checkOrCreateTable(CardInfo.class);
	}

	/**
	 * 插入更新卡片信息
	 * 
	 * @param vo
	 * @return 卡片id
	 */
	public String saveOrUpdateCard(CardInfo vo) {
		// Cards are matched by cardId, not by an id column.
		CardInfo appinfo = getCardByID(vo.getCardId());
		if (appinfo != null) {
			db.update(vo);
		} else {
			db.save(vo);
		}
		// Returns the card's id whether it was inserted or updated.
		return vo.getCardId();
	}

	/**
	 * <p>
	 * getCardById
	 * </p>
	 * 
	 * @param id
	 * @return 卡片
	 */
	public CardInfo getCardByID(String id) {
		CardInfo vo = db.queryFrist(CardInfo.class, ":cardId = ?", id);
		return vo;
	}

	public List<CardInfo> getCardList() {
		List<CardInfo> list = db.queryList(CardInfo.class, "1=1  order by cardSort ");
		return list;
	}
	
	public List<CardInfo> getHomeCardList(String type) {
		// type "1" lists page '1' cards with isAdd '1'; type "0" lists page '1' cards with isAdd
		// '0'.
		List<CardInfo> list = db.queryList(CardInfo.class, "1=1  and isAdd = '"+type+"' and pageId='1' order by cardSort ");
		return list;
	}	
	
	/***
	 * 根据页面查询卡片
	 * <p>
	 * getCardByPage
	 * </p>
	 * 
	 * @return 卡片list
	 */
	public List<CardInfo> getCardByPage(String pageid) {
		List<CardInfo> list = db.queryList(CardInfo.class, "1=1  and pageId = '"+pageid+"'  order by cardSort ");
		return list;
	}
	
	/**
	 * 首页的卡片 并且是配置
	 * <p>
	 * getHomeCardList2
	 * </p>
	 * 
	 * @return 被配置的卡片list
	 */
	public List<CardInfo> getHomeCardList2() {
		// Gives the same rows and order as getCardList("1", "1").
		List<CardInfo> list = db.queryList(CardInfo.class, "pageId='1'and isUserConfigure ='1' and isAdd = '1' order by cardSort ");
		return list;
	}
	
	
	/**
	 * <p>
	 * getCardList
	 * </p>
	 * 
	 * @return 卡片list
	 */
	public List<CardInfo> getCardList(String type) {
		// Only cards with cardType '0' on any page, filtered by isAdd.
		List<CardInfo> list = db.queryList(CardInfo.class, "1=1 and cardType ='0' and isAdd = '"+type+"' order by cardSort ");
		return list;
	}
	
	/**
	 * 获取进行配置的卡片
	 * <p>
	 * getCardList
	 * </p>
	 * 
	 * @param type
	 *            1 是我的卡片，0是可选卡片
	 * @return 卡片list
	 */
	public List<CardInfo> getCardList(String type,String page) {
		// Example: type "0", page "2" lists the optional, user-configurable cards of page '2'.
		List<CardInfo> list = db.queryList(CardInfo.class, "1=1 and pageId ='"+page+"' and isUserConfigure ='1' and isAdd = '"+type+"' order by cardSort ");
		return list;
	}

	/**
	 * 卸载卡片
	 * <p>
	 * deleteCardByID
	 * </p>
	 * 
	 * @param id
	 * @return true成功 false失败
	 */
	public boolean deleteCardByID(String id) {
		try {
			db.getDb().execSQL("delete from MOBILE_CARD where cardId = ?", new Object[] { id });
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/***
	 * 卸载首页卡片都为可选卡片
	 * 
	 * @return true成功 false失败
	 */
	public boolean updataCardByID() {
		try {
			// Cards on page '1' with isUserConfigure other than '1' keep their isAdd value.
			db.getDb().execSQL("UPDATE MOBILE_CARD SET isAdd='0' where   pageId ='1' and isUserConfigure ='1' ");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/***
	 * 将卡片设为已添加的卡片
	 * 
	 * @param id
	 * @return true成功 false失败
	 */
	public boolean updataCardByID(String id) {
		try {
			// Returns true even if no card has this id; false only when execSQL throws.
			db.getDb().execSQL("UPDATE MOBILE_CARD SET isAdd='1' where cardId = ?", new Object[] { id });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int countNum() {
		Cursor c = db.getDb().rawQuery("select count(*) from MOBILE_CARD ", null);
		Integer count = 0;
		if (c.moveToNext()) {
			// count(*) always returns one row, so this reads the card total.
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
}
