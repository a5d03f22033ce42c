/*
 * Fragment that shows an APPWebView inside a loading-state layout, loads the "url" argument, and
 * acts as the bridge view the web view calls back into. onCreate reads the argument.
 * getContentView installs the web layout, and initView wires the web view to this fragment,
 * registers the JavaScript interface and loads the page. The content state appears once progress
 * reaches 100. Activity results and permission results are passed on to the web view.
 * setJsInterface must be called before the view is created, because initView registers the
 * interface at that moment.
 */
package com.teldalin.commonlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.teldalin.commonlib.fragment.BaseLoadingFragment;
import com.teldalin.commonlib.web.APPWebView;
import com.teldalin.commonlib.web.bridge.BasisView;

public class WebViewFragment extends BaseLoadingFragment implements BasisView {

    private APPWebView mWebView;
    private String url;
    /**
     * Object and name registered on the web view in initView; both stay null unless setJsInterface
     * ran first.
     */
    private Object jsInterface;
    private String jsName;
    private Bundle arguments;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CommonWebFragmentActivity passes its intent extras here, so "url" comes from the
        // launching intent.
        arguments = getArguments();
        if(arguments != null){
            url = arguments.getString("url");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.getContentView(inflater, container);
        // The web layout must be placed as content before initView, which looks up R.id.web_view
        // inside contentView.
        setLoadingContent(R.layout.base_fragment_web_view);
        initView(contentView);
        return contentView;
    }


    @Override
    protected void createView() {

    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        mWebView.setWebViewFragment(this);
        mWebView.setBasisView(this);
        mWebView.addJavascriptInterface(jsInterface,jsName);
        mWebView.loadUrl(url);
    }

    public void setJsInterface(Object object,String jsName){
        jsInterface = object;
        this.jsName = jsName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the web view finish flows it started, such as picking a file, with the returned
        // data.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 运行时权限回调
     *
     * @param requestCode 请求码
     * @param permissions 所有的权限集合
     * @param grantResults 授予结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // --------------------------- BasisView -----------------------

    @Override
    public Context getTarget() {
        return getActivity();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onJsCallback(final String function, final String data, String callType) {
        // getActivity returns null once the fragment is detached; the callback is then dropped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // WebView methods must run on the UI thread, while JavaScript interface calls arrive
            // on a background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because it runs later, after the view may
                    // have changed.
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(function, data, null);
                    }
                }
            });
        }
    }

    @Override
    public void onProgressChanged(int newProgress, String url) {
        // Until the page reports 100, the loading state stays visible.
        if(newProgress == 100){
            showContentState();
        }
    }

    @Override
    public void exeRoute(String url, String title, String jsCallback) {

    }

    @Override
    public void onLoadStart(String title) {

    }

    @Override
    public void openPicture(String imgUrl, int type, int total, int current, int orientation) {

    }

    @Override
    public void showTitleRightButtons(@NonNull String title, String img, String url) {

    }

    @Override
    public void setHeadBackground(@NonNull String color) {

    }

    @Override
    public String onExtraBridge(@NonNull String action, String params, boolean hasCallback, String extra, String jsCallback, String bridgeName) {
        // Every extra bridge action gets an empty-string result.
        return "";
    }

    @Override
    public void setTitle(@NonNull String title) {

    }

    @Override
    public <T> T getArg(@NonNull String key, T defaultValue) {
        // Returns null for every key, ignoring defaultValue.
        return null;
    }

    @Override
    public <T> void putArg(@NonNull String key, @NonNull T value) {

    }

    @Override
    public void removeArg(@NonNull String key) {

    }

    @Override
    public void eventDispatch(@NonNull String url, String title, ValueCallback valueCallback) {

    }

    @Override
    public void closeView() {

    }

    @Override
    protected void onRetry() {

    }
}
