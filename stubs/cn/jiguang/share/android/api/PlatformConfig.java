package cn.jiguang.share.android.api;

/**
 * Stand-in for the JShare Android SDK's PlatformConfig (the SDK is not served): the share
 * platforms' keys handed to JShareInterface.init.
 */
public class PlatformConfig {
    private String wechatAppId;
    private String wechatAppSecret;

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        return this;
    }
}
