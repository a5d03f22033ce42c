/*
 * Application entry point: keeps a static handle to itself, then starts the push and WeChat SDK
 * setup when the process starts.
 */
package com.teldalin.apkmanager.application;

import com.jf.push.PushInit;
import com.teldalin.apkmanager.help.WXInitHelp;
import com.teldalin.commonlib.App;

/**
 * 应用入口：保存实例，初始化推送和微信
 */
public class MyApplication extends App {

    /**
     * Null until onCreate.
     */
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PushInit.init(this);
        WXInitHelp.init(this);
    }
}
