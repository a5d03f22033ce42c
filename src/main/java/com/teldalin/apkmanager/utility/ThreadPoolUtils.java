/*
 * Singleton offering one shared background thread pool and a helper that posts tasks to the main
 * thread. The pool has at most 20 threads over an unbounded LinkedBlockingQueue, so extra tasks
 * wait in the queue instead of starting new threads. Core threads are allowed to time out, so
 * threads end after 3 idle seconds and the pool can shrink to zero.
 */
package com.teldalin.apkmanager.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public final class ThreadPoolUtils {


    // 核心线程数量：与最大数量相同，因为无界队列下不会创建核心线程以外的线程；空闲超时后结束
    private static final int CORE_POOL_SIZE = 20;
    // 线程池中可以容纳的最大线程的数量，后面的任务进入等待队列里面
    private static final int MAXIMUM_POOL_SIZE = 20;
    // 空闲线程的超时时长
    private static final int KEEP_ALIVE_SECONDS = 3;
    // 线程创建工厂
    static class MyThreadFactory implements ThreadFactory{

        /**
         * Starts at 1, so threads are named MyTask: 1, MyTask: 2 and so on. It is atomic because
         * threads can be created from several submitting threads at once.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MyTask: " + mCount.getAndIncrement());
        }
    }
    private static final ThreadFactory mThreadFactory = new MyThreadFactory();
    // 线程队列满时的拒绝策略
    private static final RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
    // 线程池
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), mThreadFactory);
    static {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
    }

    /**
     * Private, so the only instance is the one returned by getInstance.
     */
    private ThreadPoolUtils(){}

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * makes this thread-safe.
     */
    private static class Inner{
        private static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    }

    public static ThreadPoolUtils getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * 在子线程中执行任务，适合耗时少的任务
     * @param runnable
     */
    public void executor(Runnable runnable){
        // Null tasks are ignored, so execute never throws NullPointerException for them.
        if(runnable != null){
            // Once 20 tasks are running, later ones queue; for example, 25 long tasks run 20 at a
            // time while 5 wait.
            THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    /**
     * 在UI线程中执行任务,适合耗时少的任务
     * @param runnable
     */
    public void executorUIThread(Runnable runnable){
        if(runnable != null){
            // Builds a new Handler on the main Looper for each call. The task runs later on the UI
            // thread, even when this is called from that thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
