/*
 * Process-wide shared state for the SDK. init checks and stores the app id and application context
 * and starts an OaidManager. Other classes read the start time, app id, duration and token from
 * the single instance. The create methods build a new helper from the stored context on each call,
 * so they see a null context until init succeeds.
 */
package com.bririvan.unionsdk.p;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bririvan.unionsdk.info.AppInfo;
import com.bririvan.unionsdk.info.DeviceInfo;
import com.bririvan.unionsdk.info.OaidManager;
import com.bririvan.unionsdk.q.Logger;

/**
 * SdkSettings use singleton mode to store values that need to be shared.
 */
public final class SdkSettings implements SettingsHolder {

    public static SdkSettings instance = new SdkSettings();

    public static SdkSettings getInstance() {
        return instance;
    }

    public boolean initialized = false;
    public Context context;
    /**
     * HttpClient uses a positive value here as its connect and read timeout in milliseconds.
     */
    public int logLevel;
    public String appId;
    public String token;
    public long startTime;
    public long duration;

    public boolean init(Context context, String appId) {

        try {
            if (context == null) {
                Logger.reportError(String.format("DMSettingImp init failed context is null"),
                        40014, SdkSettings.getInstance().getStartTime(), 4);
                return false;
            }
            // Below API 14, init fails without a report.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // NOT SUPPORTED YET
                return false;
            } else if (initialized) {

                // Calls after a successful init return true and keep the first app id and context.
                return true;
            } else if (context == null || TextUtils.isEmpty(appId)) {
                // REPORT INVALID PARAMS ERROR CODE
                Logger.reportError(String.format("Context And APPID should Never Be NULL while init DMSettingImp"),
                        40014, SdkSettings.getInstance().getStartTime(), 4);
                return false;
            }
            // Set before the remaining work so the catch below can undo it if starting the OAID
            // manager throws.
            initialized = true;
            this.appId = appId;
            // The application context is kept so the singleton does not hold on to an Activity.
            this.context = context.getApplicationContext();
            // init oaid manager
            OaidManager oaidManager = new OaidManager(context);
            oaidManager.initMsaSdk();

            return true;
        } catch (Exception e) {
            initialized = false;
            Logger.reportError(String.format("DMSettingImp init erro,info:%s", e.toString()),
                    40014, SdkSettings.getInstance().getStartTime(), 4);
            return false;
        }
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public DeviceInfo createDeviceInfo() {
        return new DeviceInfo(context);
    }

    public AppInfo createAppInfo() {
        return new AppInfo(context);
    }

    public OaidManager createOaidManager() {
        return new OaidManager(context);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAppId() {
        return appId;
    }
}
