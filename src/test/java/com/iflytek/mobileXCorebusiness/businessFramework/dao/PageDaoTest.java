/*
 * Checks PageDao: pages are saved through saveOrUpdateCard keyed by page number, getPageList
 * orders them by sort, and deletePageByID removes one page by its number.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import static org.junit.Assert.assertEquals;

import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** 页面存在 MOBILE_PAGE 表：按页面编号保存或更新，按 sort 列出，按编号删除。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseBusApplication.class)
public class PageDaoTest {

    @Test
    public void pagesAreListedInTheirOrder() {
        PageDao dao = new PageDao(RuntimeEnvironment.getApplication());
        PageInfo home = new PageInfo();
        home.setPageId("1");
        home.setSort(2);
        PageInfo mine = new PageInfo();
        mine.setPageId("2");
        mine.setSort(1);
        dao.saveOrUpdateCard(home);
        dao.saveOrUpdateCard(mine);
        // Saving page 2 again must update it, not duplicate it, or the size below would be 3.
        dao.saveOrUpdateCard(mine);

        List<PageInfo> pages = dao.getPageList();
        assertEquals(2, pages.size());
        // Page 2 comes first because its sort of 1 is below page 1's sort of 2.
        assertEquals("2", pages.get(0).getPageId());
        dao.deletePageByID("2");
        // One page is left after page 2 is deleted.
        assertEquals(1, dao.countNum());
    }
}
