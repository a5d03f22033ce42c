/*
 * Builds a Retrofit service on a freshly configured OkHttpClient, set up only through
 * NetBuilder.Builder, whose setters fill the server URL, hostname override, header provider and
 * extra interceptors before build(service, timeout). Every request first passes a wrapper that
 * applies the Headers provider and an "os" header, then the added interceptors. https base URLs
 * get a hostname check, and a custom socket factory is installed whenever SSLSocketFactoryUtils
 * returns one.
 */
package com.teldalin.commonlib.network;

import android.text.TextUtils;

import com.teldalin.commonlib.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetBuilder {

    private String mServerUrl;
    /**
     * When set, certificates are checked against this name instead of the host actually dialed.
     */
    private String httpsHostName;

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Read only while the client is built, so interceptors added after build() don't reach that
     * client.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();

    public String getHttpsHostName() {
        return httpsHostName;
    }

    public void setHttpsHostName(String httpsHostName) {
        this.httpsHostName = httpsHostName;
    }

    private Headers mHeaders;

    public Headers getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Headers headers) {
        mHeaders = headers;
    }

    private NetBuilder() {

    }

    /**
     * Each call builds a new OkHttpClient and Retrofit, with Gson conversion and RxJava
     * Observables. A negative timeout throws; zero passes, which OkHttp treats as no timeout.
     */
    public <T> T create(Class<T> service, int timeout) throws IllegalArgumentException {

        if (timeout < 0)
            throw new IllegalArgumentException("timeout must > 0");

        Retrofit retrofit = new Retrofit.Builder()
                .client(wrapperOkHttpClient(timeout))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mServerUrl)
                .build();

        return retrofit.create(service);
    }

    private OkHttpClient wrapperOkHttpClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originReq = chain.request();
                        Request newReq = wrapRequest(originReq);
                        return chain.proceed(newReq);
                    }
                })
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS);
        if (!getInterceptors().isEmpty()){
            for (Interceptor inter : getInterceptors()){
                builder.addInterceptor(inter);
            }
        }
        // Case-sensitive prefix test: only a server URL starting with lowercase "https" gets this
        // hostname check.
        if (mServerUrl.startsWith("https")){
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    boolean ret;
                    // With an override set, the dialed hostname is ignored, so connecting by IP
                    // address passes if the certificate matches the override.
                    if (!TextUtils.isEmpty(getHttpsHostName())) {
                        ret = hv.verify(getHttpsHostName(), sslSession);
                    } else {
                        ret = hv.verify(hostname, sslSession);
                    }
                    return ret;
                }
            });
        }
        try {
            // Attempted for any scheme; if the lookup throws or returns null, the client keeps
            // OkHttp's default socket factory.
            SSLSocketFactory sslFactory = SSLSocketFactoryUtils.getSSLSocketFactory_Certificate(App.context, "");

            if (sslFactory != null){
                builder.sslSocketFactory(sslFactory,new SSLSocketFactoryUtils.MyX509TrustManager(App.context,""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();

    }

    /**
     * With a provider set, Request.Builder.headers replaces every header the request carried with
     * the provider's map, built fresh per request; "os: android" is added afterwards either way.
     */
    private Request wrapRequest(Request originReq) {
        Headers headers = getHeaders();
        Request.Builder newReqBuilder = originReq.newBuilder();

        if (headers != null) {
            newReqBuilder.headers(okhttp3.Headers.of(headers.builderHeaders())).build();

        }

        newReqBuilder.addHeader("os", "android");

        return newReqBuilder.build();

    }

    /**
     * Fluent setup for one NetBuilder; each setter returns this for chaining.
     */
    public static final class Builder {
        NetBuilder netBuilder;

        /**
         * The URL fixed here decides the https check and becomes Retrofit's base URL.
         */
        public Builder(String serverUrl) {
            netBuilder = new NetBuilder();
            netBuilder.mServerUrl = serverUrl;
        }

        public Builder setHttpsHostName(String httpsHostName){
            netBuilder.setHttpsHostName(httpsHostName);
            return this;
        }

        public Builder setHeaders(Headers headers) {
            netBuilder.setHeaders(headers);
            return this;
        }

        /**
         * Null interceptors and null or empty lists are skipped; they run in the order added,
         * after the header wrapper.
         */
        public Builder addInterceptor(Interceptor inter){
            if (inter != null)
                netBuilder.interceptors.add(inter);
            return this;
        }

        public Builder addInterceptors(List<Interceptor> inters){
            if (inters != null && !inters.isEmpty())
                netBuilder.interceptors.addAll(inters);
            return this;
        }

        public <T> T build(Class<T> service, int timeout) {
            return netBuilder.create(service, timeout);
        }

        public NetBuilder getNetBuilder(){
            return netBuilder;
        }

        /**
         * Returns the ApiInit singleton rather than a new object, and does not call its init().
         */
        public ApiInit create(){
            return ApiInit.getInstance();
        }

    }
}
