/*
 * Registers and logs in a user, follows two areas through VolleyUtil requests, and opens
 * AttentionAreaActivity. The row helper lays the list out until a row with the area's name
 * appears. menuOf taps that row's attention icon and returns the popup's content. For 分宜县 the menu
 * offers 设为默认 and 取消关注. Choosing 设为默认 must mark that row as default, clear the mark on 渝水区, and
 * hide 设为默认 in its menu afterwards.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.AttentionAreaActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.activity.LoginActivityTest;
import com.iflytek.cip.activity.WithServer;
import com.iflytek.cip.util.VolleyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The menu of a followed area: "设为默认" makes it the default area, and is not offered for the default one. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoPopupWindowTest extends WithServer {

    /** 关注一个区域，如选区域页面 */
    private static void follow(Activity activity, String areaCode) {
        // A one-element array lets the anonymous Handler set the flag, and that handler runs on
        // the main looper when the request reports back.
        final boolean[] done = new boolean[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", areaCode);
        new VolleyUtil(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        }).init("06a4fa6e4a0345848e4cf237e414b26a", params, 1, false, true, "");
        // Waits until the handler has run, for up to 500 idles. The second follow then starts only
        // after the first has finished, which keeps the order of follows.
        for (int i = 0; i < 500 && !done[0]; i++) {
            LoginActivityTest.idle();
        }
    }

    /** 等列表加载出指定区域，返回它所在的行 */
    private static View row(AttentionAreaActivity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.attention_list);
        // Each round idles, then measures and lays out the list at 480×800 so that the adapter's
        // rows exist as children. Only rows that are laid out are searched.
        for (int i = 0; i < 500; i++) {
            LoginActivityTest.idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (name.equals(((TextView) row.findViewById(R.id.tv_community_street)).getText().toString())) {
                    return row;
                }
            }
        }
        // If the name never appears within 500 rounds, the test fails here rather than later on a
        // null row.
        throw new AssertionError("not listed: " + name);
    }

    private static View menuOf(AttentionAreaActivity screen, View row) {
        row.findViewById(R.id.uiiv_attention).performClick();
        // Reads the application's latest popup, so this must run right after the click that opens
        // the menu.
        return shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void setDefaultMakesTheAreaTheDefaultOne() {
        LoginActivityTest.register("13800000804", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000804", "abc123");
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        follow(any, "360502000000"); // 渝水区，第一个关注的为默认
        follow(any, "360521000000"); // 分宜县
        AttentionAreaActivity screen = Robolectric.buildActivity(AttentionAreaActivity.class).setup().get();

        View menu = menuOf(screen, row(screen, "分宜县"));
        TextView setDefault = (TextView) menu.findViewById(R.id.select_photo);
        assertEquals("设为默认", setDefault.getText().toString());
        assertEquals("取消关注", ((TextView) menu.findViewById(R.id.take_photo)).getText().toString());
        setDefault.performClick();

        // Setting the default goes through the server. Each round finds the 分宜县 row again, as the
        // list may rebuild its rows, until the mark is visible.
        for (int i = 0; i < 500 && row(screen, "分宜县").findViewById(R.id.tv_default_community).getVisibility() != View.VISIBLE; i++) {
            LoginActivityTest.idle();
        }
        View fenyi = row(screen, "分宜县");
        assertEquals(View.VISIBLE, fenyi.findViewById(R.id.tv_default_community).getVisibility());
        assertEquals(View.GONE, row(screen, "渝水区").findViewById(R.id.tv_default_community).getVisibility());
        assertEquals(View.GONE, menuOf(screen, fenyi).findViewById(R.id.select_photo).getVisibility());
    }
}
