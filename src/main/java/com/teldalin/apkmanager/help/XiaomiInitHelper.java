/*
 * Starts the Xiaomi Mimo ad SDK with the app id, key and token from Constants, passing the
 * caller's listener straight through.
 */
package com.teldalin.apkmanager.help;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.teldalin.apkmanager.constant.Constants;

/**
 * 小米广告SDK初始化
 */
public class XiaomiInitHelper {

    public static void initXiaomi(Context context, IMimoSdkListener listener) {
        MimoSdk.init(context, Constants.APP_ID_XIAOMI, Constants.APP_KEY_XIAOMI, Constants.APP_TOKEN_XIAOMI, listener);
    }
}
