/*
 * Navigation callback used by RouterManager for both its ARouter navigation calls; each of the
 * four outcomes (found, lost, arrival, interrupt) is only logged at warn level under the "ARouter"
 * tag.
 */
package com.teldalin.commonlib.router.intercept;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.teldalin.commonlib.App;

/**
 * 可以定制降级和跳转后的操作
 */

public class CustomNavigationCallback implements NavigationCallback{

    private final static String TAG = "ARouter";

    @Override
    public void onFound(Postcard postcard) {
        Log.w(TAG, "onFound");
    }

    @Override
    public void onLost(Postcard postcard) {
        Log.w(TAG, "onLost");
    }

    @Override
    public void onArrival(Postcard postcard) {
        Log.w(TAG, "onArrival");
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        Log.w(TAG, "onInterrupt");
    }


    /**
     * Shows a long toast on the application context.
     */
    private void showToast(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
    }
}
