/*
 * Sends HTTP requests through the shared API interface and delivers the results to callbacks. put,
 * delete, get, post and postFile each build a call, hand it to executor and store the returned
 * Subscription in a URL-keyed map. executor runs the call on a new thread, parses the body on the
 * main thread into the callback's declared type, and removes the map entry. download streams a
 * file to disk on an io thread, either whole or resumed from saved progress, and reports progress
 * through DownloadCallBack. cancel(url) takes the entry out of the map and unsubscribes it.
 */
package com.teldalin.commonlib.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldalin.commonlib.network.request.BaseFileRequest;
import com.teldalin.commonlib.network.request.BaseRequest;
import com.teldalin.commonlib.network.request.BaseTypeRequest;
import com.teldalin.commonlib.network.response.BaseArrayResponse;
import com.teldalin.commonlib.network.response.BaseResponse;
import com.teldalin.commonlib.utility.JsonUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:
 * Network请求的类
 */
public class RealCall {
    /**
     * 全局的匹配tag
     */
    private static final String TAG = "OkHttp";
    /**
     * Holds live requests keyed by URL. A second request to the same URL replaces the first entry,
     * so cancel reaches only the latest one. Callers add entries and main-thread callbacks remove
     * them, which is why the map is concurrent.
     */
    private final ConcurrentHashMap<String, Subscription> mSubMap;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches Inner, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class Inner {
        private static final RealCall INSTANCE = new RealCall();
    }

    public static RealCall getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Private, so the instance held by Inner is the only one.
     */
    private RealCall() {
        mSubMap = new ConcurrentHashMap<>();
    }

    /**
     * 指定的Put请求
     * @param request
     * @param callBack
     * @param <T>
     */
    public <T> void put(final BaseRequest request, final NetworkCallBack<T> callBack) {
        Map params;

        // Typed requests supply their body from getTypeParams and other requests from getParams;
        // either map becomes a JSON body via getRequestBody.
        if (request instanceof BaseTypeRequest) {
            params = ((BaseTypeRequest)request).getTypeParams();
        } else {
            params = request.getParams();
        }
        final Subscription subscription = executor(request,
                ApiInit.getInstance().getApiInterface().put(request.getUrl(), getRequestBody(request.getUrl(), params, false),request.getHeader()),
                callBack);

        // Stored after subscribing. The entry is taken out again when the response or error
        // arrives, or by cancel.
        mSubMap.put(request.getUrl(), subscription);
    }

    /**
     * 指定的Delete请求
     * @param request
     * @param callBack
     * @param <T>
     */
    public <T> void delete(final BaseRequest request, final NetworkCallBack<T> callBack) {
        Map params;
        // Same parameter choice as put, so the DELETE also carries a JSON body rather than query
        // parameters.
        if (request instanceof BaseTypeRequest) {
            params = ((BaseTypeRequest)request).getTypeParams();
        } else {
            params = request.getParams();
        }

        final Subscription subscription = executor(request,
                ApiInit.getInstance().getApiInterface().delete(request.getUrl(), getRequestBody(request.getUrl(), params, false),request.getHeader()),
                callBack);

        mSubMap.put(request.getUrl(), subscription);
    }

    /**
     * 指定的Get请求
     * @param request
     * @param callBack
     * @param <T>
     */
    public <T> void get(final BaseRequest request, final NetworkCallBack<T> callBack) {

        // GET always uses getParams, even for a BaseTypeRequest, and passes the map itself to the
        // API interface instead of a JSON body.
        final Subscription subscription = executor(request,
                ApiInit.getInstance().getApiInterface().get(request.getUrl(),request.getParams(),request.getHeader()),
                callBack);

        mSubMap.put(request.getUrl(), subscription);
    }

    /**
     * 指定的Post请求
     * @param request
     * @param callBack
     * @param <T>
     */
    public <T> void post(final BaseRequest request, final NetworkCallBack<T> callBack) {
        Map params;
        if (request instanceof BaseTypeRequest) {
            params = ((BaseTypeRequest)request).getTypeParams();
        } else {
            params = request.getParams();
        }
        final Subscription subscription = executor(request,
                ApiInit.getInstance().getApiInterface().post(request.getUrl(), getRequestBody(request.getUrl(), params, false),request.getHeader()),
                callBack);

        mSubMap.put(request.getUrl(), subscription);
    }

