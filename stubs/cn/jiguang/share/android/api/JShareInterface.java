package cn.jiguang.share.android.api;

import android.content.Context;

/**
 * Stand-in for the JShare Android SDK's JShareInterface (the SDK is not served). No share service
 * is rebuilt: init only records the context and the platforms' keys.
 */
public class JShareInterface {
    private static boolean debugMode;
    private static Context context;
    private static PlatformConfig platformConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx, PlatformConfig config) {
        context = ctx.getApplicationContext();
        platformConfig = config;
    }
}
