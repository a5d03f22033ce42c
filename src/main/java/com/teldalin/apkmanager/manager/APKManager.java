/*
 * Reads the installed packages, and scans external storage for files by suffix, for the APK
 * screens. Both loads run on ThreadPoolUtils' pool and deliver their lists through a callback on
 * that worker thread, so a caller must switch to the main thread before touching views. The single
 * instance holds only the application context, so passing an activity to getInstance does not keep
 * that activity alive.
 */
package com.teldalin.apkmanager.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.apkmanager.entity.FileInfo;
import com.teldalin.apkmanager.utility.ThreadPoolUtils;
import com.teldalin.commonlib.utility.DeviceUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 已安装应用与存储上apk文件的读取，耗时的读取在线程池中进行，结果经回调返回
 */
public class APKManager {

    private static APKManager sInstance;
    private final Context mContext;

    private APKManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking for the first time at once still get one instance;
     * the context from the first call is the one kept.
     */
    public static synchronized APKManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APKManager(context);
        }
        return sInstance;
    }

    /**
     * 读取已安装的应用，在子线程回调
     */
    public void loadApk(final CallBack callBack) {
        ThreadPoolUtils.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                callBack.loadApkFinish(getInstalledApks());
            }
        });
    }

    @SuppressWarnings("deprecation")
    private List<APKInfo> getInstalledApks() {
        PackageManager pm = mContext.getPackageManager();
        // GET_SIGNATURES makes each PackageInfo carry its signing certificates, which the loop
        // fingerprints below.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and loads run
        // on pool threads; the pattern is year-month-day hour:minute:second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        List<APKInfo> apkInfos = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Packages without application info are skipped, so the list can be shorter than what
            // the package manager returned.
            if (appInfo == null) {
                continue;
            }
            APKInfo apkInfo = new APKInfo();
            apkInfo.setApkName(appInfo.loadLabel(pm).toString());
            apkInfo.setApkIcon(appInfo.loadIcon(pm));
            apkInfo.setPackageInfo(packageInfo);
            apkInfo.setApkPackage(packageInfo.packageName);
            apkInfo.setVersionName(packageInfo.versionName);
            apkInfo.setVersionCode(packageInfo.versionCode);
            // Only the first signing certificate is fingerprinted, as MD5 and as SHA1; with no
            // signatures, both fields stay unset.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                apkInfo.setApkSignature(digest("MD5", signature.toByteArray()));
                apkInfo.setSha1(digest("SHA1", signature.toByteArray()));
            }
            apkInfo.setApkPath(appInfo.sourceDir);
            apkInfo.setApkLastTime(format.format(new Date(packageInfo.lastUpdateTime)));
            // A null source path counts as size 0; otherwise the size is the length in bytes of
            // the base APK file.
            long size = appInfo.sourceDir == null ? 0 : new File(appInfo.sourceDir).length();
            apkInfo.setApkSizeLong(size);
            apkInfo.setApkSize(DeviceUtils.convertFileSize(size));
            apkInfos.add(apkInfo);
        }
        return apkInfos;
    }

    /**
     * 十六进制大写、冒号分隔的摘要，如 "AB:CD:..."
     */
    private static String digest(String algorithm, byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // For example, bytes 0xAB and 0x05 give "AB:05"; masking with 0xff keeps a
                // negative byte from printing as a sign-extended FFFFFFAB.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name yields null instead of a fingerprint.
            return null;
        }
    }

    public Drawable getApplicationIcon(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not installed, fall back to the system's default activity icon
            // rather than failing.
            return pm.getDefaultActivityIcon();
        }
    }

    public boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 扫描外部存储上以suffix结尾的文件，在子线程回调
     */
    public void loadSDCardApk(Activity activity, final String suffix, final SDCardApkCallBack callBack) {
        ThreadPoolUtils.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> files = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), suffix, files);
                callBack.onScanEnd(files);
            }
        });
    }

    private void scan(File dir, String suffix, List<FileInfo> out) {
        // listFiles returns null for an unreadable directory or a non-directory, which quietly
        // ends that branch.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, suffix, out);
            } else if (child.getName().toLowerCase(Locale.US).endsWith(suffix)) {
                FileInfo info = new FileInfo();
                info.file = child;
                out.add(info);
            }
        }
    }

    public interface CallBack {
        void loadApkFinish(List<APKInfo> apkInfos);
    }

    public interface SDCardApkCallBack {
        void onScanEnd(List<FileInfo> apkList);
    }
}
