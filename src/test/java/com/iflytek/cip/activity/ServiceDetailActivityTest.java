/*
 * Starts ServiceDetailActivity on the full address that the application builds from a relative
 * page path, and waits for that page to load. It then reads the id back out of the address and
 * sends it in a bridge request, expecting the service named 社保查询 in the reply's data.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 服务详情：打开服务数据中的页面地址（appLinkUrl），页面取该服务。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class ServiceDetailActivityTest extends WithServer {

    @Test
    public void pageShowsTheServiceOfItsAddress() throws Exception {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // 服务的 appLinkUrl 为 "service-detail.html?id=1"，页面以 ServiceDetail 路由打开：extra_url 为页面的完整地址
        Intent intent = new Intent(app, ServiceDetailActivity.class).putExtra("extra_url", app.handleUrl("service-detail.html?id=1"));
        ServiceDetailActivity screen = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(100);
        LoginActivityTest.idle();
        assertTrue(InformationListActivityTest.pageOf(web).exists());

        // The id comes from the intent's extra_url rather than being typed in again, so the
        // request follows whatever query handleUrl kept. With "service-detail.html?id=1" it is
        // "1", and the body sent is {"id":"1"}.
        String id = Uri.parse(intent.getStringExtra("extra_url")).getQueryParameter("id");
        assertEquals("社保查询", InformationListActivityTest.request(web, "2bd644ddb00f1a75579e6fd5e9977d48",
                "{\"id\":\"" + id + "\"}").getJSONObject("data").getString("serviceName"));
    }
}
