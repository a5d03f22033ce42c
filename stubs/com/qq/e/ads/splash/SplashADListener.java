// Stand-in for the GDT ad SDK (com.qq.e.*), which no package registry serves: the splash ad's
// listener, with the methods that the union SDK's GdtAdapter answers.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
