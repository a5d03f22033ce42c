package com.bririvan.sdk.unionads.splash;

import com.bririvan.sdk.common.util.AdError;

/**
 * The events of a union splash ad.
 */
public interface UnionSplashAdListener {
    void onAdClicked();

    void onNoAd(AdError adError);

    void onAdDismissed();

    void onAdPresent();
}
