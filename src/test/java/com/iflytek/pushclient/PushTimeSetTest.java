/*
 * Checks PushTimeSet.isPushTime against the time of day that TimeUtils.getTimeOfDayMillis takes
 * from an Asia/Shanghai calendar. 7:30 falls inside the 07:00–09:00 window, and 9:30 does not.
 */
package com.iflytek.pushclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.pushclient.util.TimeUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The push-time window is compared in local time of day, in any time zone. */
public class PushTimeSetTest {

    @Test
    public void windowMatchesLocalTimeOfDay() {
        PushTimeSet morning = new PushTimeSet(1, "07:00:00", "09:00:00");
        Calendar beijing = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        beijing.set(Calendar.HOUR_OF_DAY, 7);
        beijing.set(Calendar.MINUTE, 30);
        assertTrue(morning.isPushTime(TimeUtils.getTimeOfDayMillis(beijing)));
        // The minute stays at 30, so this is 9:30, which is past the window's end.
        beijing.set(Calendar.HOUR_OF_DAY, 9);
        assertFalse(morning.isPushTime(TimeUtils.getTimeOfDayMillis(beijing)));
    }
}
