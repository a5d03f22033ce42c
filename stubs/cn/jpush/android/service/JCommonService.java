package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the JPush/JCore Android SDK's JCommonService (the SDK is not served): the service an
 * app subclasses to host the push connection. No push connection is rebuilt; it binds to nothing.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
