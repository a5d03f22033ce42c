/*
 * A plain holder, not a Throwable, that carries the cause of a failed request to callbacks.
 */
package com.teldalin.commonlib.network;

/**
 * Description:
 * 当接口未返回时报的异常统一处理类
 */
public class ServerException {
    /**
     * 异常的对象
     */
    public Throwable mThrowable;

    public ServerException() {
    }

    public ServerException(Throwable t) {
        mThrowable = t;
    }
}
