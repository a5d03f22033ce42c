package com.dm.sdk.ad;

import android.graphics.Bitmap;

import com.dm.sdk.common.util.AdError;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.request.AdRequestListener;
import com.dm.sdk.util.SdkLog;
import com.dm.sdk.util.TimerHelper;

public class ImageLoadCallback implements AdRequestListener.BitmapListener {
    public final SplashView adHolder;

    public ImageLoadCallback(SplashView adHolder) {
        this.adHolder = adHolder;
    }

    /**
     * Download time is measured from the splash view's show time.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            String info = String.format(Messages.imgDownloadTimeMsg,
                    String.valueOf(System.currentTimeMillis() - SplashView.getShowTime(adHolder)));
            SdkLog.logIfDebug(SplashView.getAdData(adHolder), info, 60002, 6);
            SdkLog.logDebug(Messages.materialDownloadSuccessMsg);
            adHolder.showImage(bitmap);
        } else {
            // A null bitmap and a download error both end through the timeout timer with 50101.
            TimerHelper.dispatchEvent(SplashView.getTimeoutTimer(adHolder), 50101,
                    SplashView.getListener(adHolder), SplashView.getContext(adHolder));
        }
    }

    @Override
    public void onError(AdError error) {
        TimerHelper.dispatchEvent(SplashView.getTimeoutTimer(adHolder), 50101,
                SplashView.getListener(adHolder), SplashView.getContext(adHolder));
    }
}
