/*
 * Shows the details of one APKInfo passed in the intent extra apkInfo: its icon, name and version,
 * a five-row list of facts, and a footer button that copies them to the clipboard. Butter Knife
 * click handlers let the user share over WeChat, uninstall or open the app, or mail the APK file
 * to an address typed into a dialog. A floating Mimo ad is requested for detail_ad_contain in
 * onCreate, and its worker is recycled in onDestroy. Every finish posts an ApkDetailEvent on the
 * default EventBus carrying the shown APKInfo.
 */
package com.teldalin.apkmanager.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.adapter.ApkDetailAdapter;
import com.teldalin.apkmanager.dialog.BaseDialog;
import com.teldalin.apkmanager.dialog.InputDialog;
import com.teldalin.apkmanager.dialog.SharedDialog;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.apkmanager.entity.DetailItem;
import com.teldalin.apkmanager.event.ApkDetailEvent;
import com.teldalin.apkmanager.mail.EmailUtil;
import com.teldalin.apkmanager.manager.APKManager;
import com.teldalin.apkmanager.shared.SharedUtils;
import com.teldalin.apkmanager.utility.AppUtils;
import com.teldalin.apkmanager.utility.IntentUtils;
import com.teldalin.apkmanager.utility.Utils;
import com.teldalin.apkmanager.widget.RefactorRecyclerView;
import com.teldalin.apkmanager.widget.TypefaceTextView;
import com.teldalin.commonlib.activity.BaseActivity;
import com.teldalin.commonlib.adapter.BaseRecycleAdapter;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApkDetailActivity extends BaseActivity implements BaseRecycleAdapter.OnItemClickListener<ApkDetailAdapter.ApkDetailViewHolder> {
    private static final String TAG = "ApkDetailActivity";
    private ApkDetailAdapter mAdapter;
    /**
     * Set once in initView from the intent and read by every action handler. When the extra is
     * absent the screen finishes at once.
     */
    private APKInfo mApkInfo;
    ImageView mApkIcon;
    TypefaceTextView mApkName;
    TypefaceTextView mApkVersion;

    /**
     * Created in showAD. It stays null if getAdWorker throws, a case the try in onDestroy covers.
     */
    private IAdWorker mAdWorker;
    private LinearLayout detail_ad_contain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_apk_detail);
        setTopBarTitle(getString(R.string.apk_detail_info));
        setTitleBarTextColor(Color.WHITE);
        setLeftIcon(R.drawable.back_icon_selector);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // initView must come first because it looks up detail_ad_contain, which showAD hands to
        // the ad worker.
        initView();
        showAD();
    }

    private void initView() {
        // Binding wires the four @OnClick buttons to apkShared, apkUninstall, openApk and
        // mailSend.
        ButterKnife.bind(this);
        // Looked up before the null check, so showAD still gets the container when the screen
        // finishes early.
        detail_ad_contain = findViewById(R.id.detail_ad_contain);
        RefactorRecyclerView recyclerView = findViewById(R.id.apk_detail_list_item);
        mApkInfo = getIntent().getParcelableExtra("apkInfo");
        // Without an APKInfo there is nothing to show. finish also posts an ApkDetailEvent
        // carrying null.
        if (mApkInfo==null){
            finish();
            return;
        }
        PackageManager pm = getPackageManager();
        mApkVersion = findViewById(R.id.apk_version);
        mApkName = findViewById(R.id.apk_name);

        mApkIcon = findViewById(R.id.apk_icon);

        mApkIcon.setImageDrawable(APKManager.getInstance(this).getApplicationIcon(pm, mApkInfo.getApkPackage()));
        mApkName.setText(mApkInfo.getApkName());
        // Appends the version code to the version name. For example, name 1.2.7 with code 27 gives
        // "1.2.7 (版本号: 27)".
        mApkVersion.setText(mApkInfo.getVersionName()+String.format(" (版本号: %d)",mApkInfo.getVersionCode()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDividerHeight(20);

        // Inflated with the list as parent for its layout params but not attached, because
        // addFooterView adds it.
        View footView = LayoutInflater.from(this).inflate(R.layout.apk_detail_footer_view,recyclerView,false);
        // The footer button reports clicks to this activity's onClick, which checks for
        // copy_apk_info.
        footView.findViewById(R.id.copy_apk_info).setOnClickListener(this);
        recyclerView.addFooterView(footView);

        mAdapter = new ApkDetailAdapter(this);
        mAdapter.setItems(getItems());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds five label and value rows in a fixed order: update date, package, signature, size and
     * SHA1. copyApkInfo later reads the same rows back from the adapter.
     */
    private List<DetailItem> getItems() {
        List<DetailItem> data = new ArrayList<>();
        DetailItem item = new DetailItem();
        item.title = "更新日期";
        item.content = mApkInfo.getApkLastTime();
        data.add(item);

        item = new DetailItem();
        item.title = "应用包名";
        item.content = mApkInfo.getApkPackage();
        data.add(item);

        item = new DetailItem();
        item.title = "应用签名";
        item.content = mApkInfo.getApkSignature();
        data.add(item);

        item = new DetailItem();
        item.title = "应用大小";
        item.content = mApkInfo.getApkSize();
        data.add(item);

        item = new DetailItem();
        item.title = "SHA1";
        item.content = mApkInfo.getSha1();
        data.add(item);

        return data;
    }

    /**
     * Row clicks are accepted but do nothing.
     */
    @Override
    public void onItemClick(ApkDetailAdapter.ApkDetailViewHolder holder, int position) {

    }

    /**
     * Requests a floating ad whose callbacks only log. Any exception from creating or loading the
     * worker is logged, and the screen carries on without the ad.
     */
    private void showAD(){
        try {
            mAdWorker = AdWorkerFactory.getAdWorker(this, detail_ad_contain, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG,"onAdPresent");
                }
                @Override
                public void onAdClick() {
                    Log.e(TAG,"onAdClick");
                }
                @Override
                public void onAdDismissed() {
                    Log.e(TAG,"onAdDismissed");
                }
                @Override
                public void onAdFailed(String message) {
                    Log.e(TAG,"onAdFailed: "+message);
                }
                @Override
                public void onAdLoaded(int size) {
                    Log.e(TAG,"onAdLoaded: "+size);
                }
                @Override
                public void onStimulateSuccess() {
                    Log.e(TAG,"onStimulateSuccess");
                }
            }, AdType.AD_FLOAT_AD);

            mAdWorker.loadAndShow("YOUR_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.toString());
        }
        // Outside the try, so the gravity is set even when the worker could not be created.
        FloatAd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    }

    @OnClick(R.id.apk_shared)
    public void apkShared(){
        // Sharing needs the app to be installed and its APK file still present at getApkPath.
        // Otherwise a toast says which check failed.
        if (Utils.isInstallApp(this,mApkInfo.getApkPackage())){
            if (new File(mApkInfo.getApkPath()).exists()) {
                sharedDialog();
            } else {
                showToast("未找到改apk文件");
            }
        }else {
            showToast(getString(R.string.apk_unistalled));
        }
    }

    private void sharedDialog(){
        SharedDialog dialog = new SharedDialog(this);
        dialog.setTitleText("分享");
        // Only the WeChat and Moments choices do anything. Both share a fixed title, text and link
        // through SharedUtils.
        dialog.setListener(new SharedDialog.SharedListener() {
            @Override
            public void sharedWechat() {
                SharedUtils.shareToWebPager(SharedUtils.SharedType.Wechat,"分享","内容","http://www.a.com");
            }

            @Override
            public void sharedWechatMoments() {
                SharedUtils.shareToWebPager(SharedUtils.SharedType.WechatMoments,"分享","内容","http://www.a.com");
            }

            @Override
            public void sharedWord() {

            }

            @Override
            public void sharedCancel() {

            }

            @Override
            public void sharedImage() {

            }
        });
        dialog.show();
    }

    @OnClick(R.id.apk_uninstall)
    public void apkUninstall(){
        // Checks run in order. System apps and this app itself are refused before the installed
        // check, and only an installed third-party app gets the uninstall intent.
        if (APKManager.getInstance(this).isSystemApp(mApkInfo.getPackageInfo())){
            showToast(getString(R.string.system_app_no_uninstall));
        }else if (mApkInfo.getApkPackage().equals(getPackageName())){
            showToast(getString(R.string.no_uninstall));
        }else{
            if (Utils.isInstallApp(this,mApkInfo.getApkPackage())) {
                IntentUtils.uninstallApp(this, mApkInfo.getApkPackage());
            }else {
                showToast(getString(R.string.apk_unistalled));
            }
        }
    }

    @OnClick(R.id.apk_open)
    public void openApk(){
        if (APKManager.getInstance(this).isSystemApp(mApkInfo.getPackageInfo())){
            showToast(getString(R.string.system_app_no_open));
        }else if (mApkInfo.getApkPackage().equals(getPackageName())){
            showToast(getString(R.string.opening));
        }else{
            IntentUtils.openApp(this,mApkInfo.getApkPackage());
        }
    }

    @OnClick(R.id.apk_send)
    public void mailSend(){
        InputDialog dialog = new InputDialog(this);
        dialog.setPositiveClickListener(new BaseDialog.PositiveClickListener() {
            @Override
            public void positive(View view) {
                // Read when the positive button is pressed, so it holds what the user typed at
                // that moment.
                final String mailTo = dialog.getInput();
                showProgress(getString(R.string.sending));
                // Sending runs off the UI thread. The result comes back through runOnUiThread,
                // which shows the toast and hides the progress shown above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isSendSuccess = EmailUtil.autoSendFileMail(mApkInfo.getApkName(), mApkInfo.getApkName(),
                                mailTo, new String[]{mApkInfo.getApkPath()});

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(isSendSuccess?"发送成功":getString(R.string.mail_send_fail));
                                dismissProgress();
                            }
                        });
                    }
                }).start();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish on every finish, including the early one in initView, so
        // subscribers get either the shown APKInfo or null.
        EventBus.getDefault().post(new ApkDetailEvent(mApkInfo));
    }

    @Override
    public void onClick(View v) {
        // Lets the base class see the click first. Only the footer's copy_apk_info button is
        // handled here.
        super.onClick(v);
        if (v.getId() == R.id.copy_apk_info){
            copyApkInfo();
        }
    }

    /**
     * Copies the app name and then every detail row as "title: value" lines ending in CRLF, for
     * example "应用包名: com.teldalin.apkmanager".
     */
    private void copyApkInfo() {
        StringBuilder msg = new StringBuilder();
        msg.append("应用名称: " + mApkInfo.getApkName() + "\r\n");
        for (DetailItem item : mAdapter.getItems()) {
            msg.append(item.title + ": " + item.content + "\r\n");
        }
        AppUtils.copyMessage(this, msg.toString());
        showToast(getString(R.string.apk_info_copy_success));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throws if mAdWorker was never created. The catch keeps that from breaking
            // destruction.
            mAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
