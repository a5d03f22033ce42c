/*
 * Creates the WeChat API object and registers the app id with it; iwxapi stays null until init has
 * run.
 */
package com.teldalin.apkmanager.help;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信SDK初始化，SharedUtils经iwxapi发送分享
 */
public class WXInitHelp {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI iwxapi;

    public static void init(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }
}
