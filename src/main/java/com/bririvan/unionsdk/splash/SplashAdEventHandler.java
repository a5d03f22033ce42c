/*
 * Maps adapter event codes 1 to 6 onto listener results, event reports and the manager's fallback
 * chain. 1 (present), 2 (click) and 3 (dismiss) notify the listener with result types 2, 4 and 3
 * and send matching reports. 4, 5 and 6 are load failures that go to dispatchLoadError, which
 * either tries the next exchange or gives the final failure. Event 1 shares the manager's lock
 * with the timeout task, so "shown" and "timed out" cannot both win.
 */
package com.bririvan.unionsdk.splash;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.p.ResultCallback;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.q.AdPlatformCodes;
import com.bririvan.unionsdk.q.Logger;
import com.bririvan.unionsdk.q.UiCallbackUtil;

/**
 * 广告事件监听器。监听广告生命周期各个事件的发生，并作相应的业务处理。
 */
public class SplashAdEventHandler implements SplashAdManager.SplashAdListener {

    public final SplashAdManager manager;

    public SplashAdEventHandler(SplashAdManager splashAdManager) {
        this.manager = splashAdManager;
    }

    @Override
    public void onAdEvent(int event, AdError error, AdPlatform platform) {
        ResultCallback adListener = SplashAdManager.getListener(manager);
        // Without a listener, the event is dropped completely. That includes the fallback to the
        // next exchange for events 4 to 6.
        if (adListener == null) {
            Logger.reportError("adListener = null", 40005, SdkSettings.getInstance().getStartTime(), 4);
            return;
        }
        // Event codes other than 1 to 6 fall through with no effect.
        switch (event) {
            case 1:
                // finished is set before notifying, so the timeout task will not report "请求超时"
                // after the ad is shown; an ad shown after the timeout was reported is not reported.
                synchronized (manager) {
                    if (manager.priorityTimedOut) {
                        break;
                    }
                    SplashAdManager.setFinished(manager, true);
                }
                // The listener is notified after the lock is released, so its callback does not
                // run while holding the manager.
                UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 2);
                // 事件上报
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "imp", "success", AdPlatformCodes.toCode(platform));
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "send1", "", AdPlatformCodes.toCode(platform));
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "send2", "fill", AdPlatformCodes.toCode(platform));
                Logger.debug("ad present");
                break;
            case 2:
                UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 4);
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "clk", "", AdPlatformCodes.toCode(platform));
                Logger.debug("ad clicked");
                break;
            case 3:
                UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 3);
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "imp", "dismiss", AdPlatformCodes.toCode(platform));
                Logger.debug("ad dismissed");
                break;
            case 4:
                //监听第三方广告平台返回的无填充状态
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "send2", "noad", AdPlatformCodes.toCode(platform));
                // error must be non-null for event 4, because its message is read. Events 5 and 6
                // ignore the error they are given and pass 60001.
                Logger.reportError(error.getErrorMsg(), 20004, SdkSettings.getInstance().getStartTime(), 2);
                // This is synchronized on the manager. Once the timeout has fired it only logs, so
                // no further exchange is tried.
                SplashAdManager.dispatchLoadError(manager, error);
                break;
            case 5:
                SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "send2", "error", AdPlatformCodes.toCode(platform));
                SplashAdManager.dispatchLoadError(manager, new AdError(60001, "内部错误"));
                break;
            // Event 6 falls back like event 5, but it sends no send2 report.
            case 6:
                SplashAdManager.dispatchLoadError(manager, new AdError(60001, "内部错误"));
                break;
        }
    }
}
