package com.dm.sdk.ad;

import android.view.View;

import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.TimerHelper;
import com.dm.sdk.util.UiEventDispatcher;

/**
 * Handles clicks on the splash view.
 */
public class ClickListener implements View.OnClickListener {
    public final SplashView adHolder;

    public ClickListener(SplashView adHolder) {
        this.adHolder = adHolder;
    }

    @Override
    public void onClick(View view) {
        // A click on the image dispatches 2, pings the click URLs and opens the landing page. It
        // then returns without cancelling the countdown or the timeout timer.
        if (view == SplashView.getImageView(adHolder)) {
            UiEventDispatcher.dispatch(SplashView.getListener(adHolder), SplashView.getContext(adHolder),
                    2);
            if (SplashView.getAdItem(adHolder) != null) {
                adHolder.requestManager.pingExtraUrls(SplashView.getAdItem(adHolder).getClickUrlsList());
                adHolder.openAdTarget(SplashView.getContext(adHolder),
                        SplashView.getAdItem(adHolder).getLandingUrl(),
                        SplashView.getAdItem(adHolder).getFallbackUrl());
                return;
            }
        } else {
            // Any view other than the image counts as skip: it reports the skip event, then
            // dispatches 3.
            adHolder.requestManager.reportStats(SplashView.getAdData(adHolder), Messages.impEventType,
                    Messages.skipEventType);
            UiEventDispatcher.dispatch(SplashView.getListener(adHolder), SplashView.getContext(adHolder),
                    3);
        }
        // Reached after a skip, or after an image click while no ad item exists.
        adHolder.cancelCountdown();
        TimerHelper.cancelTimer(SplashView.getTimeoutTimer(adHolder));
    }
}
