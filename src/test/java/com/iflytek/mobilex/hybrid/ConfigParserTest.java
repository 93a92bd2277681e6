/*
 * Checks how ConfigParser turns page addresses into URLs once the published web root is open.
 * Relative paths, with or without a leading slash, land under files/cross_web/, and addresses that
 * already have a scheme pass through unchanged.
 */
package com.iflytek.mobilex.hybrid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Test
    public void pageAddressesWithoutSchemeAreUnderThePublishedWebRoot() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigParser.openPublish(context);
        String root = "file://" + context.getFilesDir().getAbsolutePath() + "/cross_web/";

        assertEquals(root + "page/news.html?id=1", ConfigParser.parseUrl("page/news.html?id=1"));
        // The leading slash is dropped, so /index.html and index.html give the same URL.
        assertEquals(root + "index.html", ConfigParser.parseUrl("/index.html"));
        assertEquals("https://example.com/a.html", ConfigParser.parseUrl("https://example.com/a.html"));
        assertEquals("file:///data/x.html", ConfigParser.parseUrl("file:///data/x.html"));
    }
}
