package com.dm.sdk.ads.splash;

import com.dm.sdk.common.util.AdError;

/**
 * 闪屏广告回调; SplashAD forwards the ad events 1–5 to these methods.
 */
public interface SplashAdListener {

    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onAdFilled();

    void onNoAd(AdError adError);
}
