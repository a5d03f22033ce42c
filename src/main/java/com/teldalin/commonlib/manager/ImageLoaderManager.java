package com.teldalin.commonlib.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.teldalin.commonlib.App;
import com.teldalin.commonlib.utility.BitmapUtils;
import com.teldalin.commonlib.utility.FileUtils;

import java.io.File;

/**
 * 图片加载类
 */

public class ImageLoaderManager {

    /**
     * 加载默认的图片
     *
     * @param url 地址
     * @param iv  ImageView
     */
    public static void loadImage(String url, ImageView iv) {
        // Zero resource ids mean no placeholder or error drawable, and a zero corner size means no
        // rounding.
        loadImage(url, iv,
                false,
                0,
                0,
                0,
                null,
                null);
    }

    /**
     * 加载默认的图片
     *
     * @param url 地址
     * @param iv  ImageView
     * @param cb 图片加载回调
     */
    public static void loadImage(String url, ImageView iv, ImageLoadingCallBack cb) {
        loadImage(url, iv,
                false,
                0,
                0,
                0,
                cb,
                null);
    }


    /**
     * 加载图片
     *
     * @param url             地址
     * @param view            目标ImageView
     * @param transformations 图片变换
     */
    public static void loadImage(String url, ImageView view, Transformation<Bitmap>[] transformations) {
        // A null array loads nothing at all, unlike the full overload, which treats null as no
        // extra transformation.
        if(transformations == null){
            return;
        }
        loadImage(url, view,
                false,
                0,
                0,
                0,
                null,
                transformations);
    }

    /**
     * 加载图片
     *
     * @param url 地址
     * @param view ImageView
     * @param transformations 图片变换
     * @param errorId 加载失败的图片
     * @param placeId 空图片
     */
    public static void  loadImage(String url, ImageView view, Transformation<Bitmap>[] transformations, int errorId,int placeId) {
        // Same rule: null transformations skip the load, including the error and placeholder
        // images.
        if(transformations == null){
            return;
        }
        loadImage(url, view,
                false,
                0,
                errorId,
                placeId,
                null,
                transformations);
    }


    /**
     * 加载图片(中心裁剪并圆角化)
     *
     * @param url             地址
     * @param view            目标ImageView
     * @param roundCornerSize 圆角值
     */
    public static void loadImage(String url, ImageView view, int roundCornerSize) {
        loadImage(url, view, roundCornerSize, 0, 0);
    }

    /**
     * 加载图片(中心裁剪并圆角化)
     *
     * @param url             地址
     * @param view            目标ImageView
     * @param roundCornerSize 圆角值
     * @param errorId         加载失败的图片
     * @param placeId         空图片
     */
    public static void loadImage(String url, ImageView view, int roundCornerSize, int errorId, int placeId) {
        loadImage(url, view, roundCornerSize, errorId, placeId, null);
    }

    /**
     * 加载图片(中心裁剪并圆角化)
     *
     * @param url             地址
     * @param view            目标ImageView
     * @param roundCornerSize 圆角值
     * @param errorId         加载失败的图片
     * @param placeId         空图片
     * @param loadingCallBack 加载回调
     */
    public static void loadImage(String url, ImageView view, int roundCornerSize, int errorId, int placeId, ImageLoadingCallBack loadingCallBack) {
        loadImage(url, view, false, roundCornerSize, errorId, placeId, loadingCallBack, null);
    }

    /**
     * 加载图片,一般用于头像
     *
     * @param url    地址
     * @param view   ImageView
     * @param circle true 为圆形 false 为直角
     */
    public static void loadImage(String url, ImageView view, boolean circle) {
        loadImage(url, view, circle, 0, 0);
    }

    /**
     * 加载图片,一般用于头像
     *
     * @param url    地址
     * @param view   ImageView
     * @param circle true 为圆形 false 为直角
     * @param errorId         加载失败的图片
     * @param placeId         空图片
     */
    public static void loadImage(String url, ImageView view, boolean circle, int errorId, int placeId) {
        loadImage(url, view, circle, errorId, placeId, null);
    }

    /**
     * 加载图片,一般用于头像
     *
     * @param url    地址
     * @param view   ImageView
     * @param circle true 为圆形 false 为直角
     * @param errorId         加载失败的图片
     * @param placeId         空图片
     * @param loadingCallBack 加载回调
     */
    public static void loadImage(String url, ImageView view, boolean circle, int errorId, int placeId, ImageLoadingCallBack loadingCallBack) {
        loadImage(url, view, circle, 0, errorId, placeId, loadingCallBack, null);
    }

