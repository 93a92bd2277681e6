/*
 * Checks CardDao's home-card configuration. Four cards are stored, the no-argument updataCardByID
 * clears the user's home cards, and updataCardByID with an id adds one back. getHomeCardList2
 * returns the user's added cards ordered by cardSort, while other queries list by page or by
 * flags.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import static org.junit.Assert.assertEquals;

import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** 首页卡片配置：卸载全部可配置卡片后逐个添加，我的卡片按 cardSort 列出。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseBusApplication.class)
public class CardDaoTest {

    private static CardInfo card(String id, String page, String configurable, int sort) {
        CardInfo c = new CardInfo();
        c.setCardId(id);
        c.setPageId(page);
        c.setIsUserConfigure(configurable);
        c.setIsAdd("1");
        c.setCardType("0");
        c.setCardSort(sort);
        return c;
    }

    @Test
    public void userConfiguresTheHomeCards() {
        CardDao dao = new CardDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdateCard(card("a", "1", "1", 2));
        dao.saveOrUpdateCard(card("b", "1", "1", 1));
        dao.saveOrUpdateCard(card("c", "1", "0", 0));   // 固定卡片，不受配置影响
        dao.saveOrUpdateCard(card("d", "2", "1", 0));

        dao.updataCardByID();
        // After the reset the user's home list is empty.
        assertEquals(0, dao.getHomeCardList2().size());
        // Two records match the flags "0" and "1" after the reset.
        assertEquals(2, dao.getCardList("0", "1").size());

        dao.updataCardByID("a");
        dao.updataCardByID("b");
        List<CardInfo> mine = dao.getHomeCardList2();
        assertEquals(2, mine.size());
        // b comes first because its cardSort of 1 is below a's 2.
        assertEquals("b", mine.get(0).getCardId());
        // Page 1 lists three cards: a and b, which were added back, plus the fixed card c.
        assertEquals(3, dao.getHomeCardList("1").size());
        // Card d is the only card on page 2.
        assertEquals(1, dao.getCardByPage("2").size());
    }
}