    /**
     * 上传文件的Post请求
     * @param request
     * @param callBack
     * @param <T>
     */
    public <T> void postFile(final BaseFileRequest request, final NetworkCallBack<T> callBack) {

        // Each file source that is set issues its own upload. With both a single file and a
        // non-empty array, two requests go out and the map keeps only the second subscription
        // under the shared URL.
        if (request.getSingleFile() != null){
            // The single file is wrapped in a one-element array so both cases share
            // getFilesRequestBody, with every file part named "file".
            final Subscription subscription = executor(request,
                    ApiInit.getInstance().getApiInterface().postFiles(request.getUrl(), getFilesRequestBody(new File[]{request.getSingleFile()},request.getParams(), "file"),request.getHeader()),
                    callBack);
            mSubMap.put(request.getUrl(), subscription);
        }

        if (request.getMultipartFile() != null && request.getMultipartFile().length > 0){
            final Subscription subscription = executor(request,
                    ApiInit.getInstance().getApiInterface().postFiles(request.getUrl(), getFilesRequestBody(request.getMultipartFile(),request.getParams(), "file"),request.getHeader()),
                    callBack);
            mSubMap.put(request.getUrl(), subscription);
        }
    }


    /**
     * 执行请求的具体方法
     *
     * @param request
     * @param apis
     * @param callBack
     * @param <T>
     * @return
     */
    private <T> Subscription executor(final BaseRequest request, Observable<ResponseBody> apis, final NetworkCallBack<T> callBack) {
        // Runs the network call on a fresh thread and delivers every callback on the Android main
        // thread, so NetworkCallBack methods may touch the UI. A null callBack still lets the
        // request run; only the reports are skipped.
        return apis.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The entry is removed before reporting, so a callback that starts a new
                        // request for the same URL does not have that new entry deleted
                        // afterwards.
                        mSubMap.remove(request.getUrl());
                        printNetworkLog(request, e.toString());
                        if (callBack != null){
                            // The raw Throwable is wrapped so callers receive a ServerException
                            // for network failures here and for parse failures below alike.
                            callBack.onError(request, new ServerException(e));
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        mSubMap.remove(request.getUrl());

                        Gson gson = new Gson();
                        String respJson = "";
                        try {
                            // string() reads the whole body into memory and can be consumed only
                            // once, so the text is kept in respJson for the response object and
                            // the log.
                            respJson = body.string();
                            // The target type comes from the callback's generic argument; for
                            // example, new NetworkCallBack<UserResp>(){...} makes Gson build a
                            // UserResp.
                            Object response = gson.fromJson(respJson, getInterfaceType(callBack));
                            if (response != null) {
                                // BaseResponse and BaseArrayResponse also keep the raw JSON text
                                // in respJson; any other type is passed on exactly as parsed.
                                if (response instanceof BaseResponse){
                                    ((BaseResponse) response).respJson = respJson;
                                    if (callBack != null){
                                        callBack.onSuccess(request, (T) response);
                                    }
                                } else if (response instanceof BaseArrayResponse){
                                    ((BaseArrayResponse)response).respJson = respJson;
                                    if (callBack != null){
                                        callBack.onSuccess(request, (T) response);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onSuccess(request, (T) response);
                                    }
                                }
                            } else if (callBack != null) {
                                // An empty body parses to null: reported as an early end of input.
                                callBack.onError(request, new ServerException(new EOFException("empty response body")));
                            }
                        } catch (Exception e) {
                            // A read failure, a Gson syntax error, or an exception thrown inside
                            // onSuccess all land here and are reported through onError.
                            printNetworkLog(request, e.toString());
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onError(request, new ServerException(e));
                            }
                        } finally {
                            // Runs in every case, so the raw body is logged even after a failure;
                            // the text is empty if reading the body failed.
                            printNetworkLog(request, respJson);
                        }
                    }
                });
    }

    /**
     * 打印Network的内容到Log中，分行打印
     *
     * @param request
     * @param body
     */
    private void printNetworkLog(BaseRequest request, String body) {
        // Each formatted line is logged between a top and a bottom border. Any exception is
        // swallowed so logging cannot disturb the callback that follows.
        try {
            List<String> jsonList = JsonFormatUtils.formatJson(body);
            printLine(request, true);
            for (String str : jsonList) {
                Log.d(TAG, "\u2551 " + str);
            }
            printLine(request, false);
        } catch (Exception e) {
            //防止报错导致崩溃
        }

    }

    /**
     * 打印请求的头部和尾部的方法
     *
     * @param request
     * @param isTop
     */
    public static void printLine(BaseRequest request, boolean isTop) {
        try {
            if (isTop) {
                Log.w(TAG, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

                // The top border is followed by the URL and the parameters: typed requests log
                // getTypeParams as JSON, others the map's toString text.
                Log.e(TAG, "url: " + request.getUrl());
                if (request instanceof BaseTypeRequest){
                    Log.e(TAG, "params: " + JsonUtils.toJsonText(((BaseTypeRequest)request).getTypeParams()));
                } else{
                    Log.e(TAG, "params: " + JsonUtils.toJsonText(request.getParams().toString()));
                }
            } else {
                Log.w(TAG, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            }
        } catch (Exception e) {
            //防止报错导致崩溃
        }
    }

    /**
     * 利用RXJava的方式实现下载，可选断点下载
     * @param url
     * @param file
     * @param resume
     * @param callBack
     */
    public void download(final String url, final File file,final boolean resume ,final DownloadCallBack callBack) {
        // Only a resumed download asks for the rest after its saved progress.
        long downloadedBytes = resume ? DownloadManager.getInstance().getProgress(url) : 0;
        // With resume off the header is bytes=0-, which asks for the whole file. With 1048576
        // bytes saved it is bytes=1048576-, which asks the server only for the rest.
        Subscription subscription = ApiInit.getInstance().getApiInterface()
                .download(url, "bytes=" + downloadedBytes + "-")
                .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                .unsubscribeOn(Schedulers.io())/*解除订阅*/
                //onNext方法之前执行
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody responseBody) {
                        return responseBody;
                    }
                })
                .observeOn(Schedulers.io())/*下游是在onNext方法里 切换到调度者的io线程*/

                //onNext方法之前执行
                .doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        // Writing happens here on an io thread before the main thread sees the
                        // event, so the file is fully written by the time onCompleted runs. Both
                        // writers catch their own exceptions and report downloadFail themselves.
                        if (resume) {
                            //把下载的内容放到 RandomAccessFile
                            downloadRandomAccessFile(url,file, responseBody,callBack);
                        } else {
                            //直接将下载的文件 写入到文件里
                            download(url,file, responseBody,callBack);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())/*把结果切换到Android 主线程*/
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        mSubMap.remove(url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for request failures and for errors outside the writers; the
                        // message passed on is the Throwable's toString.
                        mSubMap.remove(url);
                        if (callBack != null){
                            callBack.downloadFail(url, e.toString());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }
                });
        // Keyed by the URL, the same key the executor-based requests use, so a request and a
        // download to one URL share one slot.
        mSubMap.put(url, subscription);
    }

    /**
     * 支持断点下载
     *
     * @param url
     * @param file
     * @param responseBody
     * @param callBack
     */
    private void downloadRandomAccessFile(String url, File file, ResponseBody responseBody, DownloadCallBack callBack) {

        //已经下载的字节数
        long downloadedBytes;

        // 64 KB buffer; progress is reported and saved once per read.
        byte[] buffer = new byte[64 * 1024];
        //读取到的数据长度
        int len;
        //总长度
        long total;

        InputStream inputStream = null;
        //随机访问文件，可以指定断点续传的起始位置
        RandomAccessFile randomAccessFile = null;

        try {
            // createRWDFile returns null when it cannot provide the file, which ends the download
            // with a fixed failure message.
            randomAccessFile = DownloadManager.getInstance().createRWDFile(file);
            if (randomAccessFile == null){
                callBack.downloadFail(url,"\u6587\u4ef6\u521b\u5efa\u5931\u8d25");
                return;
            }

            //获取本地文件中的进度
            downloadedBytes = DownloadManager.getInstance().getProgress(url);

            // Writing starts at the saved offset, which matches the byte range requested in
            // download, so new bytes land right after those already on disk.
            randomAccessFile.seek(downloadedBytes);
            // When the server honours the range, this is the length of the remaining part, not of
            // the whole file.
            total = responseBody.contentLength();
            //本地记录的文件总长度
            long tempFileLength = DownloadManager.getInstance().getLength(url);

            inputStream = responseBody.byteStream();
            while ((len = inputStream.read(buffer)) != -1) {
                //断点续传在这里
                randomAccessFile.write(buffer, 0, len);
                downloadedBytes += len;
                if (callBack != null) {
                    // The stored full length is used when known. For example, with 1000 stored and
                    // 400 + 100 bytes written, downloading reports 1000, 500 and 50.
                    callBack.downloading(url,
                            tempFileLength > 0 ? tempFileLength : total,
                            downloadedBytes,
                            (int) (((float) downloadedBytes / (tempFileLength > 0 ? tempFileLength : total)) * 100));
                }
                // Saved after every chunk so an interrupted download resumes from the last written
                // byte.
                DownloadManager.getInstance().setProgress(url, total, downloadedBytes);
            }
            randomAccessFile.close();
            if (callBack != null) {
                callBack.downloadSuccess(url, file);
            }

            //需要删除配置文件
            DownloadManager.getInstance().removeProgress(url);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) callBack.downloadFail(url, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 非断点下载
     *
     * @param url
     * @param file
     * @param responseBody
     * @param callBack
     */
    private void download(String url,File file, ResponseBody responseBody,DownloadCallBack callBack) {
        if (responseBody == null) {
            callBack.downloadFail(url,"");
            return;
        }

        byte[] buffer = new byte[64 * 1024];
        int len;
        long total;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            total = responseBody.contentLength();
            inputStream = responseBody.byteStream();
            int readLength = 0;

            int progress = 0;
            // FileOutputStream opens the file empty, so any earlier content is replaced.
            fos = new FileOutputStream(file);
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                readLength += len;
                // For example, a total of 200000 with 65536 bytes read gives (int)(0.32768 * 100)
                // = 32.
                progress = (int) ((readLength / (float) total) * 100);
                if (callBack != null)
                    callBack.downloading(url, total, readLength, progress);
            }
            fos.flush();
            if (callBack != null) callBack.downloadSuccess(url, file);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) callBack.downloadFail(url, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取接口中的参数Bean的类型
     *
     * @param callback
     * @return
     */
    private Type getInterfaceType(Object callback) {
        try {
            // Reads the first interface the callback's class implements and that interface's first
            // type argument. A class without a parameterized first interface, or a null callback,
            // ends in the catch and yields null.
            ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
            return type.getActualTypeArguments()[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将参数转换为JSON格式的RequestBody格式
     * @param url
     * @param params
     * @param encrypt 未使用
     * @return
     */
    public RequestBody getRequestBody(String url, Map params, boolean encrypt){
        // The map is serialised as one JSON object; a null map gives the text null, and a
        // serialisation failure gives an empty body.
        String postText = toJsonText(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),postText);
    }

    /**
     * 拼接单个文件上传的Partbody
     * @param file
     * @return
     */
    public MultipartBody.Part getFileRequestBody(File file, Map<String, String> params, String partname){
        // The whole file becomes one form-data part named partname, carrying the file's own name
        // as its filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partname, file.getName(), requestBody);
    }

    /**
     * 拼接多个文件上传的Partbody
     * @param multipartFile
     * @return
     */
    public List<MultipartBody.Part> getFilesRequestBody(File[] multipartFile, Map<String, String> params, String partname){
        List<MultipartBody.Part> parts = new ArrayList<>();
        MultipartBody.Part body;
        // Text fields go first as plain form-data parts, then one part per file, with every file
        // under the same partname. An empty file array leaves only the text fields.
        for (Map.Entry<String, String> param : params.entrySet()){
            parts.add(MultipartBody.Part.createFormData(param.getKey(), param.getValue()));
        }
        for (File file : multipartFile){
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData(partname, file.getName(), requestBody);
            parts.add(body);
        }
        return parts;
    }

    private String toJsonText(Object object){
        String text = "";
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            text = gson.toJson(object);
        } catch ( Exception e){
            e.printStackTrace();
        }

        return text;
    }

    /**
     * 取消网络请求
     * @param url
     */
    public void cancel(String url){
        // A URL with no entry, such as one whose request already finished, does nothing.
        // Unsubscribing stops further events from reaching that request's subscriber.
        if (TextUtils.isEmpty(url)) return;
        Subscription subscription = getSubscription().remove(url);
        if (subscription != null){
            subscription.unsubscribe();
        }
    }

    /**
     * Returns the live map itself, so changes made through it affect cancel and the request
     * bookkeeping.
     */
    public ConcurrentHashMap<String, Subscription> getSubscription(){
        return mSubMap;
    }
}
