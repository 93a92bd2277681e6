/*
 * Runs its own MServer and points the cip.server system property at it before any test runs. A
 * SelectAreaDialog on a bare activity fills its city grid only after the server replies, so the
 * test polls until the adapter has rows. It then expects one city, 新余市, clicks it, and checks that
 * the listener got area code 360500000000 and the dialog closed.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.OnItemListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.MServer;

/** The home screen's city picker: lists the open cities from the server and hands the tapped one to its listener. */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaDialogTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started with 0 and then asked for its port, so the URL is built from the
        // port it actually got.
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after all tests in the class, since it was started once before them.
        server.stop();
    }

    @Test
    public void tappedCityReachesTheListenerAndClosesTheDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<AreaBean> chosen = new ArrayList<AreaBean>();
        SelectAreaDialog dialog = new SelectAreaDialog(activity, new OnItemListener() {
            @Override
            public void refresh(AreaBean areaBean) {
                chosen.add(areaBean);
            }
        });
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.select_area_dialog_gv);
        ListAdapter cities = grid.getAdapter();
        // The count grows only after the reply arrives. The loop alternates idling the main looper
        // with 20 ms sleeps, for up to 500 rounds, or about 10 seconds of sleep.
        for (int i = 0; i < 500 && cities.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, cities.getCount());

        Button city = (Button) cities.getView(0, null, grid).findViewById(R.id.adapter_select_area_btn);
        assertEquals("新余市", city.getText().toString());
        city.performClick();

        assertEquals("360500000000", chosen.get(0).getAreaCode());
        assertFalse(dialog.isShowing());
    }
}
