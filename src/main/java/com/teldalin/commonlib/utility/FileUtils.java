/*
 * Picks the app's file directory, external when available, and saves bitmaps there as PNG files
 * named by the current time.
 */
package com.teldalin.commonlib.utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.teldalin.commonlib.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用的文件目录：外部存储可用时为应用的外部文件目录，否则为内部文件目录
     */
    public static File getFileDir() {
        File dir = App.context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        if (dir == null) {
            dir = App.context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把图片保存为文件目录下的PNG文件，失败返回null
     */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        File file = new File(getFileDir(), "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
