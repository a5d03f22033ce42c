/*
 * Drives one splash ad: the constructor checks its arguments, writes the app key and a random
 * channel into the shared AdConfig, starts gyroscope sampling and starts resending stored events
 * on a background thread. It then creates a SplashView, attaches an adapter that turns the view's
 * numeric events into SplashAdListener calls, and passes on the timeout. fetchAndShowIn hands the
 * container straight to the ad view when one exists and otherwise keeps it, and the constructor
 * shows a kept container at once. Failures are logged with specific codes, while the listener is
 * mostly told 40004 through onNoAd.
 */
package com.dm.sdk.ads.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dm.sdk.ad.SplashView;
import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;
import com.dm.sdk.ad2.AdViewHost;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.request.AdRequestListener;
import com.dm.sdk.request.AdRequestManager;
import com.dm.sdk.storage.EventBean;
import com.dm.sdk.storage.EventStore;
import com.dm.sdk.util.AdActivityChecker;
import com.dm.sdk.util.RandomUtil;
import com.dm.sdk.util.SdkLog;

import java.util.List;

/**
 * 闪屏广告
 */
public final class SplashAD {
    /**
     * May be null; notifyNoAd and the adapter both check it before each call.
     */
    public SplashAdListener listener;

    /**
     * Created at most once by createAdInstance, which reuses an existing instance.
     */
    public AdViewHost adInstance;
    /**
     * Holds a container passed to fetchAndShowIn while no ad view existed yet.
     */
    public ViewGroup container;

    /**
     * Static accessor that the inner adapter uses to reach the current listener.
     */
    public static SplashAdListener getListener(SplashAD splashAD){
        return splashAD.listener;
    }

    /**
     * 构造方法
     * 调用入口
     *
     * @param activity        Activity
     * @param splashAdListener SplashADListener
     */
    public SplashAD(Activity activity, String appId, String posId, SplashAdListener splashAdListener) {
        // Delegates with timeout = 0, which is forwarded to setTimeout.
        this(activity, appId, posId, splashAdListener, 0);
    }

    /**
     * Leaves every field null and does no setup; fetchAndShowIn on such an object only stores the
     * container.
     */
    public SplashAD() {
    }

