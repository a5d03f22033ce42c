package com.bririvan.sdk.unionads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.database.EventDbManager;
import com.bririvan.unionsdk.m.CrashHandler;
import com.bririvan.unionsdk.p.CallbackResult;
import com.bririvan.unionsdk.p.ResultCallback;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.splash.SplashAdManager;

/**
 * A union splash ad: the public face of SplashAdManager. The constructor initialises the SDK
 * (settings, event store, crash handler) and sends the event reports kept from earlier failures;
 * fetchAndShowIn fetches the slot's config and shows an ad of the first platform that fills.
 */
public final class UnionSplashAD {

    private final SplashAdManager manager;

    /**
     * @param timeout ms for the whole request, at least 5000
     */
    public UnionSplashAD(Activity activity, String appId, String slotId, final UnionSplashAdListener listener, int timeout) {
        SdkSettings.getInstance().init(activity, appId);
        EventDbManager.getInstance().init(activity.getApplicationContext());
        CrashHandler.getInstance().register();
        manager = new SplashAdManager(activity, appId, slotId);
        manager.setDuration(timeout);
        // CallbackResult codes: 1 no ad (error code, message), 2 present, 3 dismissed, 4 clicked
        manager.setListener(new ResultCallback() {
            @Override
            public void onResult(CallbackResult result) {
                switch (result.getCode()) {
                    case 1:
                        Object[] args = result.getArgs();
                        listener.onNoAd(new AdError((Integer) args[0], (String) args[1]));
                        break;
                    case 2:
                        listener.onAdPresent();
                        break;
                    case 3:
                        listener.onAdDismissed();
                        break;
                    case 4:
                        listener.onAdClicked();
                        break;
                }
            }
        });
        for (EventBean event : EventDbManager.getInstance().queryEvents()) {
            manager.requester.reportEvent(event);
        }
    }

    public void fetchAndShowIn(ViewGroup container) {
        manager.showIn(container);
    }
}
