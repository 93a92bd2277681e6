/*
 * Walks the zone chooser through its three server-loaded levels and checks the three AreaBeans it
 * returns. pick polls the looper until the grid's adapter holds an item with the wanted name, then
 * clicks that item. The district and street levels are shown in choose_gridview, and communities
 * appear in choose_zone_gridview.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing a community: district, then street, then community, each level loaded from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class ChooseZoneActivityTest extends WithServer {

    /** Waits for the level's answer, then taps the item with that name. */
    private static void pick(GridView grid, String name) {
        // Up to 500 rounds; the adapter can be null before the first answer arrives, so it is
        // checked on every pass.
        for (int i = 0; i < 500; i++) {
            LoginActivityTest.idle();
            for (int j = 0; grid.getAdapter() != null && j < grid.getAdapter().getCount(); j++) {
                AreaBean area = (AreaBean) grid.getAdapter().getItem(j);
                if (name.equals(area.getAreaName())) {
                    // performItemClick needs a view, so one is built from the adapter with no view
                    // to reuse, and the position doubles as the id.
                    grid.performItemClick(grid.getAdapter().getView(j, null, grid), j, j);
                    return;
                }
            }
        }
        // Fails with the missing name once all rounds pass without a match.
        throw new AssertionError("no " + name);
    }

    @Test
    public void districtStreetAndCommunityAreReturned() {
        ChooseZoneActivity screen = Robolectric.buildActivity(ChooseZoneActivity.class).setup().get();
        GridView levels = (GridView) screen.findViewById(R.id.choose_gridview);
        pick(levels, "渝水区");
        pick(levels, "城南街道");
        pick((GridView) screen.findViewById(R.id.choose_zone_gridview), "仙来社区");

        // Choosing a community finishes the screen with RESULT_OK and all three levels as
        // serializable extras.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("渝水区", ((AreaBean) result.getSerializableExtra("area")).getAreaName());
        assertEquals("城南街道", ((AreaBean) result.getSerializableExtra("street")).getAreaName());
        assertEquals("仙来社区", ((AreaBean) result.getSerializableExtra("zone")).getAreaName());
    }
}
