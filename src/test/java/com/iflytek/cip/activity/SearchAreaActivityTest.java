/*
 * Follows an area through the search screen opened in add-area mode, then checks the follow and
 * the search history. A user is registered first so the follow is made for a logged-in account.
 * The test listens on the app's Otto bus for the area ID posted on success, then reopens the
 * screen to read the history.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Area search while adding a followed area: the chosen suggestion is followed and kept in the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SearchAreaActivityTest extends WithServer {

    /**
     * Area IDs received from the bus; Otto hands any posted String to onFollowed while this
     * instance is registered.
     */
    private final List<String> followed = new ArrayList<>();

    @Subscribe
    public void onFollowed(String areaId) {
        followed.add(areaId);
    }

    @Test
    public void chosenSuggestionIsFollowedAndRemembered() {
        RegisterActivityTest.registered("13800000701");
        Intent addArea = new Intent().putExtra("mode", SelectAreaActivity.MODE_FROM_ADD_AREA);
        SearchAreaActivity screen = Robolectric.buildActivity(SearchAreaActivity.class, addArea).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("分宜");
        ListView suggest = (ListView) screen.findViewById(R.id.search_suggest);
        for (int i = 0; i < 500 && suggest.getAdapter().getCount() < 2; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(2, suggest.getAdapter().getCount()); // 分宜县、分宜镇

        // The test is registered only around the tap and unregistered after it, since the bus is
        // one shared instance that would otherwise keep this test object subscribed.
        MessageBus.getBusInstance().register(this);
        suggest.performItemClick(null, 0, 0);
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        MessageBus.getBusInstance().unregister(this);

        assertEquals(1, followed.size()); // 关注成功时发出区域ID
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SearchAreaActivity again = Robolectric.buildActivity(SearchAreaActivity.class, addArea).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history);
        assertEquals("分宜", history.getAdapter().getItem(0));
        assertEquals(2, history.getCount()); // “分宜” + “清空”行
        // Tapping the clear row, which comes after the single history entry, leaves the search
        // field empty.
        history.performItemClick(null, 1, 1);
        assertEquals("", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
    }
}
