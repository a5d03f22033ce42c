/*
 * A WebView that lets pages call registered native bridges, saves long-pressed images to the
 * gallery and fills file inputs from the camera. Bridge calls arrive either as js-scheme
 * navigations in MyWebViewClient or as prompt() calls in MyWebChromeClient. Both are accepted only
 * from the site of the first loaded URL and are dispatched through BridgeManager, or to the
 * BasisView for unknown names; the BasisView also receives titles and progress. A file input whose
 * first accept type is image or video starts a camera flow that may first request the camera
 * permission. The host must forward onRequestPermissionsResult and onActivityResult here so the
 * stored chooser callback gets its answer.
 */
package com.teldalin.commonlib.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.teldalin.commonlib.WebViewFragment;
import com.teldalin.commonlib.utility.CommonIntentUtils;
import com.teldalin.commonlib.utility.JsonUtils;
import com.teldalin.commonlib.web.bridge.BaseBridge;
import com.teldalin.commonlib.web.bridge.BasisView;
import com.teldalin.commonlib.web.entity.MethodData;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 *
 * WebView基类，会对WebView开放一些方法
 */
public class APPWebView extends WebView {

    /**
     * Prefix that marks script URLs; loadUrl never takes such a URL as the bridge site.
     */
    private static final String JAVASCRIPT = "javascript:";
    /**
     * Receives bridge calls with unknown names, page titles and progress. It must be set with
     * setBasisView before pages load, because these paths use it without a null check.
     */
    private BasisView mBasisView;
    /**
     * Its scheme and authority are the only origin allowed to use the bridge; it is fixed by the
     * first non-script loadUrl and never reset.
     */
    private Uri mBridgeSite;
    /**
     * Chooser callback from the latest onShowFileChooser; each camera path ends by passing it
     * either the captured file's URI or null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Main-thread handler used to show toasts from the image download thread.
     */
    private android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());

    public void setBasisView(BasisView basisView) {
        mBasisView = basisView;
    }

    public APPWebView(Context context) {
        this(context, null);
    }

    public APPWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only the first call counts. For example, if the first load is an https page on some host, a
     * later bridge call from an http page on that same host is refused because the scheme differs.
     */
    @Override
    public void loadUrl(String url) {
        // 首个打开的页面所在站点（协议、域名、端口）才可调用js桥，之后跳转到的其它站点不可
        if (mBridgeSite == null && url != null && !url.startsWith(JAVASCRIPT)) {
            mBridgeSite = Uri.parse(url);
        }
        super.loadUrl(url);
    }

    /**
     * Compares scheme and authority, which includes any port and user info, but ignores the path.
     * A null page URL is parsed as an empty one.
     */
    private boolean isBridgeSite(String pageUrl) {
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        return mBridgeSite != null && TextUtils.equals(mBridgeSite.getScheme(), page.getScheme())
                && TextUtils.equals(mBridgeSite.getAuthority(), page.getAuthority());
    }

    private void init() {
        // This setting is static, so remote debugging is turned off for every WebView in the
        // process.
        setWebContentsDebuggingEnabled(false);
        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(true);//支持缩放，默认为true
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false);//使用webview加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//https页面不加载http脚本
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            webSettings.setAllowFileAccessFromFileURLs(false);//禁止file协议下的js访问其他file地址
            webSettings.setAllowUniversalAccessFromFileURLs(false);//禁止file协议下的js访问任意来源
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置 缓存模式
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);//开启localStorage
        webSettings.setDatabaseEnabled(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test reflects the element under the last touch; for image types,
                // getExtra holds the image URL.
                final HitTestResult hitTestResult = getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                // 图片类型时弹出保存提示
                final int type = hitTestResult.getType();
                if (HitTestResult.IMAGE_TYPE == type || HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                    new AlertDialog.Builder(v.getContext()).setTitle("保存图片")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 获取图片路径
                                    final String url = hitTestResult.getExtra();
                                    downloadImage(url);
                                }
                            }).setNegativeButton("取消", null).show();
                }
                // Always returns false, so the press is not consumed and default long-press
                // handling still runs.
                return false;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not fetched in the app; the URL is handed to any app that can view
                // it.
                Uri uri= Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();//没有能打开该地址的应用
                }
            }
        });

    }

    // 目的是保存图片
    private void downloadImage(final String targetUrl) {
        // Only http and https URLs are fetched; other schemes, such as data URIs, are ignored
        // without a message.
        if(!TextUtils.isEmpty(targetUrl)){
            Uri uri = Uri.parse(targetUrl);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                exeDownloadImage(targetUrl);
            }
        }
    }

    private void exeDownloadImage(final String url){
        // Glide's get() blocks until the file is on disk, so the download runs on a new thread of
        // its own. Any failure, including interruption, ends in the failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = Glide.with(getContext())
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    updateToSystemAlbum(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveImgFail();
                }
            }
        }).start();
    }

    // 该方法运行在子线程中
    private void updateToSystemAlbum(File file) {
        if (file == null) {
            return;
        }
        final String fileAbsolutePath = file.getAbsolutePath();
        final String fileName = file.getName();
        try {
            // insertImage copies the downloaded file into the media store and returns null when it
            // fails; a null result is reported like a thrown exception.
            if (MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                    fileAbsolutePath, fileName, null) != null) {
                saveImgSuccess();
            } else {
                saveImgFail();
            }
        }catch (Exception e){
            e.printStackTrace();
            saveImgFail();
        }
        // 最后通知图库更新
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + fileAbsolutePath)));
    }

    /**
     * A toast has to be shown from a looper thread, so it is posted to the main-thread handler.
     */
    private void saveImgSuccess(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),"保存成功",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void saveImgFail(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),"保存失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Target file of the current photo capture, read again in onActivityResult.
     */
    private File imgFile;

    /**
     * Creates the photo file first, then asks a camera app to write into it; result code 1001
     * brings control back to onActivityResult. From Android M on, the file is shared through a
     * FileProvider whose authority is the package name plus .fileprovider.
     */
    private void captureImage() {
        imgFile = createCaptureFile(".jpg");
        if (imgFile == null) {
            cancelUpload();
            return;
        }
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imgUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imgFile);
        } else {
            imgUri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // When a fragment is set, the request goes through it, so the result is delivered to that
        // fragment instead of the Activity. Otherwise the context must be an Activity.
        if(mWebViewFragment != null){
            mWebViewFragment.startActivityForResult(intent, 1001);
        }else{
            ((Activity)getContext()).startActivityForResult(intent, 1001);
        }
    }

    private File mVideoFile;

    /**
     * Same flow as captureImage, but for video, with an .mp4 file and result code 1002.
     */
    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mVideoFile = createCaptureFile(".mp4");
        if (mVideoFile == null) {
            cancelUpload();
            return;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", mVideoFile)
                : Uri.fromFile(mVideoFile));
        if(mWebViewFragment != null){
            mWebViewFragment.startActivityForResult(intent, 1002);
        }else{
            ((Activity)getContext()).startActivityForResult(intent, 1002);
        }
    }

    /**
     * Makes an empty file in a temp folder of external storage, named by the current time in
     * milliseconds plus the given extension, e.g. 1234.jpg. Returns null only if createNewFile
     * throws.
     */
    private File createCaptureFile(String end) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();
        final File mediaFile = new File(mediaStorageDir, System.currentTimeMillis() + end);
        if (!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mediaFile;
    }

    /**
     * Permission request codes for the chooser wanting a photo (10001) or a video (10002);
     * onRequestPermissionsResult uses them to pick which capture to start.
     */
    protected static final int PERMISSIONS_CAMERA = 10001;

    protected static final int PERMISSIONS_CAMERA_VIDEO = 10002;

    /**
     * Set by any camera permission request. Before the first request, the rationale flag is also
     * false; this flag lets isCameraPermissions tell that state apart from a refusal.
     */
    private boolean mCameraAsked;

    /**
     * Routed through the fragment when one is set, so the answer reaches the fragment's
     * onRequestPermissionsResult.
     */
    protected void requestCameraPermissions(int requestCode) {
        mCameraAsked = true;
        final String[] permissionArray = new String[]{Manifest.permission.CAMERA};
        if(mWebViewFragment != null){
            mWebViewFragment.requestPermissions(permissionArray, requestCode);
        }else{
            ActivityCompat.requestPermissions((Activity) getContext(), permissionArray, requestCode);
        }
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it may open the
     * app's permission settings page, returns false, and the caller still requests the permission.
     */
    private boolean isCameraPermissions() {
        // The context must be an Activity, or this cast throws.
        final Activity context = (Activity) getContext();
        final String[] permissionArray = new String[]{Manifest.permission.CAMERA};
        int checkSelfPermission = ContextCompat.checkSelfPermission(getContext(), permissionArray[0]);
        if(checkSelfPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // Should we show an explanation?
        // 首次申请前也不显示说明，故只在申请过之后（已被拒绝且不再询问）才去设置页
        if (mCameraAsked && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissionArray[0])) {
            CommonIntentUtils.goToPermissionsSettingPager(getContext());
        }
        return false;
    }

    /**
     * Codes 1001 and 1002 answer the photo and video captures. On success, the chooser receives a
     * file URI for the file created before the capture. This expects a callback stored by
     * onShowFileChooser; other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消拍摄时不上传空的占位文件，而是回传null
        if (requestCode == 1001) {
            Uri[] results = resultCode == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(imgFile)} : null;
            uploadMessageAboveL.onReceiveValue(results);
        } else if (requestCode == 1002) {
            Uri[] results = resultCode == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(mVideoFile)} : null;
            uploadMessageAboveL.onReceiveValue(results);
        }
    }

    /**
     * A grant starts whichever capture the chooser wanted. A denial, or an empty result such as an
     * interrupted request gives, cancels the upload.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == PERMISSIONS_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                cancelUpload();
            }
        } else if (requestCode == PERMISSIONS_CAMERA_VIDEO) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeVideo();
            } else {
                cancelUpload();
            }
        }
    }

    /**
     * Passing null tells the WebView the chooser was dismissed; the null check covers calls made
     * when no chooser is open.
     */
    private void cancelUpload() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
        }
    }

    /**
     * Calls the function with params as one single-quoted string argument, e.g. function cb with
     * params it's gives javascript:cb('it\'s'). An empty function name does nothing. If
     * evaluateJavascript throws an Exception, the same call is loaded as a URL with the escaped
     * params URI-encoded; the script prefix keeps loadUrl from touching the bridge site.
     */
    @SuppressLint("JavascriptInterface")
    public void evaluateJavascript(String function, String params,  final ValueCallback<String> resultCallback) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        String paramStr = parse(params);
        try{
            evaluateJavascript(getJsFun(function, paramStr), resultCallback);
        }catch (Exception e){
            loadUrl(getJsFun(function, Uri.encode(paramStr)));
        }
    }

    private String getJsFun(String function, String paramStr){
        return new StringBuilder(JAVASCRIPT)
                .append(function)
                .append("('")
                .append(paramStr)
                .append("')")
                .toString();
    }

    /**
     *
     * Single string to JavaScript String
     */
    private String parse(String text) {
        // Null or empty text becomes an empty string argument.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. Both quote kinds, CR, LF and form feed are escaped, as are the U+2028
        // and U+2029 separators.
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public final class MyWebViewClient extends WebViewClient {

        /**
         * Any js-scheme URL is consumed and never loaded. It is dispatched only when its authority
         * is webview and the page now shown is on the bridge site. In that case, every query
         * parameter becomes a string property of a JSON object, which is parsed into MethodData
         * and handled by the bridge named bridgeName, or by the BasisView when no such bridge is
         * registered. Return values are dropped, since a navigation cannot answer the page, and
         * errors are only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            if("js".equals(uri.getScheme())){
                if("webview".equals(uri.getAuthority()) && isBridgeSite(webView.getUrl())){
                    try {
                        JsonObject jsonObject = new JsonObject();
                        Set<String> collection = uri.getQueryParameterNames();
                        for (String key : collection) {
                            jsonObject.addProperty(key, uri.getQueryParameter(key));
                        }
                        final MethodData methodData = JsonUtils.parseJson(MethodData.class, jsonObject.toString());
                        // Data that parses to null falls back to the default handling instead of
                        // consuming the URL.
                        if (methodData == null) {
                            return super.shouldOverrideUrlLoading(webView, url);
                        }
                        final String function = methodData.callbackFunction;
                        boolean hasCallback = false;
                        if(!TextUtils.isEmpty(function)){
                            hasCallback = true;
                        }
                        BaseBridge baseBridge = BridgeManager.getInstance().getBridge(methodData.bridgeName);
                        if(baseBridge != null){
                            baseBridge.handle(
                                    methodData.action,
                                    hasCallback,
                                    methodData.params,
                                    methodData.extra,
                                    function,
                                    mBasisView
                            );
                        }else{
                            mBasisView.onExtraBridge(
                                    methodData.action,
                                    methodData.params,
                                    hasCallback,
                                    methodData.extra,
                                    function,
                                    methodData.bridgeName
                            );
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // URLs starting with js leave the title unchanged.
            if(!url.startsWith("js")){
                mBasisView.setTitle(view.getTitle());
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, with no option to proceed.
            handler.cancel();
        }
    }

    private final class MyWebChromeClient extends WebChromeClient {
        /**
         * A prompt() whose message parses as MethodData, from a page on the bridge site, is a
         * synchronous bridge call. defaultValue carries the params, or {} when it is empty, and
         * the handler's return string goes back through confirm as prompt()'s return value. Any
         * other prompt gets default handling. An exception confirms null, and true is returned so
         * no dialog appears.
         */
        @Override
        public boolean onJsPrompt(final WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
            try {
                final MethodData methodData = JsonUtils.parseJson(MethodData.class, message);
                if (methodData == null || !isBridgeSite(url)) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                String params = defaultValue;
                if(TextUtils.isEmpty(params)){
                    params = "{}";
                }
                methodData.params = params;
                final String bridgeName = methodData.bridgeName;
                final String action = methodData.action;
                final String extra = methodData.extra;
                final String function = methodData.callbackFunction;
                boolean hasCallback = false;
                if(!TextUtils.isEmpty(function)){
                    hasCallback = true;
                }
                BaseBridge baseBridge = BridgeManager.getInstance().getBridge(bridgeName);
                String jsCallbackResult = null;
                if(baseBridge != null){
                    jsCallbackResult = baseBridge.handle(
                            action,
                            hasCallback,
                            params,
                            extra,
                            function,
                            mBasisView
                    );
                }else{
                    jsCallbackResult = mBasisView.onExtraBridge(
                            action,
                            params,
                            hasCallback,
                            extra,
                            function,
                            bridgeName
                    );
                }
                result.confirm(jsCallbackResult);
            } catch (Exception e) {
                result.confirm(null);
            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);

        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                if (acceptTypes[0].contains("image")) {
                    if (isCameraPermissions()) {
                        captureImage();
                    } else {
                        requestCameraPermissions(PERMISSIONS_CAMERA);
                    }
                    return true;
                } else if (acceptTypes[0].contains("video")) {
                    if (isCameraPermissions()) {
                        takeVideo();
                    } else {
                        requestCameraPermissions(PERMISSIONS_CAMERA_VIDEO);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Progress is passed on to the BasisView with the current URL on each change.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mBasisView.onProgressChanged(newProgress, view.getUrl());
        }
    }

    /**
     * Optional fragment used to start camera intents and permission requests; when it is null, the
     * context is used as an Activity.
     */
    private WebViewFragment mWebViewFragment;

    public void setWebViewFragment(WebViewFragment webViewFragment) {
        mWebViewFragment = webViewFragment;
    }
}
