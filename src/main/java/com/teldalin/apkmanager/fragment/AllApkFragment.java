/*
 * Lists the APKs that APKManager loads, filtered by the base class's current selection, under a
 * header row with count and total size. Loading starts once the activity is created and again on
 * retry. loadApkFinish keeps the full result in mOriginApkInfos, and showData, also reached
 * through notifyData, rebuilds the adapter list from that stored data each time, so a filter
 * change needs no reload.
 */
package com.teldalin.apkmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.application.MyApplication;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.apkmanager.manager.APKManager;
import com.teldalin.apkmanager.utility.AppUtils;
import com.teldalin.apkmanager.utility.ThreadPoolUtils;
import com.teldalin.apkmanager.utility.Utils;
import com.teldalin.commonlib.utility.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AllApkFragment extends BaseApkFragment<APKInfo> implements APKManager.CallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContentView(inflater, container);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadApk(this);
    }

    private void initView(View view) {
        mAdapter.setItems(new ArrayList<>());
    }

    @Override
    protected void onRetry() {
        loadApk(this);
    }

    @Override
    public boolean assembleCondition(APKInfo apkInfo) {
        // 0 keeps every item, 1 keeps system apps and 2 keeps user apps; any other selection keeps
        // everything.
        if (mCurrentSelect == 0) {
            return true;
        } else if (mCurrentSelect == 1) {//筛出系统的
            return APKManager.getInstance(getActivity()).isSystemApp(apkInfo.getPackageInfo());
        } else if (mCurrentSelect == 2) {//筛出用户的
            return !APKManager.getInstance(getActivity()).isSystemApp(apkInfo.getPackageInfo());
        }

        return true;
    }

    @Override
    public boolean isStaleData(APKInfo data) {
        // An entry is stale once its package is no longer installed.
        return !Utils.isInstallApp(MyApplication.instance, data.getApkPackage());
    }

    @Override
    protected void notifyData() {
        showData(mOriginApkInfos);
    }

    @Override
    public void loadApkFinish(List<APKInfo> apkInfos) {
        // Stored before posting so notifyData can refilter this same list later without loading
        // again.
        mOriginApkInfos = apkInfos;
        ThreadPoolUtils.getInstance().executorUIThread(new Runnable() {
            @Override
            public void run() {
                showData(apkInfos);
            }
        });
    }

    private void showData(List<APKInfo> apkInfos) {
        // The posted call can run after the fragment is detached, when getString would fail for
        // lack of a context.
        if (!isAdded()) {
            return;
        }
        mAdapter.getItems().clear();
        // A blank APKInfo goes first as the header row; its listDesc is filled only after the
        // filtered items are added, so the count and total size cover them.
        APKInfo apkInfo = new APKInfo();
        mAdapter.getItems().add(apkInfo);
        mAdapter.getItems().addAll(assembleData(apkInfos));
        apkInfo.listDesc = String.format(getString(R.string.all_apk_holder), getItemCount(), DeviceUtils.convertFileSize(AppUtils.getApkSizeTotal(mAdapter.getItems())));
        mAdapter.notifyDataSetChanged();
        showContentState();
    }

    @Override
    protected void createView() {

    }

}
