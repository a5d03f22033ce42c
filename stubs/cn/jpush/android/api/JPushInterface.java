package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK's JPushInterface (the SDK is not served). A push service is
 * not rebuilt: init only records the application context; notifications reach the app as
 * broadcasts to its JPushMessageReceiver (see there).
 */
public class JPushInterface {
    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
