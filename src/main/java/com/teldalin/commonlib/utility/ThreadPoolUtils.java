/*
 * Runs tasks on one shared background pool of up to 20 threads, or posts them to the main thread,
 * through a singleton created on first use.
 */
package com.teldalin.commonlib.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtils {
    // As many core threads as the maximum: with the unbounded queue no thread beyond the core ones
    // is ever started. Idle ones end after the keep-alive.
    private static final int CORE_POOL_SIZE = 20;
    private static final int MAXIMUM_POOL_SIZE = 20;
    private static final int KEEP_ALIVE_SECONDS = 3;
    private static final Executor THREAD_POOL_EXECUTOR;
    static {
        // Tasks beyond the 20 running ones wait in the unbounded queue in arrival order, so
        // execute never rejects a task for lack of room.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new MyThreadFactory()
        );
        tpe.allowCoreThreadTimeOut(true);
        new ThreadPoolExecutor.DiscardPolicy();
        THREAD_POOL_EXECUTOR = tpe;
    }

    private ThreadPoolUtils() {
    }

    public static ThreadPoolUtils getInstance() {
        // Inner is initialized on the first call, so the instance is built once, when it is first
        // needed.
        return Inner.INSTANCE;
    }

    /**
     * Null tasks are dropped silently rather than handed to the pool.
     */
    public void executor(Runnable runnable){
        if(runnable != null){
            THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    public void executorUIThread(Runnable runnable){
        if(runnable != null){
            // Creates a new Handler on the main looper for each call, so the task runs on the UI
            // thread after the messages already queued.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static class Inner {
        private static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    }

    static class MyThreadFactory implements ThreadFactory {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, e.g. the third one is named "JFTask:
            // 3".
            return new Thread(r, "JFTask: " + mCount.getAndIncrement());
        }
    }
}
