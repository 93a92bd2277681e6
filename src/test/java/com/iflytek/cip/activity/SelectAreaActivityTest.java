/*
 * Robolectric tests of the area pickers against a local MServer. The grid tests click
 * SelectAreaActivity's buttons level by level, waiting for each level to arrive. They check the
 * AreaBean posted on MessageBus and the path list, including after a request fails while the
 * server is down. The search test types into SearchZoneActivity and counts the list rows.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.MServer;

/** The area pickers against the mserver stand-in: the province/city/district grid and the community search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SelectAreaActivityTest {

    private static MServer server;
    /**
     * Collects the AreaBeans posted on MessageBus while this instance is registered; JUnit creates
     * a new instance, and so an empty list, for every test.
     */
    private final List<AreaBean> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Subscribe
    public void onArea(AreaBean area) {
        posted.add(area);
    }

    /** The grid's button showing the text, once the server's answer has filled it. */
    private static Button button(GridView grid, String text) {
        // GridView creates its child views only during layout, so every round idles, measures and
        // lays it out again. 480x800 is simply a size large enough to show the buttons. After 500
        // rounds without an enabled match the test fails.
        for (int i = 0; i < 500; i++) {
            LoginActivityTest.idle();
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            for (int c = 0; c < grid.getChildCount(); c++) {
                Button b = (Button) grid.getChildAt(c).findViewById(R.id.adapter_select_area_btn);
                if (text.equals(b.getText().toString()) && b.isEnabled()) {
                    return b;
                }
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void chosenDistrictGoesToTheHomeScreen() {
        // 首页选择区域：mode 0
        SelectAreaActivity screen = Robolectric.buildActivity(SelectAreaActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.select_area_gv);
        // Waiting for the town button confirms that the district's next level has loaded before
        // the confirm click.
        button(grid, "分宜县").performClick();
        button(grid, "分宜镇");
        // Registered only around the confirm click, so posted holds just what that click sends.
        MessageBus.getBusInstance().register(this);
        // In this layout the confirm control uses the id login_txtRegister.
        screen.findViewById(R.id.login_txtRegister).performClick();
        MessageBus.getBusInstance().unregister(this);

        // Exactly one post, and it names the district that was chosen, not the town shown beneath
        // it.
        assertEquals(1, posted.size());
        assertEquals("分宜县", posted.get(0).areaName);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aFailedRequestLeavesTheGridToPickAgain() throws Exception {
        SelectAreaActivity screen = Robolectric.buildActivity(SelectAreaActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.select_area_gv);
        Button district = button(grid, "分宜县");
        int port = server.getPort();
        // Stopping the server makes the next-level request fail; finally restarts it on the same
        // port so that cip.server stays valid.
        server.stop();
        Button other;
        try {
            district.performClick(); // 服务端不可达，下一级区域取不到
            // After the failure the grid still offers the districts, so another one can be picked.
            other = button(grid, "渝水区");
        } finally {
            server = MServer.start(port);
        }
        other.performClick();
        button(grid, "城南街道");
        ListView path = (ListView) screen.findViewById(R.id.select_area_lv);
        // The path holds only the district picked after the failure; the failed pick leaves no
        // entry.
        assertEquals(1, path.getAdapter().getCount());
        assertEquals("渝水区", ((AreaBean) path.getAdapter().getItem(0)).areaName);
    }

    @Test
    public void searchedCommunityIsHandedBack() {
        SearchZoneActivity screen = Robolectric.buildActivity(SearchZoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_zone_name)).setText("社区");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.community_list)).getRefreshableView();
        // Wait for six rows: the four communities plus the header and footer hint rows.
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 6; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(4 + 2, list.getAdapter().getCount()); // 四个社区与上下两个提示行

        ((EditText) screen.findViewById(R.id.edt_zone_name)).setText("北湖");
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 3; i++) {
            LoginActivityTest.idle();
        }
        // With three rows (hint, one match, hint), position 1 is the only community.
        list.performItemClick(null, 1, 1);

        AreaBean area = (AreaBean) shadowOf(screen).getResultIntent().getSerializableExtra("AreaBean");
        assertEquals("北湖社区", area.areaName);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ((EditText) screen.findViewById(R.id.edt_zone_name)).setText("无此社区");
        // Two rows means only the hint rows are left, and the empty-result view cdsv_data must be
        // showing.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 2; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cdsv_data).getVisibility());
    }
}
