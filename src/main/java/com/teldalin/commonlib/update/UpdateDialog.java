/*
 * Update prompt dialog that, once the user confirms, asks for storage permissions and then
 * installs a cached APK or downloads a new one. The permission steps are chained: write permission
 * (request 101), then read permission (request 102), then downloadApk. In forced mode the dialog
 * stays open and downloads in-process through DownloadManager with itself as the callback, showing
 * progress in both its progress bar and the UpdateNotifyManager notification. Otherwise it starts
 * UpdateServer for a background download and dismisses. Download callbacks may arrive off the main
 * thread, so view changes from them are posted to the main looper.
 */
package com.teldalin.commonlib.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.commonlib.App;
import com.teldalin.commonlib.R;
import com.teldalin.commonlib.dialog.BaseDialog;
import com.teldalin.commonlib.help.UpdateHelp;
import com.teldalin.commonlib.network.DownloadCallBack;
import com.teldalin.commonlib.network.DownloadManager;
import com.teldalin.commonlib.utility.CommonIntentUtils;
import com.teldalin.commonlib.utility.PermissionUtils;

import java.io.File;

public class UpdateDialog extends BaseDialog implements DownloadCallBack {

    /**
     * The constructor casts the context to Activity, so a non-Activity context throws
     * ClassCastException; the permission requests and the UpdateServer start both need it.
     */
    private Activity activity;
    private String mApkUrl;
    private boolean isForce;
    private ImageView updateIcon;
    private TextView mProgressText;
    private TextView mDownContinue;
    private View mBottomContain;
    private ProgressBar progressBar;
    private String mVersionName;

    public UpdateDialog(Context context) {
        super(context);
        activity = (Activity) context;
        setDismiss(false);

        mBottomContain = findViewById(R.id.contain_b);
        progressBar = findViewById(R.id.app_update_progress);
        mProgressText = findViewById(R.id.update_info_p);
        mDownContinue = findViewById(R.id.down_continue);
        updateIcon = findViewById(R.id.update_icon);
        mDownContinue.setOnClickListener(this);
    }

