/*
 * Shows an ad landing page in a full-screen activity: a white 40dp title bar, with a close button
 * on the left, a centred single-line title and a "more" button on the right, sits above a WebView
 * that fills the rest of the screen. onCreate builds this layout, loads the "url" extra, attaches
 * the web and chrome clients and then builds the drop-down menu that holds the external-browser
 * button. All three buttons share one ClickListener, which tells them apart by comparing the
 * clicked view with the public fields, read through the static getters. onDestroy tears down the
 * WebView and dismisses the menu.
 */
package com.dm.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.click.AdWebChromeClient;
import com.dm.sdk.click.AdWebViewClient;
import com.dm.sdk.click.ClickListener;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.ButtonFactory;
import com.dm.sdk.util.DensityUtil;
import com.dm.sdk.util.SdkLog;
import com.dm.sdk.web.ExtendedWebView;

/**
 * title/button/webview3部分组成的原生容器
 */
public final class DMAdActivity extends Activity {
    public Button closeButton; // 关闭按钮
    public Button moreButton;  // 更多按钮
    public Button defaultBrowserButton;    // 默认浏览器打开
    public TextView titleView; // 标题栏

    public WebView webView;

    /**
     * These three objects are created as field initializers, so they exist before onCreate runs,
     * and each keeps a reference back to this activity.
     */
    public WebViewClient webViewClient = new AdWebViewClient(this);  // WebViewClient
    public WebChromeClient webChromeClient = new AdWebChromeClient(this);    // WebChromeClient
    public View.OnClickListener clickListener = new ClickListener(this);    // 按钮点击事件

    /**
     * Stays null when the intent has no extras; ClickListener reads it through getUrl when it
     * opens an external browser.
     */
    public String url; // 跳转url
    /**
     * Assigned only by createPopupWindow at the end of onCreate, and stays null if building it
     * threw.
     */
    public PopupWindow menuPopup;  // 浮动窗口

    /**
     * These static getters give ClickListener access to the views and url it compares and reads.
     */
    public static Button getCloseButton(DMAdActivity activity) {
        return activity.closeButton;
    }

    public static Button getMoreButton(DMAdActivity activity) {
        return activity.moreButton;
    }

    public static PopupWindow getMenuPopup(DMAdActivity activity) {
        return activity.menuPopup;
    }

    public static TextView getTitleView(DMAdActivity activity){
        return activity.titleView;
    }

    public static String getUrl(DMAdActivity activity){
        return activity.url;
    }

    /**
     * 初始化活动基础布局
     * @return ViewGroup
     */
    public final ViewGroup createLayout() {
        // Any exception while building the views is reported as 50010 with the exception text, and
        // the method then returns null; onCreate finishes the activity in that case.
        try {
            LinearLayout rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout titleBar = new RelativeLayout(this);
            // Every child of the title bar is given the same 40dp height, so the buttons and the
            // title fill the bar vertically.
            final RelativeLayout.LayoutParams titleBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 40));
            titleBar.setBackgroundColor(Color.WHITE);
            rootLayout.addView(titleBar, titleBarLayoutParams);

            // 关闭按钮
            closeButton = ButtonFactory.createButton(this, "\u53d6\u6d88", 15, Color.BLACK, Color.argb(0, 0, 0, 0));
            closeButton.setOnClickListener(clickListener);
            final RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(this, 60), DensityUtil.dipToPx(this, 40));
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleBar.addView(closeButton, closeButtonLayoutParams);

            // 标题栏
            titleView = new TextView(this);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setSingleLine();
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            final RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(this, 40));
            titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The 60dp margins on both sides match the button widths, so a long centred title
            // stops short of both buttons; on a 360dp-wide screen it can use at most 240dp.
            titleViewLayoutParams.leftMargin = DensityUtil.dipToPx(this, 60);
            titleViewLayoutParams.rightMargin = DensityUtil.dipToPx(this, 60);
            titleBar.addView(titleView, titleViewLayoutParams);

            // 更多按钮
            moreButton = ButtonFactory.createButton(this, "\u25cf \u25cf \u25cf", 6, Color.BLACK, Color.argb(0, 0, 0, 0));
            moreButton.setOnClickListener(clickListener);
            final RelativeLayout.LayoutParams moreButtonLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(DMAdActivity.this, 60), DensityUtil.dipToPx(DMAdActivity.this, 40));
            moreButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleBar.addView(moreButton, moreButtonLayoutParams);

            // webView
            webView = new ExtendedWebView(DMAdActivity.this);
            // In the vertical root, MATCH_PARENT height leaves this view the space below the 40dp
            // title bar.
            final LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(webView, webViewLayoutParams);
            return rootLayout;
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.webviewContentErrorMsg, e.toString()), 50010, AdConfig.getInstance().getStartTime(), 5);
        }

        return null;
    }

    /**
     * 初始化弹窗
     */
    public final void createPopupWindow() {
        // On failure menuPopup stays null and 50011 is reported, with no message about the
        // exception.
        try {
            final LinearLayout contentLayout = new LinearLayout(DMAdActivity.this); // 按钮所在视图
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Alpha 150 out of 255 gives a translucent black background behind the white button
            // text.
            contentLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));

            defaultBrowserButton = ButtonFactory.createButton(DMAdActivity.this, "\u9ed8\u8ba4\u6d4f\u89c8\u5668\u6253\u5f00", 15, Color.WHITE, Color.argb(0, 0, 0, 0));
            defaultBrowserButton.setOnClickListener(clickListener);
            final LinearLayout.LayoutParams defaultBrowserButtonLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(DMAdActivity.this, 150), DensityUtil.dipToPx(DMAdActivity.this, 40));
            defaultBrowserButtonLayoutParams.topMargin = 0;
            contentLayout.addView(defaultBrowserButton, defaultBrowserButtonLayoutParams);
            // The popup's size equals its single button's 150x40dp, and the final true makes it
            // focusable, so together with outside touch a tap elsewhere closes it.
            menuPopup = new PopupWindow(contentLayout, DensityUtil.dipToPx(DMAdActivity.this, 150), DensityUtil.dipToPx(DMAdActivity.this, 40), true);
            menuPopup.setTouchable(true);
            menuPopup.setOutsideTouchable(true);
        } catch (Exception e) {
            SdkLog.reportError(Messages.webviewPopupErrorMsg, 50011, AdConfig.getInstance().getStartTime(), 5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must exist before the URL is handled, because loadUrl uses webView. Without
        // one (reported as 50010) the page closes.
        ViewGroup layout = createLayout();
        if (layout == null) {
            finish();
            return;
        }
        setContentView(layout);

        // 获取传递参数
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(Uri.parse(url).toString()); // 加载后续url
            } else {
                SdkLog.reportError(Messages.landUrlNullMsg, 50009, AdConfig.getInstance().getStartTime(), 5);
            }
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // The menu is built last, so "more" and the browser button depend on this call having
        // succeeded.
        createPopupWindow();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // clearHistory runs before destroy, and setting the field to null makes a second pass
        // through this block skip the teardown.
        if (null != webView) {
            webView.clearHistory(); // 清除历史记录
            webView.destroy();
            webView = null;
        }
        if (null != menuPopup) {
            // Dismissing here keeps the popup's window from outliving the activity that anchored
            // it.
            menuPopup.dismiss();
        }
        super.onDestroy();
    }
}