    /**
     * 加载图片的真正方法
     *
     * @param url             地址
     * @param view            ImageView
     * @param circle          true 为圆形 false 为直角
     * @param roundCornerSize 圆角值
     * @param errorId         加载失败的图片
     * @param placeId         空图片
     * @param loadingCallBack 加载回调
     * @param transformations 图片变换
     */
    public static void loadImage(String url, ImageView view, boolean circle, int roundCornerSize, int errorId, int placeId,
                                 ImageLoadingCallBack loadingCallBack, Transformation<Bitmap> transformations[]) {
        // A null or empty url returns at once: the view keeps its current image, no placeholder or
        // error image is shown, and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A null view also returns silently without calling the callback.
        if(view == null || view.getContext() == null){
            return;
        }

        // Only exceptions thrown while building the request are caught, for example Glide.with on
        // a destroyed Activity; such failures reach neither the view nor the callback.
        try {
	        //Transformation可以为一个或多个
            Glide.with(view.getContext())
                    .load(url)
                    .apply(getOptions(errorId, placeId, false, circle, roundCornerSize,transformations))
                    .into(new DrawableImageViewTarget(view) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            if (loadingCallBack != null) {
                                // A GIF is not a BitmapDrawable; its current frame is drawn into a bitmap.
                                loadingCallBack.onLoadingComplete(BitmapUtils.drawable2Bitmap(resource));
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (loadingCallBack != null) {
                                loadingCallBack.onLoadingFailed(url);
                            }

                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //*****************************************公用方法*******************************************/

    /**
     * 添加默认的展示选项
     *
     * @param loadErrorId 加载失败的图片
     * @param placeId     空图片
     */
    private static RequestOptions getOptions(int loadErrorId, int placeId) {
        return getOptions(loadErrorId, placeId, false, false, 0, null);
    }

    /**
     * 添加默认的展示选项
     *
     * @param loadErrorId     加载失败的图片
     * @param placeId         空图片
     * @param useQualityCache true 只缓存原图, 默认只缓存转换后的图
     * @param circle          是否使用圆形图片
     * @param roundCornerSize 圆角像素值
     * @param transformations 图片变换, 不为空时忽略圆形和圆角设置
     */
    private static RequestOptions getOptions(int loadErrorId, int placeId, boolean useQualityCache,
                                             boolean circle, int roundCornerSize, Transformation<Bitmap> transformations[]) {
        /**
         All: 	            将原图、转换后的图（并只为转换后的图生成各种分辨尺寸缓存）
         NONE: 	            都不缓存, 每次请求都重新生成
         RESOURCE: 	        只缓存转换后的图
         DATA:	            只把原图缓存到手机上, 不进行尺寸转换
         AUTOMATIC:	        选择最适合的策略
         */

        RequestOptions requestOptions;
        // The default keeps only the transformed result, so the same url at another size or with
        // other transformations is fetched again; DATA keeps the source bytes instead.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESOURCE;
        if (useQualityCache) {
            diskCacheStrategy = DiskCacheStrategy.DATA;
        }

        // 1.设置空图和加载失败的图片
        requestOptions = new RequestOptions()
                .placeholder(placeId)
                .error(loadErrorId)
                .skipMemoryCache(false)
                // 2.设置图片的解码类型
                .format(getDecodeFormat())
                // 3.磁盘缓存策略
                .diskCacheStrategy(diskCacheStrategy);


        // A non-null transformation array wins; circle and roundCornerSize are then ignored.
        if (transformations != null) {
            //多种变换
            requestOptions.transform(transformations);

        } else {
            // 4.设置图片是否是圆形
            if (circle) {
                requestOptions.transform(new CircleCrop());
            }

            if(roundCornerSize != 0){
                requestOptions.transform(new CenterCrop(),new RoundedCorners(roundCornerSize));
            }
        }

        return requestOptions;
    }


    /**
     * 设置图片的解码类型
     *
     * @return 解码类型  高清/普通
     */
    private static DecodeFormat getDecodeFormat() {
        // RGB_565 is the fallback if the memory query throws, including when App.context is null;
        // ARGB_8888 is used only when the system does not report low memory. It is checked each
        // time options are built.
        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
        try {
            // 获得ActivityManager服务的对象
            ActivityManager mActivityManager = (ActivityManager) App.context.getSystemService(Context.ACTIVITY_SERVICE);
            // 内存不足时使用RGB_565, 否则使用ARGB_8888
            boolean isLow = false;
            if (mActivityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                mActivityManager.getMemoryInfo(memoryInfo);
                isLow = memoryInfo.lowMemory;
            }
            if (!isLow) {
                decodeFormat = DecodeFormat.PREFER_ARGB_8888;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeFormat;
    }

    /**
     * 加载Lottie动画
     */
    public static void loadLottie(String url, LottieAnimationView view) {
        loadLottie(url, view, null);
    }

    /**
     * 加载Lottie动画
     */
    public static void loadLottie(final String url, final LottieAnimationView view, final LottieCallBack callBack) {
        if (view == null) {
            return;
        }

        try {
            view.useHardwareAcceleration(true);
            // The listener of an earlier load on this view goes, so its callback is not called again.
            view.removeAllLottieOnCompositionLoadedListener();
            view.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // A null composition counts as a failure; in both cases the callback receives
                    // the url as its tag.
                    if (composition != null) {
                        view.setComposition(composition);
                        view.playAnimation();
                        if (callBack != null) {
                            callBack.onLoadingComplete(url);
                        }
                    }else {
                        if (callBack != null) {
                            callBack.onLoadingFailed(url);
                        }
                    }
                }
            });
            // After the listener, as a composition that is ready at once is set before this returns.
            view.setAnimationFromUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从资源文件中加载
     */
    public static void loadLottieFromAssetName(String assetName, final LottieAnimationView view) {
        if (view == null) {
            return;
        }
        // No callback here; a null composition is ignored silently.
        view.useHardwareAcceleration(true);
        view.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (composition != null) {
                    view.setComposition(composition);
                    view.playAnimation();
                }
            }
        });
        view.setAnimation(assetName);
    }

    /**
     * 获取图片Bitmap
     */
    public static void loadImage(Context context, String url, ImageLoadingCallBack callBack) {
        // SIZE_ORIGINAL decodes at the source's full dimensions, so a large image costs its full
        // bitmap size in memory.
        loadImage(context, null, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, callBack);
    }

    /**
     * 获取图片Bitmap
     */
    public static void loadImage(Context context, final ImageView iv, final String url, int width, int height, final ImageLoadingCallBack callBack) {
        final RequestOptions options = new RequestOptions();
        // Caches the source data only, so a later request at another size can decode from disk
        // without fetching again.
        options.diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onLoadingFailed(url);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // Resources that are not a BitmapDrawable, such as a GIF, throw
                    // ClassCastException here and are reported as a load failure.
                    // A copy: the preload target gives Glide's own bitmap back to its pool once
                    // ready, to be reused for other images while iv or the callback still shows it.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    bitmap = bitmap.copy(bitmap.getConfig(), false);
                    // preload has no view target, so the bitmap is set on iv by hand when one is
                    // given.
                    if (null != iv) {
                        iv.setImageBitmap(bitmap);
                    }

                    if (callBack != null) {
                        callBack.onLoadingComplete(bitmap);
                    }

                } catch (Exception e) {
                    // 无法取得可用的bitmap时按加载失败处理
                    if (callBack != null) {
                        callBack.onLoadingFailed(url);
                    }
                }

                // Returning false lets Glide carry on with its normal handling; the resource still
                // goes to the preload target.
                return false;
            }
        }).apply(options).preload(width, height);
    }

    /**
     * The tag passed to onLoadingFailed is the requested url.
     */
    public interface ImageLoadingCallBack {
        void onLoadingComplete(Bitmap loadedImage);

        void onLoadingFailed(String tag);
    }

    public interface LottieCallBack {
        void onLoadingComplete(String tag);

        void onLoadingFailed(String tag);
    }

    /**
     * 获取图片的file 原图
     */
    public static void downloadImage(Context context, String url, DownloadCallBack callBack) {
        downloadImage(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, callBack);
    }


    /**
     * 获取图片的file
     */
    public static void downloadImage(final Context context, final String url, int width, int height, final DownloadCallBack callBack) {
        // Uses Glide's default disk cache strategy, not DATA as the Bitmap loader does.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.downloadFail(url);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                    // The file is produced from the decoded bitmap; a null result is reported as a
                    // failure.
                    File file = FileUtils.bitmapToFile(context, bitmap);
                    if (file != null) {
                        if (callBack != null) {
                            callBack.downloadSuccess(url, file);
                        }

                    } else {
                        if (callBack != null) {
                            callBack.downloadFail(url);
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.downloadFail(url);
                    }
                }

                return false;
            }
        }).preload(width, height);
    }

    /**
     * Both callbacks receive the requested url; downloadSuccess is called only with a non-null
     * file.
     */
    public interface DownloadCallBack {
        void downloadSuccess(String url, File resourceFile);

        void downloadFail(String url);
    }

    /**
     * 加载gif图片
     *
     * @param iv  ImageView
     * @param url 图片地址
     */
    public static void loadGif(ImageView iv, String url) {
        // iv must be non-null, as there is no guard here; asGif decodes only GIF data, so other
        // image formats fail to load.
        Glide.with(iv.getContext()).asGif().load(url).into(iv);
    }

    public static void clearDiskMemory(Context context) {
        try {
            // Glide allows disk cache clearing only off the main thread and throws otherwise; that
            // exception is caught and printed, so call this from a background thread.
            Glide.get(context).clearDiskCache();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //按内存级别裁剪Glide的内存缓存
    public static void trimMemory(Context context, int level) {
        // Glide requires this on the main thread; level is the value passed to onTrimMemory.
        Glide.get(context).trimMemory(level);
    }

}
