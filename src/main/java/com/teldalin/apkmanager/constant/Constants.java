/*
 * Groups public static string constants: an app id, key and token for the Xiaomi open platform,
 * and an id and key for Youmi ads.
 */
package com.teldalin.apkmanager.constant;

/**
 * 常量类
 */
public class Constants {
    public static final String APP_ID_XIAOMI = "your_xiaomi_app_id"; // 小米开放平台申请的app id
    public static final String APP_KEY_XIAOMI = "fake_app_key";      // 小米开放平台申请的app key
    public static final String APP_TOKEN_XIAOMI = "fake_app_token";    // 小米开放平台申请的app token

    /**
     * 有米广告的appid和appkey
     */
    public static final String YOUMI_ID = "your_youmi_id";
    public static final String YOUMI_KEY = "your_youmi_key";
}
