/*
 * Opens GestureActivity the way a first gesture setup does, with title_name set to first and a
 * stored gesture_phone. It checks that the title and hint TextViews show the setup strings. The
 * activity reaches those views only through @ViewInject, so the expected texts show that the
 * injected fields were bound.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gesture screen's title and hint views are known to it only through @ViewInject. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class GestureActivityInjectionTest {

    @Test
    public void firstGestureScreenShowsItsInjectedTitleAndHint() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // gesture_phone is stored before launch to match the state in which the setup screen is
        // opened.
        app.setString("gesture_phone", "13800000000");
        // 与 GestureSettingActivity 打开首次设置时的 Intent 相同
        Intent intent = new Intent(app, GestureActivity.class);
        intent.putExtra("title_name", "first");

        GestureActivity activity = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.gestures_setting),
                ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(app.getString(R.string.please_draw_gestures),
                ((TextView) activity.findViewById(R.id.login_toast)).getText().toString());
    }
}
