/*
 * Builds CachePopupwindow with a VersionVo whose description has five newline-separated lines. It
 * checks that the dialog's list adapter holds four rows, with the first and fourth lines in order.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.VersionVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update dialog lists the first four lines of the new version's description. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachePopupwindowUpdateTest {

    @Test
    public void listsAtMostFourDescriptionLines() {
        VersionVo versionVo = new VersionVo();
        // The fifth line, 5.其他, is past the limit and must not appear as a row.
        versionVo.setUpkDescripton("1.修复登录问题\n2.新增社保查询\n3.优化首页\n4.修复闪退\n5.其他");
        CachePopupwindow dialog = new CachePopupwindow("发现新版本", "以后再说", "立即更新",
                RuntimeEnvironment.getApplication(), null, false, versionVo);

        ListView list = (ListView) dialog.getContentView().findViewById(R.id.versionContent_title);
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Index 3 is the last row kept, so it must hold the fourth line, 4.修复闪退, and not the
        // dropped fifth.
        View first = adapter.getView(0, null, parent);
        assertEquals("1.修复登录问题", ((TextView) first.findViewById(R.id.update_content_tv)).getText().toString());
        View last = adapter.getView(3, null, parent);
        assertEquals("4.修复闪退", ((TextView) last.findViewById(R.id.update_content_tv)).getText().toString());
    }
}
