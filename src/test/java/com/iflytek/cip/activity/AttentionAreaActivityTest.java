/*
 * Logs a new user in against the local server, opens the followed-area list, adds a county through
 * the picker screen, and then unfollows it. Activity results are not routed between screens here.
 * The test therefore builds the picker from the intent the list screen started, and afterwards
 * feeds RESULT_OK back to the list screen by hand. The loaded helper polls until the list holds
 * the wanted number of entries, then lays the list out so its rows exist as child views.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Followed areas: add one through the area picker, then stop following it from the list's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class AttentionAreaActivityTest extends WithServer {

    private static ListView loaded(AttentionAreaActivity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.attention_list);
        // At most 500 idle rounds; if the count never arrives, the assertion below fails with the
        // actual count instead of hanging.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != count; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(count, list.getAdapter().getCount());
        // An unlaid ListView has no child views, so a fixed 480 by 800 layout is needed before
        // getChildAt can return rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void addedAreaIsListedAndCanBeUnfollowed() {
        LoginActivityTest.register("13800000301", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000301", "abc123");
        AttentionAreaActivity screen = Robolectric.buildActivity(AttentionAreaActivity.class).setup().get();
        loaded(screen, 0);

        screen.findViewById(R.id.attention_add).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectAreaActivity picker = Robolectric.buildActivity(SelectAreaActivity.class, add).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.select_area_gv);
        Button fenyi = null;
        // The grid's buttons only exist after layout, and its items arrive with the server's
        // answer, so each round idles, lays the grid out again, and searches the buttons by label.
        for (int i = 0; i < 500 && fenyi == null; i++) {
            LoginActivityTest.idle();
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            for (int c = 0; c < grid.getChildCount(); c++) {
                Button b = (Button) grid.getChildAt(c).findViewById(R.id.adapter_select_area_btn);
                if ("分宜县".equals(b.getText().toString())) {
                    fenyi = b;
                }
            }
        }
        fenyi.performClick();
        LoginActivityTest.idle();
        // Clicking login_txtRegister confirms the choice in the picker, and the loop below waits
        // until the picker finishes.
        picker.findViewById(R.id.login_txtRegister).performClick();
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        // Delivered with null data; the list screen is expected to reload from the server, which
        // the next line waits for as one entry.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);

        ListView list = loaded(screen, 1);
        assertEquals("分宜县", ((TextView) list.getChildAt(0).findViewById(R.id.tv_community_street)).getText().toString());

        list.getChildAt(0).findViewById(R.id.uiiv_attention).performClick();
        // The menu is found as the latest popup window the application shadow recorded, not
        // through the screen's own views.
        PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.take_photo).performClick(); // 取消关注
        loaded(screen, 0);
    }
}
