/*
 * Starts CommonWebActivity with a page URL and drives StoragePlugin through the page bridge. It
 * stores several values, reads them back by a comma-separated key list, and tries a read without a
 * key.
 */
package com.iflytek.mobilex.hybrid.prefer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.activity.CommonWebActivity;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PluginPreferTest {

    @Test
    public void pageStoresValuesAndReadsThemBack() {
        // CommonWebActivity started as RootManager starts it
        String page = "file://" + RuntimeEnvironment.getApplication().getFilesDir() + "/cip/public/wcportal/0.0.1/page/my.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", page);
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The web view is found under id 100, the same id WebTestActivity looks it up by.
        WebView webView = (WebView) screen.findViewById(100);
        assertEquals(page, Shadows.shadowOf(webView).getLastLoadedUrl());
        // what the page's script does: window.CrossBridge.exec(plugin, action, callbackId, argsJson)
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge)
                Shadows.shadowOf(webView).getJavascriptInterface("CrossBridge");

        bridge.exec("StoragePlugin", "add", "onAdd", "{\"name\":\"张三\",\"age\":18,\"vip\":true}");
        assertEquals("javascript:onAdd(null,10000,\"\",false);", Shadows.shadowOf(webView).getLastLoadedUrl());

        bridge.exec("StoragePlugin", "get", "onGet", "{\"key\":\"name,age,vip\"}");
        // The number and boolean come back with their JSON types rather than as strings.
        assertEquals("javascript:onGet({\"name\":\"张三\",\"age\":18,\"vip\":true},10000,\"\",false);",
                Shadows.shadowOf(webView).getLastLoadedUrl());

        bridge.exec("StoragePlugin", "get", "onGet", "{}");
        // An empty argument object answers 20004 with a message about the missing key.
        assertEquals("javascript:onGet(null,20004,\"缺少参数key\",false);", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
