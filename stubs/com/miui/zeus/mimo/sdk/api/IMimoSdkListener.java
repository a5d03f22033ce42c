// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves: the answer to MimoSdk.init.
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
