/*
 * Provides one shared executor for background work, with numbered, normal-priority threads.
 */
package com.iflytek.pushclient.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager2 {

	private final static BlockingQueue<Runnable> taskQueue =
	    	new LinkedBlockingQueue<Runnable>(15);

    private static  final ThreadFactory threadFactory = new ThreadFactory() {

		// Numbers threads from 1 in creation order, atomically, so concurrent creation never
		// repeats a name.
		private final AtomicInteger threadCounter = new AtomicInteger(1);
	
		@Override
		public Thread newThread(final Runnable runnable) {
		    final Thread thread =
		        new Thread(runnable, "ThreadPoolManager_Task #" + threadCounter.getAndIncrement());
		    thread.setPriority(Thread.NORM_PRIORITY);
		    return thread;
		}
	};

    /**
     * Ten core threads run first, then up to 15 tasks queue. Extra threads up to 15 start only
     * when the queue is full. Beyond that, tasks are silently dropped.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(
        10, 15, 10L, TimeUnit.SECONDS, taskQueue,
        threadFactory, new ThreadPoolExecutor.DiscardPolicy());

}
