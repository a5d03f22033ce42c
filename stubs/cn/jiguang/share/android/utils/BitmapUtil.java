package cn.jiguang.share.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the JShare Android SDK's BitmapUtil (the SDK is not served).
 */
public class BitmapUtil {
    /** The bitmap encoded as PNG bytes, such as a share message's thumbnail. */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
