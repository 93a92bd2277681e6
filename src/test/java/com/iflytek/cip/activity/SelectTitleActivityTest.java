/*
 * Builds SelectTitleActivity with a current title and a JSON list of three dataKey/dataValue
 * entries. It then taps the third row and presses the submit button. Finally it checks that the
 * activity finishes with RESULT_OK and that row's dataValue in the "title" extra.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The help page's title picker: opens on the current title, hands back the one the user taps. */
@RunWith(RobolectricTestRunner.class)
public class SelectTitleActivityTest {

    @Test
    public void returnsTheTappedTitle() {
        // 与 HelpFeedbackActivity 的 HelpSelectTitle 相同的参数
        Intent intent = new Intent().putExtra("titleName", "投诉")
                .putExtra("titleList", "[{\"dataKey\":\"1\",\"dataValue\":\"咨询\"},{\"dataKey\":\"2\",\"dataValue\":\"投诉\"},"
                        + "{\"dataKey\":\"3\",\"dataValue\":\"建议\"}]");
        ActivityController<SelectTitleActivity> controller = Robolectric.buildActivity(SelectTitleActivity.class, intent).setup();
        SelectTitleActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_select_title);
        // The list is measured and laid out by hand so that it has child row views; getChildAt(2)
        // below needs a real row to hand to performItemClick.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getCount());

        // Position 2 is the third entry, {"3","建议"}, so 建议 is the title expected back.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Idling runs whatever the click posted to the main looper, and the second layout
        // refreshes the rows before submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 800);
        screen.findViewById(R.id.gender_submit).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("建议", shadow.getResultIntent().getStringExtra("title"));
    }
}
