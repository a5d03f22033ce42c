package com.teldalin.commonlib.router;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.teldalin.commonlib.App;
import com.teldalin.commonlib.router.intercept.CustomNavigationCallback;
import com.teldalin.commonlib.utility.CommonIntentUtils;
import com.teldalin.commonlib.web.RouterConfig;

public class RouterManager {

    /**
     * Lazy holder singleton: the instance is created when Inner is first loaded, and class loading
     * makes that thread-safe.
     */
    public static RouterManager getInstance() {
        return Inner.INSTANCE;
    }

    private static class Inner {
        private static final RouterManager INSTANCE = new RouterManager();
    }

    public Builder builder(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private String mUrl;
        /**
         * Starts empty so with* calls can chain; bundle() replaces it, dropping values added
         * before that call.
         */
        private Bundle mBundle = new Bundle();

        public Builder(String url) {
            mUrl = url;
        }

        public Builder withString(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        public Builder withBoolean(String key, boolean value) {
            mBundle.putBoolean(key, value);
            return this;
        }

        public Builder withInt(String key, int value) {
            mBundle.putInt(key, value);
            return this;
        }

        public Builder withLong(String key, long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder withDouble(String key, double value) {
            mBundle.putDouble(key, value);
            return this;
        }

        /**
         * Later with* calls write into the passed Bundle itself; passing null means no extras are
         * attached.
         */
        public Builder bundle(Bundle bundle) {
            mBundle = bundle;
            return this;
        }

        /**
         * With no Activity, the target is started from the application context and the request
         * code 0 is not used.
         */
        public void jump() {
            RouterManager.getInstance().jump(null,0,mUrl,mBundle);
        }

        public void jump(Activity activity, int requestCode) {
            RouterManager.getInstance().jump(activity, requestCode,mUrl,mBundle);
        }
    }

    private void jump(String url) {
        jump(null,0,url,null);
    }

    private void jump(String url,Bundle bundle) {
        jump(null,0,url,bundle);
    }

    /**
     * A null or empty URL does nothing.
     */
    private void jump(Activity activity, int requestCode, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith(AppRouterHelper.SCHEME_PREFIX))
            CommonIntentUtils.goToPager(activity,requestCode,url.replace(AppRouterHelper.SCHEME_PREFIX,""),bundle);
        else {
            // For an http, https or file URL, a bundle is created if none was given so the URL can
            // be stored under "url", and the target becomes the web router path.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file:///")) {
                if (bundle == null) bundle = new Bundle();
                bundle.putString("url", url);
                url = RouterConfig.WEB_ROUTER;
            }
            Postcard postcard = ARouter.getInstance().build(url);
            // An empty bundle is not attached.
            if (bundle != null && !bundle.isEmpty())
                postcard.with(bundle);
            // With an Activity, ARouter starts the target for a result with requestCode; otherwise
            // it uses App.context.
            if (activity != null)
                postcard.navigation(activity, requestCode, new CustomNavigationCallback());
            else postcard.navigation(App.context, new CustomNavigationCallback());
        }
    }

    /**
     * Lets ARouter fill the autowired fields of thiz from the extras it was opened with.
     */
    public void inject(Object thiz){
        ARouter.getInstance().inject(thiz);
    }
}
