/*
 * Checks AppDao against the business database: saving an AppInfo whose id already exists updates
 * that row, lists filter by install state or app type and come back ordered by sort, and deleting
 * by id removes a single row. The app helper builds records that differ only in id, type, install
 * flag and sort, and sets appId to "app-" plus the id.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** 应用信息存在业务数据库的 MOBILE_APP 表：按 id 保存或更新，按安装状态/类型列出，按 id 删除。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseBusApplication.class)
public class AppDaoTest {

    private static AppInfo app(String id, String type, String installed, int sort) {
        AppInfo a = new AppInfo();
        a.setId(id);
        a.setAppId("app-" + id);
        a.setAppType(type);
        a.setIsInstall(installed);
        a.setIsInStore("1");
        a.setSort(sort);
        return a;
    }

    @Test
    public void savesUpdatesListsAndDeletes() {
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdateAppInfo(app("1", "HTML", "0", 2));
        dao.saveOrUpdateAppInfo(app("1", "HTML", "1", 2));   // 同一 id 再存是更新
        dao.saveOrUpdateAppInfo(app("2", "NATIVE", "1", 1));
        dao.saveOrUpdateAppInfo(app("3", "HTML", "1", 0));
        // Three ids saved four times leave three rows, so the second save of id 1 updated rather
        // than inserted.
        assertEquals(3, dao.countNum());
        assertEquals("app-1", dao.getAppInfoByAppID("app-1").getAppId());

        List<AppInfo> installed = dao.getAppInfoList("1");
        // All three are installed, because the update changed id 1's flag from 0 to 1.
        assertEquals(3, installed.size());
        assertEquals("3", installed.get(0).getId());   // 按 sort 排序
        // No row keeps install flag 0 after that update.
        assertEquals(0, dao.getAppInfoList("0").size());
        // "class" returns only the two HTML records (ids 1 and 3), not the NATIVE one, so the
        // argument is not just an install flag.
        List<AppInfo> installedWeb = dao.getAppInfoList("class");
        assertEquals(2, installedWeb.size());
        assertEquals(1, dao.getAppInfoList("NATIVE").size());

        // Deletes by the row id "1", not by the appId "app-1".
        dao.deleteAppInfoByID("1");
        assertNull(dao.getAppInfoByID("1"));
        assertEquals(2, dao.countNum());
    }
}
