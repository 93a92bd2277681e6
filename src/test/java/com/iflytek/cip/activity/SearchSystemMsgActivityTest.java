/*
 * Covers the system notice list, the notice search, and the link from a notice's detail to another
 * page; both lists are paged and filled from the server. Six notices titled 停水通知1 to 停水通知6 are
 * published once for the class, and each test logs in with its own phone. titles polls a list
 * until it holds the expected number of rows. openAndReturn taps a notice, builds the detail
 * screen from the started intent, hands back a cancelled result and waits for the list to be
 * replaced, so the tests can check that rows come back without repeats.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system notices, listed and searched page by page, each once after returning from one; a notice's 更多 opening the page it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SearchSystemMsgActivityTest extends WithServer {

    /**
     * Extension data attached to each published notice; the last test expects this whole string
     * after params= in the URL of the page it names.
     */
    private static final String EXTEND = "{\"goPath\":\"com.iflytek.cip.activity.CrossActivity@\",\"type\":\"2\",\"url\":\"services.html\"}";

    @BeforeClass
    public static void publishNotices() {
        for (int i = 1; i <= 6; i++) {
            LoginActivityTest.server.publishNotice("停水通知" + i, "明日停水", EXTEND);
        }
    }

    /**
     * Registers the phone with password abc123 and logs in; the login screen is not used after
     * that.
     */
    private static void login(String phone) {
        LoginActivityTest.register(phone, "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123");
    }

    private static SearchSystemMsgActivity search(String phone) {
        login(phone);
        return Robolectric.buildActivity(SearchSystemMsgActivity.class).setup().get();
    }

    /**
     * Measures and lays out the list at 480 by 2400 so the drag from y 600 to y 200 falls inside
     * it, then performs the drag.
     */
    private static void pullUp(PullToRefreshListView results) {
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 2400);
        SearchZoneActivityTest.pullUp(results);
    }

    /** Opens the notice at the position and comes back from it; returns the titles listed once the list is asked for again. */
    private static List<String> openAndReturn(Activity screen, ListView list, int position) {
        // The first data row is kept by identity. The wait below ends once a different object sits
        // there, which is how the reload after returning is detected.
        Object first = list.getItemAtPosition(list.getHeaderViewsCount());
        // Counts data rows only, leaving out header and footer rows; the reloaded list must reach
        // this count again.
        int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        list.performItemClick(null, position, position);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The detail screen is built from the very intent the list started, so it runs with that
        // notice's extras.
        Robolectric.buildActivity(SystemMsgDetailActivity.class, open).setup();
        // Delivers a cancelled result for the same intent, as returning from the detail screen
        // would.
        shadowOf(screen).receiveResult(open, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 500 && list.getItemAtPosition(list.getHeaderViewsCount()) == first; i++) {
            LoginActivityTest.idle();
        }
        return titles(list, count);
    }

    /** The titles listed once the server's answer has come, waiting until there are n of them. */
    private static List<String> titles(ListView list, int n) {
        List<String> titles = new ArrayList<>();
        // With n of zero the loop never runs and an empty list is returned at once. A caller
        // expecting no rows must therefore wait on something else first, as the empty view test
        // does.
        for (int i = 0; i < 500 && titles.size() != n; i++) {
            LoginActivityTest.idle();
            titles.clear();
            for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
                titles.add(((MsgSysContent) list.getItemAtPosition(p)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void newKeywordStartsAtTheFirstPage() {
        SearchSystemMsgActivity screen = search("13800001601");
        PullToRefreshListView results = (PullToRefreshListView) screen.findViewById(R.id.search_content_listview);
        EditText keywords = (EditText) screen.findViewById(R.id.et_search);
        keywords.setText("停水");
        // The first page holds five of the six 停水 notices and the pull-up brings the sixth. That
        // sixth row being 停水通知1 shows the newest notices come first.
        assertEquals(5, titles(results.getRefreshableView(), 5).size());
        pullUp(results);
        assertEquals("停水通知1", titles(results.getRefreshableView(), 6).get(5));

        // The new keyword's single result replaces the six rows rather than being added to them.
        keywords.setText("升级");
        assertEquals("[系统升级通知]", titles(results.getRefreshableView(), 1).toString());
    }

    @Test
    public void noticesShowOnceWithTheirReadMarkAfterReturningFromOne() {
        login("13800001603");
        SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        PullToRefreshListView notices = (PullToRefreshListView) screen.findViewById(R.id.lv_system_msg);
        ListView list = notices.getRefreshableView();
        assertEquals(5, titles(list, 5).size());
        pullUp(notices);
        List<String> all = titles(list, 8);
        assertEquals(8, all.size());

        // Row 7 is opened; the reloaded list must equal the eight titles, and that row must now
        // show read status "1".
        assertEquals(all, openAndReturn(screen, list, 7));
        assertEquals("1", ((MsgSysContent) list.getItemAtPosition(7)).getReadStatus());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyViewAndReturningShowsEachOnce() {
        SearchSystemMsgActivity screen = search("13800001604");
        PullToRefreshListView results = (PullToRefreshListView) screen.findViewById(R.id.search_content_listview);
        EditText keywords = (EditText) screen.findViewById(R.id.et_search);
        keywords.setText("停水");
        titles(results.getRefreshableView(), 5);
        pullUp(results);
        List<String> found = titles(results.getRefreshableView(), 6);
        assertEquals(6, found.size());
        assertEquals(found, openAndReturn(screen, results.getRefreshableView(), 6));

        keywords.setText("地震演练");
        View empty = screen.findViewById(R.id.cdsv_data);
        // Polls for the empty view rather than for the rows, since titles returns at once when
        // zero rows are asked for.
        for (int i = 0; i < 500 && empty.getVisibility() != View.VISIBLE; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, titles(results.getRefreshableView(), 0).size());
        assertEquals("没有相关内容，换个试试~", ((TextView) empty.findViewById(R.id.tv_text_01)).getText().toString());
    }

    @Test
    public void moreOfAFoundNoticeOpensThePageItNames() {
        SearchSystemMsgActivity screen = search("13800001602");
        PullToRefreshListView results = (PullToRefreshListView) screen.findViewById(R.id.search_content_listview);
        ((EditText) screen.findViewById(R.id.et_search)).setText("停水通知6");
        titles(results.getRefreshableView(), 1);
        results.getRefreshableView().performItemClick(null, 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class, open).setup().get();

        // 页面脚本：Cross.exec("systemNoticePlugin", "newsMore", {params: {obj: 消息 JSON}})
        String obj = new Gson().toJson(open.getSerializableExtra("msgSysContent"));
        // The WebView is the first child of web_layout.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_layout)).getChildAt(0);
        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("systemNoticePlugin", "newsMore", "onMore",
                        new Gson().toJson(Collections.singletonMap("params", Collections.singletonMap("obj", obj))));
        LoginActivityTest.idle();

        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(new ComponentName(detail, CrossActivity.class), more.getComponent());
        // The url field services.html becomes the page path under /page/, followed by the whole
        // extension string as params. The assertion message shows the actual URL on failure.
        assertTrue(more.getStringExtra("extra_url"), more.getStringExtra("extra_url").endsWith("/page/services.html?params=" + EXTEND));
    }

    @Test
    public void tappingTheHistoryFooterOpensNothing() {
        SearchSystemMsgActivity screen = search("13800001605");
        PullToRefreshListView results = (PullToRefreshListView) screen.findViewById(R.id.search_content_listview);
        ((EditText) screen.findViewById(R.id.et_search)).setText("停水通知6");
        titles(results.getRefreshableView(), 1);
        results.getRefreshableView().performItemClick(null, 1, 1); // 打开过的通知记入搜索历史
        // Takes the detail screen's start off the queue, so the check below on the new screen is
        // not answered by it.
        shadowOf(screen).getNextStartedActivity(); // 通知详情

        SearchSystemMsgActivity again = Robolectric.buildActivity(SearchSystemMsgActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history_listview);
        assertEquals(2, history.getCount()); // 一条历史 + “清空”行
        // Position 1 is the clear row after the single history entry, and tapping it starts no
        // screen.
        history.performItemClick(null, 1, 1);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
