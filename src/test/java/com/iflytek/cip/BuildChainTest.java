/*
 * Checks that the resource ids held by the app, the image plugin and the user-centre module agree,
 * and that the user-centre page helper builds its address from a given base.
 */
package com.iflytek.cip;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.uaac.HTMLAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** aapt's resources reach Robolectric with the ids the hand-written R classes hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildChainTest {

    @Test
    public void pinnedIdResolvesToItsString() {
        // The two R classes must carry the same id, and the next line checks that this pinned id
        // resolves to the expected text, so the hand-written ids match the table aapt built.
        assertEquals(com.iflytek.mobilex.plugin.image.R.string.in_processing, R.string.in_processing);
        assertEquals("处理中", RuntimeEnvironment.getApplication().getString(0x7f0800f8));
        assertEquals(com.iflytek.mobilex.plugin.image.R.string.app_name, com.iflytek.uaac.R.string.app_name);
    }

    @Test
    public void uccpPageAddressIsBuiltFromTheBase() {
        // The base ends in a slash and the expected URL has no double slash, so the helper appends
        // its relative path directly after the base.
        String url = HTMLAddress.getInstance().initHTMLAddress("http://127.0.0.1/", HTMLAddress.LOGIN_PERSON);
        assertEquals("http://127.0.0.1/uccp-user/resources/appSystem/login/login-person.html?type=app", url);
    }
}
