// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves. There is no ad service
// here: init checks that the app's id, key and token are given and answers at once.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public final class MimoSdk {
    private static boolean sInitialized;

    private MimoSdk() {
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sInitialized = context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken);
        if (listener == null) {
            return;
        }
        if (sInitialized) {
            listener.onSdkInitSuccess();
        } else {
            listener.onSdkInitFailed();
        }
    }

    public static boolean isSdkReady() {
        return sInitialized;
    }
}