    /**
     * 设置数据信息
     * @param apkUrl
     * @param updateContent
     * @param isForce
     */
    public void setData(String apkUrl, String updateContent, String versionName, boolean isForce){
        mApkUrl = apkUrl;
        mVersionName = versionName;
        // An empty URL only shows a toast; the remaining data is still set.
        if(TextUtils.isEmpty(mApkUrl)){
            Toast.makeText(getContext(),"apk下载地址为空",Toast.LENGTH_SHORT).show();
        }
        TextView tv = findViewById(R.id.content);
        tv.setText(updateContent);
        this.isForce = isForce;
        // Forced mode hides the left button and its divider.
        if(this.isForce){ //强制升级
            findViewById(R.id.left_btn).setVisibility(View.GONE);
            findViewById(R.id.split).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseDialog's own click handling runs first, then the id checks below.
        super.onClick(v);
        if(v.getId() == R.id.left_btn){
            dismiss();
        }
        if(v.getId() == R.id.right_btn){
            // Disabled for 200 ms to swallow a double tap that would start the permission and
            // download flow twice.
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            },200);
            checkWritePermission();
        }
        if(v.getId() == R.id.down_continue){
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            },200);
            // The retry button hides itself until the next downloadFail shows it again.
            mDownContinue.setVisibility(View.GONE);
            checkWritePermission();
        }
    }

    private void checkWritePermission(){
        // The flow continues to the read check only when write permission is granted; denial or
        // never-ask does nothing and leaves the dialog as it is.
        PermissionUtils.checkPermission(activity, PermissionUtils.Permission.PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestPermission(activity, PermissionUtils.Permission.PERMISSIONS_WRITE_EXTERNAL_STORAGE, 101, new PermissionUtils.PermissionsCallBack() {
            @Override
            public void permissionsGranted(int requstCode) {
                checkReadPermission();
            }

            @Override
            public void permissionsDenied(int requstCode) {

            }

            @Override
            public void noAsk(int requestCode) {

            }
        });
    }

    private void checkReadPermission(){
        // The download starts only after both write and read permissions are granted.
        PermissionUtils.requestPermission(activity, PermissionUtils.Permission.PERMISSIONS_READ_EXTERNAL_STORAGE, 102, new PermissionUtils.PermissionsCallBack() {
            @Override
            public void permissionsGranted(int requstCode) {
                downloadApk();
            }

            @Override
            public void permissionsDenied(int requstCode) {

            }

            @Override
            public void noAsk(int requestCode) {

            }
        });
    }

    private void downloadApk(){
        // An already finished download for this version is installed directly, with no network
        // work.
        File file = UpdateHelp.getApkCacheFile(getContext(), mVersionName);//判断安装包是否存在直接安装
        if (file != null && file.exists()) {
            CommonIntentUtils.goToInstallApk(getContext().getApplicationContext(), Uri.fromFile(file));
            // Forced updates keep the dialog open even after the installer is launched.
            if(!isForce){
                dismiss();
            }
            return;
        }
        if(isForce){
            // Hides the button row while the forced download runs.
            mBottomContain.setVisibility(View.GONE);
            findViewById(R.id.bottom_split).setVisibility(View.GONE);
            UpdateNotifyManager.getInstance(getContext()).show();
            // This dialog receives downloading, downloadFail and downloadSuccess for the download.
            DownloadManager.getInstance().download(mApkUrl, true, UpdateHelp.getApkDownloadFile(getContext(),mVersionName), this);
            progressBar.setVisibility(View.VISIBLE);
            // Seeds the bar from the progress DownloadManager already holds for this URL; the
            // (int) casts assume the sizes fit in an int.
            long progress = DownloadManager.getInstance().getProgress(mApkUrl);
            long length = DownloadManager.getInstance().getLength(mApkUrl);
            progressBar.setMax((int) length);
            progressBar.setProgress((int) progress);
            mProgressText.setVisibility(View.VISIBLE);
        }else{
            // Non-forced: the background download gets the same apkUrl and versionName extras that
            // DownBroadcastReceiver uses for retry.
            Intent intent = new Intent(activity, UpdateServer.class);
            intent.putExtra("apkUrl", mApkUrl);
            intent.putExtra("versionName", mVersionName);
            activity.startService(intent);
            Toast.makeText(App.context, "已转到后台下载", Toast.LENGTH_LONG).show();
            dismiss();
        }

    }

    @Override
    protected int contentView() {
        return R.layout.app_update;
    }

    /**
     * Only shows the retry button again; the notification is not changed here.
     */
    @Override
    public void downloadFail(String url, String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDownContinue.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void downloading(String url, final long length, final long progress, final int percent) {
        // A length of 0 or less means no total is known yet, so neither the bar nor the
        // notification is touched.
        if (length > 0) {//大于0才有更新
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax((int) length);
                        progressBar.setProgress((int) progress);
                        mProgressText.setText("正在为您更新，请耐心等待(" + percent + "%)");
                    }
                });
                // Called on the callback thread, since NotificationManager.notify may be called
                // from any thread.
                UpdateNotifyManager.getInstance(getContext()).updateProgress(mApkUrl, mVersionName, length, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void downloadSuccess(String url, File apkFile) {
        // Order: cancel the notification, rename the file, launch the installer, then update the
        // views on the main thread.
        UpdateNotifyManager.getInstance(getContext()).cancel();//取消通知
        // The downloaded file gets UpdateHelp.SUFFIX_APK appended and moves into
        // UpdateHelp.getApkDir(); the installer is given this new path dest.
        File dest = new File(UpdateHelp.getApkDir(), apkFile.getName() + UpdateHelp.SUFFIX_APK);
        apkFile.renameTo(dest);
        CommonIntentUtils.goToInstallApk(getContext().getApplicationContext(), Uri.fromFile(dest));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Forced mode shows the button row again and hides the progress views, so the
                // update button can be tapped again.
                if(!isForce){ //非强制升级
                    dismiss();
                }else{
                    mBottomContain.setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_split).setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Used by UpdateDialogUtils.Builder to set the icon's image and visibility.
     */
    public ImageView getUpdateIcon() {
        return updateIcon;
    }
}
