package com.bririvan.unionsdk.m;

import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance = new CrashHandler();
    public Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Reports uncaught exceptions, then hands them on to the handler that was set before.
     */
    public void register() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            String errorMessage = String.format("get uncaughtException , info:%s", ex.toString());
            long startTime = SdkSettings.getInstance().getStartTime();
            Logger.reportError(errorMessage, 10003, startTime, 1);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
