/*
 * Global ARouter interceptor at priority 8 that logs each navigation and passes the postcard on
 * unchanged through onContinue.
 */
package com.teldalin.commonlib.router.intercept;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * 拦截器可以在跳转过程中加入判断条件,需实现 IInterceptor 接口
 */

@Interceptor(priority = 8)
public class LoginIntercept implements IInterceptor {
    private Context mContext;
    private static final String TAG = "ARouter";

    /**
     * Called by ARouter when interceptors are initialised; stores the context in mContext.
     */
    @Override
    public void init(Context context) {
        // 可以拿到上下文对象
        Log.w(TAG, "LoginIntercept init");
        mContext = context;
    }

    /**
     * ARouter expects exactly one call to onContinue or onInterrupt here; without one the
     * navigation waits until ARouter's interceptor timeout.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // 拦截器的业务逻辑
        Log.w(TAG, "LoginIntercept process");
        postcard.getPath();
        callback.onContinue(postcard);
    }
}
