/*
 * Receives a request's typed result or its ServerException, along with the request that produced
 * it.
 */
package com.teldalin.commonlib.network;

import com.teldalin.commonlib.network.request.BaseRequest;

public interface NetworkCallBack<T> {

    void onSuccess(BaseRequest request,T data);

    void onError(BaseRequest request, ServerException exception);

}
