/*
 * Splash ad contract: set duration and listener, then show inside a container.
 */
package com.bririvan.unionsdk.p;

import android.view.ViewGroup;

public interface SplashAd {

    void setDuration(int duration);

    void setListener(ResultCallback listener);

    void showIn(ViewGroup container);

}
