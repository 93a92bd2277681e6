/*
 * Schedules one-shot wall-clock broadcast alarms for registered apps, each timed to the start of
 * that app's next push window. The window comes from a map of PushTimeSet entries keyed by weekday
 * index. applyPushTimeAlarms reads the clients from AppRegistry and takes either all of them or
 * one by package. For each app it works out today's or tomorrow's start time and passes it to
 * setAlarm, which builds a per-appId PendingIntent and sets or cancels it. The configure and
 * cancel methods only choose the package filter and the cancel flag.
 */
package com.iflytek.pushclient.core.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.core.model.ClientItem;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 
 * @ClassName: PushTimeAlarmManager
 * @Description: 管理push服务开启或关闭的时间设置
 * 
 */
public class PushTimeAlarmManager {

    private Context context;
    private static PushTimeAlarmManager instance;

    /**
     * Only the Context from the first call is kept; later arguments are ignored.
     */
    public static PushTimeAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushTimeAlarmManager(context);
        }
        return instance;
    }

    private PushTimeAlarmManager(Context context) {
        this.context = context;
    }

    private void setAlarm(String pkgName, String appId, long alarmTime, boolean cancel) {
        Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
        intent.putExtra("method", "method_pushtime_alarm");
        intent.putExtra("appId", appId);
        intent.putExtra("pkgName", pkgName);
        // The request code is appId's hash, so each appId gets its own PendingIntent and a later
        // cancel finds the one set before; appId must not be null.
        PendingIntent pi = PendingIntent.getBroadcast(context, appId.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!cancel) {
            // RTC fires at the given wall-clock millis without waking the device.
            am.set(AlarmManager.RTC, alarmTime, pi);
        } else {
            am.cancel(pi);
        }
    }

    public void configureAllAlarms() {
        applyPushTimeAlarms(null, false);
    }

    public void configureAlarms(String pkgName) {
        applyPushTimeAlarms(pkgName, false);
    }

    public void applyPushTimeAlarms(String pkgName, boolean cancel) {
        Map<String, ClientItem> clients = AppRegistry.getInstance(context).getClients();
        if (clients != null) {
            Collection<ClientItem> needArrangeItems = null;
            // A null or empty package means every client; otherwise it is a one-element list that
            // may hold null for an unknown package, which the loop skips.
            if (TextUtils.isEmpty(pkgName)) {
                needArrangeItems = clients.values();
            } else {
                needArrangeItems = new ArrayList<ClientItem>();
                ClientItem clientItem = clients.get(pkgName);
                needArrangeItems.add(clientItem);
            }
            Calendar calendar = Calendar.getInstance();
            int weekNow = TimeUtils.getWeekIndex(calendar);
            int weekToday = weekNow;
            // Wraps around the week, so index 6 gives 0; map keys are these indexes as decimal
            // strings.
            int weekNext = (weekNow + 1) % 7;
            long timeNow = TimeUtils.getTimeOfDayMillis(calendar);
            for (ClientItem clientItem : needArrangeItems) {
                if (clientItem == null) {
                    continue;
                }
                Map<String, PushTimeSet> timeSetMap = clientItem.getPushTimeSetMap();
                if (timeSetMap == null || timeSetMap.size() == 0) {
                    continue;
                }
                String appId = clientItem.getAppId();
                String pkgNameCur = clientItem.getPkgName();
                long alarmTime;
                boolean nextDay = false;
                PushTimeSet pushTimeSet = timeSetMap.get(weekToday + "");
                // Switches to tomorrow's entry when today has none or today's start has passed.
                // For example, with a start of 08:00 and a current time of 10:00, the alarm lands
                // tomorrow at 08:00.
                if (pushTimeSet == null || timeNow > pushTimeSet.getStartTimeLong()) {
                    if (pushTimeSet != null) {
                        // 现在处于推送时间内时，按当天的开始时间设置闹钟
                        if (pushTimeSet.isPushTime(timeNow)) {
                            alarmTime = TimeUtils.toStartOfDay(Calendar.getInstance())
                                    + pushTimeSet.getStartTimeLong();
                            setAlarm(pkgNameCur, appId, alarmTime, false);
                        }
                    }
                    // 取第二天的推送时间设置
                    pushTimeSet = timeSetMap.get(weekNext + "");
                    nextDay = true;
                }

                calendar = Calendar.getInstance();
                // With no entry for the chosen day, the alarm falls at the coming midnight.
                if (pushTimeSet == null) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                } else {
                    // Only the hour, minute and second of the parsed value are used, applied in
                    // local time.
                    Date startTime = TimeUtils.parseDate(pushTimeSet.getStartTime());
                    if (nextDay) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                    calendar.set(Calendar.MINUTE, startTime.getMinutes());
                    calendar.set(Calendar.SECOND, startTime.getSeconds());
                }
                alarmTime = calendar.getTimeInMillis();
                // The cancel flag takes effect only here; the in-window alarm above is always set.
                setAlarm(pkgNameCur, appId, alarmTime, cancel);
                PushLog.warn("PushTimeAlarmManager", "configPushTimeAlarm | appId = "
                        + appId + ", pkgName = " + pkgNameCur + ", pushTimeAlarm = " + alarmTime + ", cancel = "+cancel);
            }
        }
    }

    public void cancelAlarms(String pkgName) {
        // Cancelling still runs the full time calculation, because the PendingIntent, not the
        // time, identifies the alarm. Clients with no time sets are skipped, so nothing is
        // cancelled for them.
        applyPushTimeAlarms(pkgName, true);
    }
}
