/*
 * Builds SystemMsgAdapter from notices that Gson parses out of server-shaped JSON, and inflates
 * rows into a detached FrameLayout. The first test uses three notices. A read notice from now has
 * its title in #999999, the publisher taken from the extend JSON's resource, and the time 今天
 * HH:mm. An unread notice from a day earlier is #333333, with an empty publisher and 昨天 HH:mm. An
 * old notice shows only its date. The second test checks that a notice without an extend field
 * still renders, with an empty publisher.
 */
package com.iflytek.cip.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.MsgSysContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The system notices list: read notices are greyed, times are shown relative to today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemMsgAdapterTest {

    @Test
    public void readNoticesAreGreyAndTimesRelative() {
        Date now = new Date();
        // createTime is a yyyyMMddHHmmss string. Today and yesterday are built from the clock, so
        // the relative labels hold whenever the test runs.
        String today = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        String yesterday = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now.getTime() - 24 * 3600 * 1000L));
        // 服务端返回的通知列表
        List<MsgSysContent> notices = new Gson().fromJson("[{\"mid\":\"1\",\"title\":\"停水通知\",\"content\":\"明日停水\","
                + "\"createTime\":\"" + today + "\",\"readStatus\":\"1\",\"extend\":\"{\\\"resource\\\":\\\"水务局\\\"}\"},"
                + "{\"mid\":\"2\",\"title\":\"新功能\",\"content\":\"社保查询\",\"createTime\":\"" + yesterday
                + "\",\"readStatus\":\"0\",\"extend\":\"{\\\"resource\\\":\\\"\\\"}\"},"
                + "{\"mid\":\"3\",\"title\":\"旧通知\",\"content\":\"\",\"createTime\":\"20150301080000\","
                + "\"readStatus\":\"0\",\"extend\":\"{}\"}]",
                new TypeToken<List<MsgSysContent>>() { }.getType());
        SystemMsgAdapter adapter = new SystemMsgAdapter(notices, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View read = adapter.getView(0, null, parent);
        TextView title = (TextView) read.findViewById(R.id.tv_title);
        assertEquals("停水通知", title.getText().toString());
        // readStatus "1" marks the read notice, drawn in the lighter grey.
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());
        assertEquals("水务局", ((TextView) read.findViewById(R.id.tv_publisher)).getText().toString());
        assertEquals("今天 " + new SimpleDateFormat("HH:mm").format(now),
                ((TextView) read.findViewById(R.id.tv_time)).getText().toString());

        View unread = adapter.getView(1, null, parent);
        assertEquals(Color.parseColor("#333333"), ((TextView) unread.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals("", ((TextView) unread.findViewById(R.id.tv_publisher)).getText().toString());
        // Characters 8 to 10 and 10 to 12 of a yyyyMMddHHmmss stamp are hour and minute; a stamp
        // ending in 153000 gives 15:30.
        assertEquals("昨天 " + yesterday.substring(8, 10) + ":" + yesterday.substring(10, 12),
                ((TextView) unread.findViewById(R.id.tv_time)).getText().toString());

        View old = adapter.getView(2, null, parent);
        // Stamps older than yesterday show only the date, with the first eight digits split as
        // year-month-day.
        assertEquals("2015-03-01", ((TextView) old.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void noticeWithoutExtendShowsNoPublisher() {
        // 服务端返回的通知没有 extend 字段
        List<MsgSysContent> notices = new Gson().fromJson("[{\"mid\":\"4\",\"title\":\"系统维护\",\"content\":\"今晚维护\","
                + "\"createTime\":\"20150301080000\",\"readStatus\":\"0\"}]",
                new TypeToken<List<MsgSysContent>>() { }.getType());
        SystemMsgAdapter adapter = new SystemMsgAdapter(notices, RuntimeEnvironment.getApplication());

        // The JSON has no extend key, so Gson never sets that field, and the row must still
        // render.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("系统维护", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_publisher)).getText().toString());
    }
}
