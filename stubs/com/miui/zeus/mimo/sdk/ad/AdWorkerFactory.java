// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves. No ad server can be
// reached here, so a load answers the way the SDK does when no ad is filled: onAdFailed on the
// main thread.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {

    private AdWorkerFactory() {
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(container, listener);
    }

    static final class AdWorker implements IAdWorker {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private ViewGroup mContainer;
        private MimoAdListener mListener;

        AdWorker(ViewGroup container, MimoAdListener listener) {
            mContainer = container;
            mListener = listener;
        }

        @Override
        public void loadAndShow(String positionId) {
            final String reason = MimoSdk.isSdkReady() ? "no ad filled for " + positionId : "sdk not initialized";
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onAdFailed(reason);
                    }
                }
            });
        }

        @Override
        public void recycle() {
            mHandler.removeCallbacksAndMessages(null);
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            mContainer = null;
            mListener = null;
        }
    }
}
