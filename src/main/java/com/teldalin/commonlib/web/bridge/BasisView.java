/*
 * Host-side callbacks that bridge handlers receive: title bar and view control, page progress,
 * calls back into JavaScript, routing, a key-value argument store, and access to the WebView and
 * its Context.
 */
package com.teldalin.commonlib.web.bridge;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface BasisView {
    void setTitle(String title);

    void setHeadBackground(String color);

    void closeView();

    void showTitleRightButtons(String title, String img, String url);

    void onProgressChanged(int progress, String url);

    void onLoadStart(String title);

    /**
     * CommonBridge passes jsCallback as function, params as data and the action name as callType.
     */
    void onJsCallback(String function, String data, String callType);

    String onExtraBridge(String action, String params, boolean hasCallback, String extra, String jsCallback, String bridgeName);

    void eventDispatch(String url, String title, ValueCallback callback);

    void openPicture(String imgUrl, int type, int total, int current, int orientation);

    void exeRoute(String url, String title, String jsCallback);

    <T> T getArg(String key, T defaultValue);

    <T> void putArg(String key, T value);

    void removeArg(String key);

    WebView getWebView();

    Context getTarget();
}
