/*
 * Runs one splash ad request for a slot. showIn checks the container and the network and fetches
 * the configuration. ConfigResponseHandler stores the configuration and calls startInit, and
 * initExchanges builds one adapter for each configured exchange that has a position for this slot,
 * starts the timeout timer and loads index 0. Adapter events come back through
 * SplashAdEventHandler, and each failure moves to the next index with whatever time is left.
 * finished and priorityTimedOut are shared with the Timer thread and read or set under the
 * manager's lock. setListener and setDuration only take effect if they are called before showIn.
 */
package com.bririvan.unionsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.request2.AdRequest;
import com.bririvan.unionsdk.adapter.AdAdapter;
import com.bririvan.unionsdk.p.ResultCallback;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.p.SplashAd;
import com.bririvan.unionsdk.factory.DefaultAdapterFactory;
import com.bririvan.unionsdk.info.AppInfo;
import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.proto.ConfigResponse;
import com.bririvan.unionsdk.request.AdRequestDispatcher;
import com.bririvan.unionsdk.request.EventReporter;
import com.bririvan.unionsdk.q.AdPlatformCodes;
import com.bririvan.unionsdk.q.Logger;
import com.bririvan.unionsdk.q.UiCallbackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SplashAdManager implements SplashAd {
    public ResultCallback listener;
    public ViewGroup container;// UI容器
    /**
     * This is both the overall timeout for the timer and the budget from which each adapter's
     * remaining time is computed.
     */
    public int timeoutMs = 5000;
    public Timer timeoutTimer;
    /**
     * Set when an ad is shown or when a final failure is reported. The timeout task stays silent
     * once it is true.
     */
    public boolean finished;
    public Long requestTime;//记录广告开始请求的时间节点
    public ConfigResponse config;//配置信息对象
    public long startTime;
    /**
     * The index into exchanges of the adapter that is currently loading. handleLoadError uses it
     * to pick the next adapter or to detect the last one.
     */
    public int currentIndex = 0;  // 广告请求索引
    /**
     * Created along with the manager and passed to every adapter's AdRequest, so all adapters
     * report through the same handler.
     */
    public SplashAdListener adListener = new SplashAdEventHandler(this);
    public Context context;
    public String slotId;
    public String appId;
    /**
     * Set only by the timeout task. Once it is true, load errors stop the chain and a late ad is
     * not reported as shown.
     */
    public boolean priorityTimedOut;
    /**
     * Keeps the configuration's exchange order, minus any exchange without an adapter or without a
     * position for this slot.
     */
    public ArrayList<AdAdapter> exchanges;
    public AdRequestDispatcher requester;

    public SplashAdManager(Context context, String appId, String slotId) {
        this.context = context;
        this.slotId = slotId;
        this.appId = appId;
        this.priorityTimedOut = false;
        exchanges = new ArrayList<>();
        requester = new EventReporter();
    }

    /**
     * Returns the first position whose slot id equals this manager's slotId. It logs 20003 and
     * returns null when there is no match, and the caller then skips that exchange.
     */
    public final ConfigResponse.Data.Position findAdPosition(List<ConfigResponse.Data.Position> list) {
        for (ConfigResponse.Data.Position adPosition : list) {
            if (slotId.equals(adPosition.getSlotId())) {
                return adPosition;
            }
        }
        Logger.reportError("AdPosition is null", 20003, SdkSettings.getInstance().getStartTime(), 2);
        return null;
    }

    public final void initExchanges() {
        try {
            DefaultAdapterFactory adapterFactory = new DefaultAdapterFactory();
            // A missing or empty exchange list reports 50002 before any timer is started.
            if (config == null || config.getData() == null || config.getData().getExchangesList() == null || config.getData().getExchangesList().size() <= 0) {
                Logger.reportError("configarution data exception", 20007, SdkSettings.getInstance().getStartTime(), 2);
                UiCallbackUtil.dispatchResult(listener, context, 1, 50002, "配置信息错误");
                return;
            }
            List<ConfigResponse.Data.Exchange> exchangeList = config.getData().getExchangesList();
            //根据 ExchangeType 创建对应的交换
            for (ConfigResponse.Data.Exchange exchangeInfo : exchangeList) {
                AdPlatform adPlatformType = AdPlatformCodes.fromCode(exchangeInfo.getPlatformCode());
                // When the factory returns null, this exchange is skipped without logging.
                AdAdapter adapter = adapterFactory.createAdapter(adPlatformType);
                if (adapter != null) {
                    ConfigResponse.Data.Position adPositionInfo = findAdPosition(exchangeInfo.getPositionsList());
                    if (adPositionInfo == null) {
                        continue;
                    }
                    // The adapter receives its request before it is added. That request uses the
                    // container stored by showIn, so showIn must run first.
                    startExchange(adapter, exchangeInfo.getAppId(), adPositionInfo.getPosId());
                    exchanges.add(adapter);
                }
            }
            //启动超时定时器
            scheduleTimeout();
            //广告轮询调用第一家的广告源
            loadAdExchange(0, 0);
        } catch (Exception e) {
            // Any exception here, including a ClassCastException from startExchange when context
            // is not an Activity, ends the request with 50002.
            Logger.reportError("initAdFactoryAndCreateSplashAdExchange cause exception ", 40017, SdkSettings.getInstance().getStartTime(), 4);
            UiCallbackUtil.dispatchResult(listener, context, 1, 50002, "初始化广告渠道失败");
        }
    }

    @Override
    public void setDuration(int timeout) {
        // The minimum is 5000 ms: 3000 becomes 5000, and 8000 stays 8000. If this is never called,
        // timeoutMs stays at that minimum.
        this.timeoutMs = timeout >= 5000 ? timeout : 5000;
    }

    /**
     * timeWaste is the time since the first exchange started (its requestTime). With timeoutMs
     * 5000: a waste of 1500 leaves 3500 and loads; a waste of 2500 leaves 2500 and fails with 60000.
     */
    public final void loadAdExchange(int index, long timeWaste) {
        try {
            currentIndex = index;
            if (exchanges.size() > 0) { // 广告的数量大于0
                // handleLoadError only asks for currentIndex + 1 while that index is not the last,
                // so the index stays in range. Anything out of range is caught below as 20008.
                AdAdapter adapter = exchanges.get(index);//拿到对应的adapter对象变量
                int timeToLeft = (int) (timeoutMs - timeWaste);//算出剩余时间
                Logger.reportError(String.format("time remaining : %s", timeToLeft), 60001, SdkSettings.getInstance().getStartTime(), 6);
                // Each adapter needs at least 3000 ms. If less is left, no later exchange is
                // tried, even if several remain.
                if (timeToLeft < 3000) {
                    Logger.reportError(String.format(" remaining time is less than 3 seconds,loadad failed"), 60002, SdkSettings.getInstance().getStartTime(), 6);
                    // Setting finished keeps the pending timeout task from reporting a second
                    // failure.
                    finished = true;
                    UiCallbackUtil.dispatchResult(listener, context, 1, 60000, "不符合加载条件");
                } else {
                    Logger.debug("符合加载条件");
                    //设置超时时间
                    adapter.setTimeout(timeToLeft);
                    //请求上报
                    requester.requestAd(config, "req2", "", AdPlatformCodes.toCode(adapter.getExchangeType()));
                    //记录一个开始时间，广告加载时候使用
                    if (index == 0) {
                        // requestTime is set only for the first exchange, so timeWaste for later
                        // indices counts from the start of the whole chain, not from the previous
                        // adapter.
                        requestTime = System.currentTimeMillis();
                    }
                    //初始化好广告之后，直接让广告启动
                    adapter.start();
                }

            } else {
                // This is reached when every configured exchange was skipped. The timer is already
                // running, so finished is set to keep it silent.
                Logger.reportError(String.format("load splash ad failed, exchanges <= 0"), 20010, SdkSettings.getInstance().getStartTime(), 2);
                UiCallbackUtil.dispatchResult(listener, context, 1, 50003, "服务端错误或者当前您所嵌入的可用广告平台数量为0家");
                finished = true;
            }

        } catch (Exception e) {
            Logger.reportError("loadAd cause exception ", 20008, SdkSettings.getInstance().getStartTime(), 2);
            UiCallbackUtil.dispatchResult(listener, context, 1, 20008, "加载广告平台广告时发生未知异常");
            finished = true;
        }
    }

    @Override
    public void showIn(ViewGroup container) {
        //判断容器控件是否可见
        this.container = container;
        // instanceof is false for null, so a null container gets 40001 instead of a
        // NullPointerException. A container that is INVISIBLE or GONE gets the same result.
        if (!(container instanceof ViewGroup) || !(container.getVisibility() == View.VISIBLE)) {
            Logger.reportError(String.format("Wrong layout type passed in during SDK initialization"), 40010, SdkSettings.getInstance().getStartTime(), 4);
            UiCallbackUtil.dispatchResult(listener, context, 1, 40001, "容器不可见或容器为空");
            return;
        }
        //有网络时请求配置
        if (isConnected()) {
            // Marks the start of the configuration fetch. ConfigResponseHandler measures its
            // timing log from here.
            startTime = System.currentTimeMillis();
            fetchConfig();
        } else {//连接失败
            UiCallbackUtil.dispatchResult(listener, context, 1, 50102, "网络无连接");
        }
    }

    /**
     * This holds the same lock as the timeout task, so it cannot interleave with setting
     * priorityTimedOut. For example, with 3 exchanges a failure at index 2 reports that error as
     * the final result, while a failure at index 0 after 1200 ms calls loadAdExchange(1, 1200).
     */
    public final synchronized void handleLoadError(AdError error) {
        if (!priorityTimedOut) {
            if (currentIndex == exchanges.size() - 1) {
                finished = true;
                UiCallbackUtil.dispatchResult(listener, context, 1, error.getErrorCode(), error.getErrorMsg());
            } else {
                // 轮询下一家广告源
                long now = System.currentTimeMillis();
                // The next load runs while this method still holds the manager's lock.
                loadAdExchange(currentIndex + 1, now - requestTime);
            }
        } else {
            Logger.debug("Highest priority ad pull timeout");
        }
    }

    /**
     * context is cast to Activity here, so a manager built with any other Context fails during
     * exchange setup.
     */
    public final void startExchange(AdAdapter exchange, String exchangeAppId, String posId) {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        exchange.setAdRequest(adBuilder.setAppId(exchangeAppId).setPosId(posId).setContainer(container).setActivity((Activity) context).setListener(adListener).build());
    }

    @Override
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        AppInfo appInfo = SdkSettings.getInstance().createAppInfo();
        // With no AppInfo, the device is treated as connected and the fetch goes ahead.
        if (appInfo == null) {
            return true;
        }
        return appInfo.isNetworkConnected();
    }

    public final void fetchConfig() {
        //请求配置信息
        requester.requestConfig(new ConfigResponseHandler(this), slotId);
    }

    public final void scheduleTimeout() {
        // Cancelling any earlier timer first leaves at most one pending timeout per manager.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new RequestTimeoutTask(), timeoutMs);
    }

    /**
     * These static accessors let ConfigResponseHandler and SplashAdEventHandler reach the
     * manager's fields and steps.
     */
    public static ConfigResponse getConfig(SplashAdManager instance) {
        return instance.config;
    }

    public static ConfigResponse setConfig(SplashAdManager instance, ConfigResponse config) {
        instance.config = config;
        return instance.config;
    }

    public static void dispatchLoadError(SplashAdManager instance, AdError adError) {
        instance.handleLoadError(adError);
    }


    public static boolean setFinished(SplashAdManager instance, boolean flag) {
        instance.finished = flag;
        return instance.finished;
    }

    public static boolean setPriorityTimedOut(SplashAdManager instance, boolean flag) {
        instance.priorityTimedOut = flag;
        return instance.priorityTimedOut;
    }

    public static long getStartTime(SplashAdManager instance) {
        return instance.startTime;
    }

    public static AdRequestDispatcher getRequester(SplashAdManager instance) {
        return instance.requester;
    }

    public static void startInit(SplashAdManager instance) {
        instance.initExchanges();
    }

    public static ResultCallback getListener(SplashAdManager instance) {
        return instance.listener;
    }

    public static Context getContext(SplashAdManager instance) {
        return instance.context;
    }

    public static boolean isFinished(SplashAdManager instance) {
        return instance.finished;
    }

    /**
     * Runs on the Timer thread. It reports 50001 only if no ad was shown yet, and it sets
     * priorityTimedOut so that later load errors stop the chain and a later ad is not reported as
     * shown. It locks the manager, as the main thread does when it reads or sets these flags.
     */
    private class RequestTimeoutTask extends TimerTask {
        @Override
        public void run() {
            synchronized (SplashAdManager.this) {
                // The check and setPriorityTimedOut happen under one lock, so an ad that was shown
                // just before this point is not also reported as timed out.
                if (!isFinished(SplashAdManager.this)) {
                    UiCallbackUtil.dispatchResult(listener, SplashAdManager.this.context, 1, 50001, "请求超时");
                    setPriorityTimedOut(SplashAdManager.this, true);
                }
            }
            // This cancels the timer from inside its own task. The task that is running still
            // finishes, and its thread then ends.
            timeoutTimer.cancel();
        }
    }

    /**
     * The adapters call onAdEvent with the codes that SplashAdEventHandler handles, 1 to 6. error
     * is read only for code 4.
     */
    public interface SplashAdListener {
        void onAdEvent(int eventCode, AdError error, AdPlatform platform);
    }

}
