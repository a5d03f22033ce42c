/*
 * Application class that keeps the application context in a static field and, at startup, sets up
 * routing and the network API for the host from HostManager. It frees image-loader memory when the
 * system asks it to trim memory or reports low memory.
 */
package com.teldalin.commonlib;

import android.app.Application;
import android.content.Context;

import com.teldalin.commonlib.help.InitHelp;
import com.teldalin.commonlib.manager.ImageLoaderManager;
import com.teldalin.commonlib.network.ApiInit;
import com.teldalin.commonlib.network.HostManager;
import com.teldalin.commonlib.utility.ThreadPoolUtils;

public class App extends Application {

    /**
     * Set in onCreate; it is null before the application has been created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        InitHelp.initRouter(this);
        ApiInit.getInstance().builder(HostManager.getInstance().getHost()).create().init();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoaderManager.trimMemory(context, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clearing the disk cache runs on a pool thread, keeping that I/O off the main thread.
        ThreadPoolUtils.getInstance().executor(() -> ImageLoaderManager.clearDiskMemory(context));
    }
}
