/*
 * 代替 iFlytek 对 otto 的封装 BasicBus（不在 otto 1.3.8 中），建在 otto 的 Bus 上。
 * 任何线程都可注册和发送；从非主线程发送的事件转到主线程交给订阅者（订阅者都在界面上）。
 */
package com.squareup.otto;

import android.os.Handler;
import android.os.Looper;

public class BasicBus extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasicBus() {
        super(ThreadEnforcer.ANY);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BasicBus.super.post(event);
                }
            });
        }
    }
}
