/*
 * Catches uncaught exceptions process-wide: register installs the shared instance as the default
 * handler, and each uncaught exception is reported as error 10003, then passed to the default
 * handler that was in place before.
 */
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
        // Skipping the save when this instance is already installed keeps a second register call
        // from pointing previousHandler at itself, which would recurse forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            Logger.reportError(String.format("get uncaughtException , info:%s", ex.toString()), 10003, SdkSettings.getInstance().getStartTime(), 1);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
