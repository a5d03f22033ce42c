package com.dm.sdk.ad;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.device.DeviceInfo;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;
import com.dm.sdk.util.UiEventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the splash request after the container's first layout, so that its width and height are
 * known.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SplashView adHolder;

    public LayoutListener(SplashView adHolder) {
        this.adHolder = adHolder;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so each registration triggers only one request.
        ViewTreeObserver observer = SplashView.getContainer(adHolder).getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            // removeOnGlobalLayoutListener exists from API 16; older versions use the older name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
            } else {
                observer.removeGlobalOnLayoutListener(this);
            }
        }
        DeviceInfo deviceInfo = AdConfig.getInstance().newDeviceInfo();
        if (deviceInfo != null) {
            if (adHolder.isAdAllowed()) {
                SplashView.getContainer(adHolder).removeAllViews();
                // The timeout starts before the request, so a slow response still ends the splash.
                adHolder.startTimeoutTimer();
                Map<String, Object> params = new HashMap<>();
                params.put("cw", SplashView.getContainer(adHolder).getWidth());
                params.put("ch", SplashView.getContainer(adHolder).getHeight());
                params.put("ppid", SplashView.getSlotId(adHolder));
                SplashView.setStartTime(adHolder, System.currentTimeMillis());
                adHolder.requestAd(params);
            } else {
                // No network dispatches 5 with 50100; missing device info dispatches 5 with 40004
                // below.
                UiEventDispatcher.dispatchWithValue(SplashView.getListener(adHolder), SplashView.getContext(adHolder),
                        5, 50100);
            }
        } else {
            SdkLog.reportError(Messages.fetchAdNoDelegateMsg, 40009,
                    AdConfig.getInstance().getStartTime(), 4);
            UiEventDispatcher.dispatchWithValue(SplashView.getListener(adHolder), SplashView.getContext(adHolder),
                    5, 40004);
        }
    }
}