    public SplashAD(Activity activity, String appId, String posId, SplashAdListener splashAdListener, int timeout) {
        // A null activity is reported as 40020 and returns before the listener is stored, so the
        // listener hears nothing.
        if (null == activity) {
            // activity为空
            SdkLog.reportError(Messages.initContextNullMsg, 40020, AdConfig.getInstance().getStartTime(), 4);
            return;
        }

        listener = splashAdListener;
        // An empty appId leaves whatever app key AdConfig already held.
        if (!TextUtils.isEmpty(appId)) {
            AdConfig.getInstance().setAppKey(appId);
        }
        // 初始化事件仓库
        EventStore.getInstance().init(activity.getApplicationContext());
        AdConfig.getInstance().setChannel(String.valueOf(RandomUtil.generateId()));// 频道
        // 获取数据
        registerSensorListener(activity);
        // 重发已存储的事件
        resendStoredEvents();
        // Both ids must be non-empty; otherwise 40005 is logged with the arguments while the
        // listener receives 40004.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && activity != null) {
            // Failing this check notifies the listener with 40003, and no ad is made.
            if (!AdActivityChecker.isAdReady(activity)) {
                notifyNoAd(listener, 40003);
                return;
            }

            // 初始化失败
            if (!AdConfig.getInstance().init(activity)) {
                SdkLog.reportError(Messages.initFailedMsg, 40004, AdConfig.getInstance().getStartTime(), 4);
                notifyNoAd(listener, 40004);
                return;
            }

            adInstance = createAdInstance(activity, appId, posId);
            if (adInstance == null) {
                notifyNoAd(listener, 40004);
            }
            adInstance.setAdListener(new AdListenerAdapter());
            // The timeout from the constructor is passed on here.
            adInstance.setTimeout(timeout);
            // 容器已提前设置时立即展示
            if (container != null) {
                fetchAndShowIn(container);
            }
        } else {
            // 参数错误
            SdkLog.reportError(String.format(Messages.splashAdConstructorErrorMsg, appId, posId, activity), 40005, AdConfig.getInstance().getStartTime(), 4);
            notifyNoAd(listener, 40004);
        }
    }

    /**
     * With valid arguments a second call returns the same SplashView; with bad ones it logs 40008
     * and returns the current field, which is null if no view was ever made.
     */
    public final AdViewHost createAdInstance(Activity activity, String appId, String posId) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && activity != null) {
            if (adInstance == null) {
                adInstance = new SplashView(activity, appId, posId);
            }
        } else {
            // 参数错误
            SdkLog.reportError(String.format(Messages.splashAdViewFactoryErrorMsg, appId, posId, activity), 40008, AdConfig.getInstance().getStartTime(), 4);
        }
        return adInstance;
    }

    /**
     * 重发已存储的事件
     */
    public final void resendStoredEvents() {
        // The store query and the resends run on a new thread that nobody waits for, so the
        // constructor continues at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdRequestListener requestManager = new AdRequestManager();
                final List<EventBean> events = EventStore.getInstance().queryEvents();
                // 事件列表不为空
                if (events.size() > 0 && events != null) {
                    // Events are resent one after another in the order the store returned them.
                    for (int i = 0; i < events.size(); i++) {
                        requestManager.resendEvent(events.get(i));
                    }
                }
            }
        }).start();
    }

    /**
     * 获取陀螺仪传感器数据
     *
     * @param activity Activity
     */
    public final void registerSensorListener(Activity activity) {
        // The listener writes straight into the shared AdConfig, so the latest reading is
        // available to other code without going through this class.
        final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (null == sensorEvent) return;
                // Each gyroscope reading stamps its time and stores the three axis rates
                // (rad/s) times 1000, truncated to int. For example, 0.0125 becomes 12 and -0.0019
                // becomes -1.
                AdConfig.getInstance().setGyroscopeTime(System.currentTimeMillis());
                AdConfig.getInstance().setGyroscopeX((int) (sensorEvent.values[0] * 1000));
                AdConfig.getInstance().setGyroscopeY((int) (sensorEvent.values[1] * 1000));
                AdConfig.getInstance().setGyroscopeZ((int) (sensorEvent.values[2] * 1000));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // On devices without a gyroscope nothing is registered and the gyroscope values in
        // AdConfig are left unchanged.
        if (sensorManager != null) {
            final Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscopeSensor != null) {
                // SENSOR_DELAY_NORMAL asks for readings about every 200 ms.
                sensorManager.registerListener(sensorListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        // 监听生命周期回调
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sensorManager.unregisterListener(sensorListener);
                // Nothing is left for these callbacks to do, so they go too.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * 通知无广告
     *
     * @param listener  SplashADListener
     * @param errorCode 错误码
     */
    public final void notifyNoAd(SplashAdListener listener, int errorCode) {
        // A null listener means the error is dropped without a log entry.
        if (listener != null) {
            listener.onNoAd(Messages.createAdError(errorCode));
        }
    }

    /**
     * 获取展示容器view
     * @param container 弹窗容器
     */
    public void fetchAndShowIn(ViewGroup container) {
        // A null container is logged as 40006, while the listener is told 40004.
        if (container == null) {
            SdkLog.reportError(Messages.splashAdContainerNullMsg, 40006, AdConfig.getInstance().getStartTime(), 4);
            notifyNoAd(listener, 40004);
        } else {
            if (adInstance != null) {
                adInstance.onContainerReady(container);
            } else {
                this.container = container;
            }
        }
    }

    /**
     * 监听事件回调
     */
    private class AdListenerAdapter implements AdEventListener {
        @Override
        public void onAdEvent(AdEvent adEvent) {
            // Without a listener the event is logged as 40007 and dropped.
            if (getListener(SplashAD.this) == null) {
                SdkLog.reportError(Messages.splashListenerNullMsg, 40007, AdConfig.getInstance().getStartTime(), 4);
                return;
            }
            // Codes 1 to 5 map to present, clicked, dismissed, filled and no-ad; any other code is
            // ignored.
            switch (adEvent.getCode()) {
                case 1:
                    getListener(SplashAD.this).onAdPresent();
                    break;
                case 2:
                    getListener(SplashAD.this).onAdClicked();
                    break;
                case 3:
                    getListener(SplashAD.this).onAdDismissed();
                    break;
                case 4:
                    getListener(SplashAD.this).onAdFilled();
                    break;
                case 5:
                    // Code 5 is forwarded only with exactly one Integer argument; for example args
                    // {40004} become onNoAd with error 40004, and any other shape is dropped
                    // silently.
                    if (adEvent.getArgs().length == 1 && adEvent.getArgs()[0] instanceof Integer) {
                        getListener(SplashAD.this).onNoAd(Messages.createAdError((Integer) adEvent.getArgs()[0]));
                    }
                    break;
            }
        }
    }

}
