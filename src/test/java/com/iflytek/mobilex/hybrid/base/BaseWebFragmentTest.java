/*
 * Checks that a BaseWebFragment page hosted in a support FragmentActivity loads its URL and passes
 * activity and permission results back to the plugin that asked for them. PageFragment builds its
 * own view and uses that root as the web container. It also registers AskPlugin, whose result
 * hooks write into the fragment's result field.
 */
package com.iflytek.mobilex.hybrid.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    /** A web page in a fragment of a FragmentActivity, as the home screen's tabs are. */
    public static class PageFragment extends BaseWebFragment {
        String result;
        final AbsPlugin asker = new AbsPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                result = requestCode + ":" + resultCode;
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                result = requestCode + ":" + permissions[0] + ":" + grantResults[0];
            }
        };

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough because buildWebContainer hands this same root back as
            // the web container.
            return new FrameLayout(getActivity());
        }

        @Override
        protected ViewGroup buildWebContainer(View root) {
            return (ViewGroup) root;
        }

        @Override
        protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
            super.loadConfig(context, preferences, entries);
            entries.add(new PluginEntry("AskPlugin", asker));
        }
    }

    @Test
    public void resultsReachThePluginOfAFragmentPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // commitNow runs the transaction at once, so the fragment's view and web view exist before
        // loadUrl.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.loadUrl(WebTestActivity.PAGE);
        // getView() on mAppView gives the WebView whose last loaded URL the shadow reports.
        assertEquals(WebTestActivity.PAGE, Shadows.shadowOf((WebView) page.mAppView.getView()).getLastLoadedUrl());

        Intent pick = new Intent(Intent.ACTION_PICK);
        page.asker.activityInterface.startActivityForResult(page.asker, pick, 7);
        Shadows.shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The plugin sees its own request code 7 and RESULT_OK (-1) after the result passes
        // through the host activity.
        assertEquals("7:-1", page.result);

        page.asker.activityInterface.requestPermissions(page.asker, 8, new String[]{"android.permission.CAMERA"});
        // The code the host actually used is read back from the shadow rather than assumed to be
        // 8. It is then replayed to the host as the system would.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // The plugin still receives its own code 8 and grant 0.
        assertEquals("8:android.permission.CAMERA:0", page.result);
    }
}
