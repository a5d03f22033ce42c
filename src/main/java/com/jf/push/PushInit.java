/*
 * Starts the JPush and JShare libraries for an application with debug logging off for both.
 * initShare separately configures sharing with WeChat app credentials.
 */
package com.jf.push;

import android.app.Application;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.JPushInterface;

public class PushInit {
    public static void init(Application context) {
        // Exceptions while starting push are printed and swallowed, so start-up carries on.
        try {
            JShareInterface.setDebugMode(false);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void initShare(Application context,String appId,String appSecret) {
        // Unlike init, this method catches no errors, so they reach the caller.
        JShareInterface.init(context,
                new PlatformConfig().setWechat(appId, appSecret));
    }

}
