/*
 * Receives the result of the configuration fetch for one SplashAdManager. A string result is
 * treated as Base64 protobuf and decoded into a ConfigResponse, which is stored on the manager.
 * The handler then reports "req1", copies the log level and token into SdkSettings, and starts
 * exchange setup through startInit. A fetch failure, a decode failure or a result that is not a
 * string goes to the manager's listener as result type 1, with the manager's context.
 */
package com.bririvan.unionsdk.splash;

import android.util.Base64;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.proto.ConfigResponse;
import com.bririvan.unionsdk.request.AdRequestDispatcher;
import com.bririvan.unionsdk.q.Logger;
import com.bririvan.unionsdk.q.UiCallbackUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 配置请求的响应回调。
 */
public class ConfigResponseHandler implements AdRequestDispatcher.ResultCallback {

    public final SplashAdManager manager;

    public ConfigResponseHandler(SplashAdManager splashAdManager) {
        this.manager = splashAdManager;
    }

    @Override
    public void onFailure(AdError error) {
        // The upstream error code and message are passed through as they are. Only the decode and
        // type failures below replace them with 50002.
        UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 1, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onSuccess(Object configRespond) {
        if (configRespond instanceof String) {
            String config = (String) configRespond;
            try {
                // The body is Base64 text without line breaks, decoded into protobuf bytes. A body
                // that is not Base64 or not a ConfigResponse is caught below.
                SplashAdManager.setConfig(manager, ConfigResponse.parseFrom(ByteString.copyFrom(Base64.decode(config.getBytes(), Base64.NO_WRAP))));
                if (SplashAdManager.getConfig(manager) != null) {
                    // Mode 1 also logs how long the configuration took to arrive, measured from
                    // the startTime that showIn recorded just before the fetch.
                    if (SplashAdManager.getConfig(manager).getData().getMode() == 1) {
                        Logger.reportError(String.format("request configuration ended used time:%s", String.valueOf(System.currentTimeMillis() - SplashAdManager.getStartTime(manager))), 60003, SdkSettings.getInstance().getStartTime(), 6);
                    }
                    // 上报配置信息请求事件
                    SplashAdManager.getRequester(manager).requestAd(SplashAdManager.getConfig(manager), "req1", "", 0);
                    // The log level and token go into SdkSettings before startInit, so the code
                    // that init starts already finds them there.
                    SdkSettings.getInstance().setLogLevel(SplashAdManager.getConfig(manager).getLogLevel());
                    SdkSettings.getInstance().setToken(SplashAdManager.getConfig(manager).getData().getToken());
                    // Exchange setup runs on whatever thread delivered this callback.
                    SplashAdManager.startInit(manager);
                } else {
                    Logger.reportError("configarution data exception", 20007, SdkSettings.getInstance().getStartTime(), 2);
                    UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 1, 50002, "请求配置失败");
                }
            } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                Logger.reportError(String.format("request configuration failed ,info:%s", e.toString()), 20005, SdkSettings.getInstance().getStartTime(), 2);
                UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 1, 50002, "请求配置失败");
            }
        } else {
            // A result that is not a string gets its own log code, 20010, but reaches the listener
            // as the same 50002 failure as a bad decode.
            Logger.reportError(String.format("request configuration data type mismatch"), 20010, SdkSettings.getInstance().getStartTime(), 2);
            UiCallbackUtil.dispatchResult(SplashAdManager.getListener(manager), SplashAdManager.getContext(manager), 1, 50002, "请求配置失败");

        }

    }
}
