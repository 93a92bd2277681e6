package com.iflytek.mobilex.hybrid.prefer;

import static org.junit.Assert.assertEquals;


import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginPreferTest {

    @Test
    public void pageStoresValuesAndReadsThemBack() {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("StoragePlugin", "add", "onAdd", "{\"name\":\"张三\",\"age\":18,\"vip\":true}");
        assertEquals("javascript:onAdd(null,10000,\"\",false);", screen.lastScript());

        screen.exec("StoragePlugin", "get", "onGet", "{\"key\":\"name,age,vip\"}");
        assertEquals("javascript:onGet({\"name\":\"张三\",\"age\":18,\"vip\":true},10000,\"\",false);",
                screen.lastScript());

        screen.exec("StoragePlugin", "get", "onGet", "{}");
        assertEquals("javascript:onGet(null,20004,\"缺少参数key\",false);", screen.lastScript());
    }
}
