/*
 * Small app helpers: copy text to the clipboard, sum APK sizes, and hand an APK file to the system
 * installer.
 */
package com.teldalin.apkmanager.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.commonlib.utility.CommonIntentUtils;

import java.io.File;
import java.util.List;

/**
 * 应用相关的小工具
 */
public class AppUtils {

    /**
     * 复制文字到剪贴板
     */
    public static void copyMessage(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, message));
    }

    /**
     * 列表中所有apk的大小之和(字节)
     */
    public static long getApkSizeTotal(List<APKInfo> apkInfos) {
        long total = 0;
        for (APKInfo apkInfo : apkInfos) {
            // Adds up the byte sizes that APKManager stored with setApkSizeLong; an empty list
            // gives 0.
            total += apkInfo.getApkSizeLong();
        }
        return total;
    }

    /**
     * 安装指定路径的apk
     */
    public static void installAPK(Context context, String path) {
        // The path is wrapped as a file-scheme Uri before it is passed to CommonIntentUtils.
        CommonIntentUtils.goToInstallApk(context, Uri.fromFile(new File(path)));
    }
}
