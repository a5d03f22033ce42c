/*
 * Retrofit service with one method per HTTP verb, each taking the request URL through @Url and
 * returning an RxJava Observable of the raw ResponseBody, so callers decode bodies themselves and
 * per-call headers arrive as a map.
 */
package com.teldalin.commonlib.network;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiInterface {

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> parameters, @HeaderMap Map<String, String> headers);

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody requestBody, @HeaderMap Map<String, String> headers);

    @PUT
    Observable<ResponseBody> put(@Url String url, @Body RequestBody requestBody, @HeaderMap Map<String, String> headers);

    @HTTP(method = "DELETE", hasBody = true)
    Observable<ResponseBody> delete(@Url String url, @Body RequestBody requestBody, @HeaderMap Map<String, String> headers);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url, @Header("Range") String range);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * Sends one multipart part; postFiles below sends a whole list of parts in a single request.
     */
    @Multipart
    @POST()
    Observable<ResponseBody> postFile(@Url String url, @Part MultipartBody.Part part, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST
    Observable<ResponseBody> postFiles(@Url String url, @Part List<MultipartBody.Part> part, @HeaderMap Map<String, String> headers);

}
