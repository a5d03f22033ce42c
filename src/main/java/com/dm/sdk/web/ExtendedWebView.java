/*
 * WebView subclass that applies one fixed settings profile when it is constructed. JavaScript and
 * DOM storage are on, file access is off, cookies are accepted, and mixed content is allowed on
 * API 21 and above. Settings that exist only on newer API levels are guarded by SDK_INT checks.
 */
package com.dm.sdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 处理WebView兼容性问题的自定义WebView
 */
public final class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context) {
		super(context);

		initSettings();
	}

	@SuppressLint("NewApi")
	public static void setFileAccessFromUrls(WebSettings settings,
			boolean enable) {

		// These two setters exist only from API 16; older devices keep the platform default.
		if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(enable);
			settings.setAllowUniversalAccessFromFileURLs(enable);
		}
	}

	@SuppressLint("NewApi")
	public final void initSettings() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setSaveEnabled(true);
		requestFocusFromTouch();

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Render priority is set only below API 18.
		if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR2)
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setThirdPartyCookiesEnabled(true);
		}

		// 处理主页面htts， 子页面http问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// CookieManager is process-wide, so this turns on cookie acceptance for every WebView in
		// the app, not just this one.
		setCookiesEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);// 开启DOM形式存储
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Pages loaded from file URLs may not read other file URLs or any other origin.
		setFileAccessFromUrls(getSettings(), false);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void setCookiesEnabled(boolean enabled) {
		CookieManager.getInstance().setAcceptCookie(enabled);
	}

	public void setThirdPartyCookiesEnabled(boolean enabled) {
		// Third-party cookie acceptance is set per WebView, so this view itself is passed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
		}
	}
}
