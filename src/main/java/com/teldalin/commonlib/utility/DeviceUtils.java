/*
 * Reads the display width and the app label, and formats byte counts with binary units.
 */
package com.teldalin.commonlib.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * Binary units: one KB is 1024 bytes, one MB 1024 KB.
     */
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * 窗口宽度(px)
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 文件大小转为可读文本，如 1536 -> "1.5 KB"
     */
    public static String convertFileSize(long size) {
        // Largest unit first; 3221225472 gives "3.0 GB", and anything under 1024, like 512, gives
        // "512 B". Locale.US keeps a dot as the decimal separator.
        if (size >= GB) {
            return String.format(Locale.US, "%.1f GB", (float) size / GB);
        } else if (size >= MB) {
            return String.format(Locale.US, "%.1f MB", (float) size / MB);
        } else if (size >= KB) {
            return String.format(Locale.US, "%.1f KB", (float) size / KB);
        }
        return size + " B";
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}
