/*
 * 代替 iFlytek mobileXCorebusiness 基础库的 ThreadPoolManager（原库不可获得）：
 * 后台任务（写日志文件等）的共用线程池，线程为守护线程。
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolManager {

    public static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPoolManager");
            t.setDaemon(true);
            return t;
        }
    });
}
