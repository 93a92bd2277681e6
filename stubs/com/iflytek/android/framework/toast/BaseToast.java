/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 BaseToast（原库不可获得）。
 * showToastNotRepeat 复用同一个 Toast，连续调用时只更新文字而不叠加；从工作线程调用时转到主线程显示。
 */
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BaseToast {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Toast mToast;

    private static Context mToastContext;

    private BaseToast() {
    }

    /**
     * 显示不重复的提示
     *
     * @param duration 显示时长（毫秒），超过 2000 按长提示显示
     */
    public static void showToastNotRepeat(final Context context, final String msg, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context appContext = context.getApplicationContext();
                if (mToast == null || mToastContext != appContext) {
                    mToast = Toast.makeText(appContext, msg, toastLength(duration));
                    mToastContext = appContext;
                } else {
                    mToast.setText(msg);
                    mToast.setDuration(toastLength(duration));
                }
                mToast.show();
            }
        });
    }

    public static void showToastNotRepeat(Context context, int resId, int duration) {
        showToastNotRepeat(context, context.getString(resId), duration);
    }

    /**
     * 每次新建一个提示
     */
    public static void DefaultToast(final Context context, final String msg, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, toastLength(duration)).show();
            }
        });
    }

    private static int toastLength(int duration) {
        return duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN_HANDLER.post(r);
        }
    }
}
