/*
 * Finds and clears APK files kept in an apk folder under FileUtils.getFileDir(), named from the
 * app name plus a version name. getApkDir creates the folder on first use, and every other method
 * goes through it. getApkCacheFile looks for that name plus SUFFIX_APK, while getApkDownloadFile
 * builds the same name without the suffix.
 */
package com.teldalin.commonlib.help;

import android.content.Context;

import com.teldalin.commonlib.utility.DeviceUtils;
import com.teldalin.commonlib.utility.FileUtils;

import java.io.File;

/**
 * Apk更新助手
 */

public class UpdateHelp {

    /********************************************相关目录处理**********************************************/
    public static final String SUFFIX_APK = ".apk";

    /**
     * 获取apk名称(应用名+版本名)
     */
    public static String getApkName(Context context, String versionName) {
        // No separator is inserted: app name Foo with version 1.2 gives Foo1.2.
        return DeviceUtils.getAppName(context) + versionName;
    }

    /**
     * 获取安装文件
     * @param context
     * @param versionName
     * @return
     */
    public static File getApkCacheFile(Context context, String versionName) {
        File[] files = getApkDir().listFiles();
        if (files != null && files.length != 0) {
            String apkName = getApkName(context, versionName) + SUFFIX_APK;
            for (File file : files) {
                //找出与名称对应的文件
                if (apkName.equals(file.getName())) {
                    return file;
                }
            }
        }
        // Null when the folder is empty, cannot be listed, or holds no exact name match.
        return null;
    }

    /**
     * 获取应用apk的目录
     */
    public static File getApkDir() {
        File fileDir = new File(FileUtils.getFileDir(), "apk");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }


    /**
     * 删除apk文件夹
     * 事例:更新版本后,删除旧版本
     */
    public static void delApk() {
        File[] files = getApkDir().listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // Only entries directly in the folder are removed; the folder itself stays.
                file.delete();
            }
        }
    }


    /**
     * 获取下载后的apk文件
     * @param context
     * @param versionName
     * @return
     */
    public static File getApkDownloadFile(Context context, String versionName) {
        return new File(getApkDir(), getApkName(context, versionName));
    }

}
