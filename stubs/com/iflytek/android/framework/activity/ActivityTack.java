/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 ActivityTack（原库不可获得）：
 * 记录打开着的 Activity，exit() 时全部关闭。BaseActivity 创建时登记、销毁时移除。
 */
package com.iflytek.android.framework.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTack {

    private static final ActivityTack INSTANCE = new ActivityTack();

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityTack() {
    }

    public static ActivityTack getInstanse() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有登记的 Activity
     */
    public synchronized void exit() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
