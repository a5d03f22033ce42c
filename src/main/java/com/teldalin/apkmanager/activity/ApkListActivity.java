/*
 * Shows the APK package list screen inside the loading layout of BaseLoadingActivity, with a white
 * title on the primary colour and a back icon on the left.
 */
package com.teldalin.apkmanager.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.teldalin.apkmanager.R;
import com.teldalin.commonlib.activity.BaseLoadingActivity;

public class ApkListActivity extends BaseLoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingContent(R.layout.activity_apk_list);
        setTopBarTitle("Apk安装包管理");
        setTitleBarTextColor(Color.WHITE);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setLeftIcon(R.drawable.back_icon_selector);

    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    /**
     * Retrying from the loading state does nothing.
     */
    @Override
    protected void onRetry() {

    }
}
