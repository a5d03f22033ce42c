/*
 * Launch screen that, on Build.VERSION_CODES.M and later, first asks for external storage write
 * access and goes on the same way whether it is granted, denied or not to be asked again.
 * checkSplash starts a splash ad load into mContainer and at once schedules the move to the main
 * screen through a Handler message delayed by mDelay. goToMainDelay keeps at most one such message
 * pending, goToMain opens main and finishes, and onDestroy drops any pending message and releases
 * the ad worker. Ad callbacks only log, raise mDelay or hide the container.
 */
package com.teldalin.apkmanager.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.sdk.unionads.splash.UnionSplashAD;
import com.bririvan.sdk.unionads.splash.UnionSplashAdListener;
import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.help.XiaomiInitHelper;
import com.teldalin.apkmanager.utility.IntentUtils;
import com.teldalin.apkmanager.utility.Utils;
import com.teldalin.commonlib.activity.BaseActivity;
import com.teldalin.commonlib.utility.PermissionUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {


    private static final String POSITION_ID = "YOUR_MIMO_POSITION_ID";
    /**
     * Delay in milliseconds used once an ad is on screen; mDelay starts at 3000.
     */
    private static final int AD_DURATION = 3500;
    private static final String TAG="ADSPLASH";
    private UnionSplashAD domobSplashAd;
    private FrameLayout mContainer;
    private MyHandler mHandler;
    /**
     * Read only when a message is sent, so a message already pending keeps the delay it was sent
     * with.
     */
    private int mDelay = 3000;
    private IAdWorker mWorker;
    /**
     * When false, checkSplash loads no ad and only schedules the move to main.
     */
    private boolean isAD = true;

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    /**
     * Static with a weak reference so a pending delayed message does not keep a finished splash
     * alive; if the activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        MyHandler(SplashActivity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = (SplashActivity) mReference.get();
            if (activity != null) {
                activity.goToMain();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_splash);
        initView();
        // Created before any path can reach checkSplash, since goToMainDelay uses it.
        mHandler = new MyHandler(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 100; each outcome, including a denial or a no-ask answer, continues to
            // checkSplash, so storage access is not required to reach the main screen.
            PermissionUtils.requestPermission(this, PermissionUtils.Permission.PERMISSIONS_WRITE_EXTERNAL_STORAGE, 100
                    , new PermissionUtils.PermissionsCallBack() {
                        @Override
                        public void permissionsGranted(int requestCode) {
                            checkSplash();
                        }

                        @Override
                        public void permissionsDenied(int requestCode) {
                            checkSplash();
                        }

                        @Override
                        public void noAsk(int requestCode) {
                            checkSplash();
                        }
                    });
        } else {
            checkSplash();
        }

    }

    private void initView() {
        mContainer = findViewById(R.id.splash_ad_container);
    }

    private void loadDomobAd() {
        mContainer.setVisibility(View.VISIBLE);
        domobSplashAd = new UnionSplashAD(this, "YOUR_DOMOB_PUBLISHER_ID",
                "YOUR_DOMOB_SPLASH_SLOT_ID", new UnionSplashAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onNoAd(AdError adError) {
                mContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdPresent() {
                mDelay = AD_DURATION;
            }

        }, 0);
        domobSplashAd.fetchAndShowIn(mContainer);
    }

    /**
     * 检查是否要显示广告
     */
    private void checkSplash() {
        if (!isAD) {
            goToMainDelay();
            return;
        }
        if ("Xiaomi".equals(Utils.getMetaData(this, "UMENG_CHANNEL"))) {
            loadXiaomiAd();
        } else {
            loadXiaomiAd();
        }
        // Scheduled right away, so the main screen opens after mDelay whether or not the ad has
        // loaded.
        goToMainDelay();
    }

    /**
     * 设置小米开屏广告
     */
    private void loadXiaomiAd() {
        XiaomiInitHelper.initXiaomi(getApplicationContext(), new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                // The splash ad is requested only after the ad SDK reports a successful init.
                loadADSplash();
            }

            @Override
            public void onSdkInitFailed() {
                Log.d(TAG, "onSdkInitFailed");
                // A failed SDK init still schedules the move to the main screen; goToMainDelay
                // keeps it to one.
                goToMainDelay();
            }
        });
    }

    /**
     * 加载小米开屏广告
     */
    private void loadADSplash() {
        try {
            MimoAdListener adListener = new MimoAdListener() {

                @Override
                public void onAdLoaded(int size) {

                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {
                    Log.d(TAG, "onAdPresent");
                    mDelay = AD_DURATION;
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdFailed(String message) {
                    // A failed ad load is only logged; the message already scheduled by
                    // checkSplash still opens the main screen.
                    Log.e(TAG, "onAdFailed: "+ message);
                }
            };
            // The worker draws the ad into mContainer and reports through adListener; it is kept
            // in mWorker so onDestroy can recycle it.
            mWorker = AdWorkerFactory.getAdWorker(this, mContainer, adListener, AdType.AD_SPLASH);
            mWorker.loadAndShow(POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating or starting the worker hides the empty ad container; the
            // pending move to main is unaffected.
            mContainer.setVisibility(View.GONE);
        }

    }

    private void goToMainDelay() {
        // The message content is unused; any message leads to goToMain. At most one is pending and
        // none once the splash is finishing, so checkSplash and a failed SDK init open main once.
        if (!isFinishing() && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, mDelay);
        }
    }

    public void goToMain() {
        IntentUtils.goToMain(this);
        // Finishing the splash keeps Back on the main screen from returning here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the delay ends (Back) must not open the main screen later.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Recycle failures, including when no worker was ever created, are printed and ignored
            // so destruction completes.
            mWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
