// Stand-in for the GDT ad SDK (com.qq.e.*), which no package registry serves: the splash ad that
// the union SDK's GdtAdapter builds and shows by reflection. No GDT ad server can be reached here,
// so a fetch answers the way the SDK does when no ad is filled: onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public final class SplashAD {
    /**
     * Error code of a fetch that no ad fills.
     */
    public static final int NO_AD = 5004;

    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad filled for " + posId));
            }
        });
    }
}
