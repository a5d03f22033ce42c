/*
 * Bitmap helpers: decoding an image from assets, rendering any Drawable into a Bitmap, and drawing
 * a bitmap scaled into a rounded-corner rectangle sized to an ImageView.
 */
package com.teldalin.commonlib.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 读取assets中的图片，失败返回null
     */
    public static Bitmap getAssetsBitmap(Context context, String fileName) {
        // try-with-resources closes the asset stream; a file that exists but is not an image makes
        // decodeStream return null without an exception.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as is, so later changes to it also show in the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // failing, so a ColorDrawable becomes a 1×1 bitmap of its color.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they must match the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 圆角图片，大小取ImageView已测量的大小，未测量时取原图大小
     */
    public static Bitmap getRoundedCornersBitmap(ImageView imageView, Bitmap bitmap, int radius) {
        // getWidth is 0 before layout; a 300×200 bitmap for an unmeasured view stays 300×200,
        // while for a measured 100×100 view it is squeezed to 100×100.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : bitmap.getWidth();
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : bitmap.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Since the bitmap is scaled to the output size the shader maps it one to one; CLAMP only
        // matters at the edges.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the rounded rectangle stay transparent in the new ARGB_8888 bitmap, which
        // cuts the corners; radius is used for both x and y.
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
