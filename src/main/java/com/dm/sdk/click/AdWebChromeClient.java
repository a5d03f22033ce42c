package com.dm.sdk.click;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dm.sdk.ads.DMAdActivity;

/**
 * Shows the landing page's title in the activity's title bar.
 */
public class AdWebChromeClient extends WebChromeClient {
    public final DMAdActivity activity;

    public AdWebChromeClient(DMAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        DMAdActivity.getTitleView(activity).setText(title);
    }
}
