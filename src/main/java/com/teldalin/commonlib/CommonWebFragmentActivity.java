/*
 * Activity opened through the router path. It hosts a WebViewFragment in its content area and
 * passes the intent's extras to it as arguments, from which the fragment reads "url". Back presses
 * step through the page's history before the activity closes.
 */
package com.teldalin.commonlib;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldalin.commonlib.activity.BaseActivity;
import com.teldalin.commonlib.web.RouterConfig;

/**
 * 类用途：用fragment承载webview
 */
@Route(path = RouterConfig.WEB_ROUTER)
public class CommonWebFragmentActivity extends BaseActivity {

    /**
     * Set in initView, either to the restored fragment or to a new one; onBackPressed dereferences
     * it.
     */
    private WebViewFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.common_activity_web_fragment);
        statusBarLight(R.color.white);
        initView();
    }

    private void initView() {
        // After a recreation (such as a rotation) the restored fragment is kept, not added again.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.web_contain);
        if (webFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webFragment = new WebViewFragment();
        webFragment.setArguments(getExtras());
        fragmentTransaction.add(R.id.web_contain, webFragment);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost of the transaction being lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Bundle getExtras(){
        return getIntent().getExtras();
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    protected String getRouterUrl() {
        // Returns "" when the intent has no extras, but null when the extras have no "url" entry.
        return getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("url");
    }

    @Override
    public void onBackPressed() {
        // Each back press goes one page back in the web history; only when there is no earlier
        // page does the activity handle it and close.
        if(webFragment.getWebView() != null && webFragment.getWebView().canGoBack()){
            webFragment.getWebView().goBack();
        }else{
            super.onBackPressed();
        }
    }
}
