package com.dm.sdk.click;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

/**
 * Landing page links: web pages stay in the WebView, other links (app or market schemes) go to
 * the system, as AdActivityBase.openAdTarget does for the ad's own link.
 */
public class AdWebViewClient extends WebViewClient {
    public final DMAdActivity activity;

    public AdWebViewClient(DMAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http") || url.startsWith("HTTP")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.landingPageExceptionMsg, e.toString()), 50006,
                    AdConfig.getInstance().getStartTime(), 5);
        }
        return true;
    }
}
