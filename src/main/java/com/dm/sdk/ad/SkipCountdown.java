package com.dm.sdk.ad;

import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.UiEventDispatcher;

/**
 * Runs once per countdown tick and updates the skip label.
 */
public class SkipCountdown implements Runnable {
    public final SplashView.CountdownTask skipState;

    public SkipCountdown(SplashView.CountdownTask state) {
        this.skipState = state;
    }

    @Override
    public void run() {
        // The label shows the seconds left, e.g. "跳过 3s". At 0 it stops the countdown, dispatches
        // 3 and reports dismissal.
        if (skipState.remainingSeconds >= 0) {
            SplashView.getSkipButton(skipState.splashView).setText(String.format("%s %ds", "跳过", skipState.remainingSeconds));
            if (skipState.remainingSeconds == 0) {
                skipState.splashView.cancelCountdown();
                skipState.cancel();
                UiEventDispatcher.dispatch(SplashView.getListener(skipState.splashView),
                        SplashView.getContext(skipState.splashView),
                        3);
                skipState.splashView.requestManager.reportStats(SplashView.getAdData(skipState.splashView),
                        Messages.impEventType, Messages.dismissEventType);
            }
            // The count ends at -1, so any later tick does nothing.
            skipState.remainingSeconds--;
        }
    }
}
