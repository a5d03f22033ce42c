package com.dm.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.device.AppInfo;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.request.AdRequestListener;
import com.dm.sdk.request.AdRequestManager;
import com.dm.sdk.util.DensityUtil;
import com.dm.sdk.util.SdkLog;

import java.util.Map;

/**
 * Base for ad views. It owns a main-looper Handler and an AdRequestManager, and subclasses get
 * results through onDataReceived.
 */
public abstract class AdActivityBase {

    public AdRequestListener requestManager;
    public Handler mainHandler;

    public AdActivityBase() {
        mainHandler = new Handler(Looper.getMainLooper());
        requestManager = new AdRequestManager();
    }

    /**
     * data is an AdResponse on success, an InvalidProtocolBufferException when parsing fails, or
     * an AdError from the request.
     */
    public abstract void onDataReceived(Object data);

    public void requestAd(Map<String, Object> params) {
        requestManager.requestAd(params, new ContentCallback(this));
    }

    /**
     * Adds a label to the bottom-right corner of container. The FrameLayout.LayoutParams used here
     * fit a FrameLayout parent. Failures are reported as 50007 and not thrown.
     */
    public void addAdLabel(Context context, ViewGroup container) {
        try {
            TextView textView = new TextView(context);
            textView.setText("示例广告");
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setBackgroundColor(Color.argb(150, 0, 0, 0));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dipToPx(context, 4.0F));
            background.setColor(Color.argb(150, 0, 0, 0));
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(background);
            } else {
                textView.setBackgroundDrawable(background);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            textView.setPadding(DensityUtil.dipToPx(context, 11.0F),
                    DensityUtil.dipToPx(context, 7.0F),
                    DensityUtil.dipToPx(context, 11.0F),
                    DensityUtil.dipToPx(context, 7.0F));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.rightMargin = DensityUtil.dipToPx(context, 15.0F);
            params.bottomMargin = DensityUtil.dipToPx(context, 10.0F);
            container.addView(textView, params);
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.smallTextCoinErrorMsg, e.toString()), 50007,
                    AdConfig.getInstance().getStartTime(), 5);
        }
    }

    public void openAdTarget(Context context, String adLink, String fallbackLink) {
        // All three arguments are required; if any is missing, nothing opens and 50004 is
        // reported.
        if (context == null || TextUtils.isEmpty(adLink) || TextUtils.isEmpty(fallbackLink)) {
            SdkLog.reportError(String.format(Messages.landingPageParamsErrorMsg, context, adLink, fallbackLink), 50004,
                    AdConfig.getInstance().getStartTime(), 5);
            return;
        }
        Intent intent;
        // Non-web links and APK downloads go to the system, web pages to the in-app browser
        if (!adLink.startsWith("http") && !adLink.startsWith("HTTP") || adLink.endsWith(".apk")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
            // NEW_TASK lets the intent start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, DMAdActivity.class);
            intent.putExtra("url", adLink);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackLink));
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(fallbackIntent);
            } catch (Exception ee) {
                SdkLog.reportError(String.format(Messages.landingPageExceptionMsg, ee.toString()), 50006,
                        AdConfig.getInstance().getStartTime(), 5);
            }
        }
    }

    /**
     * Ads are allowed when no AppInfo exists; otherwise only while the network is connected.
     */
    public boolean isAdAllowed() {
        AppInfo appInfo = AdConfig.getInstance().newAppInfo();
        return appInfo == null || appInfo.isNetworkConnected();
    }
}
