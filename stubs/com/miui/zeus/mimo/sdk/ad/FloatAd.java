// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves: where float ads dock.
package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

public final class FloatAd {
    private static int sGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    private FloatAd() {
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }
}
