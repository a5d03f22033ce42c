/*
 * Runs HTTP requests as AsyncTasks on a shared cached thread pool and reports results to a
 * ResultCallback from onPostExecute, on the main thread. get and post start a StringTask, which
 * calls openConnection for headers, the AdConfig timeout and any POST body, then reads the
 * response as text; POST responses are decrypted with AesCipher and Messages.getAesKey().
 * loadBitmap starts a BitmapTask that decodes the response into a Bitmap. Failures reach onError
 * with the HTTP status, or 50002 when no status can be read, and 50101 for images. As AsyncTask
 * requires, these methods must be called on the main thread, and each task runs only once.
 */
package com.dm.sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.AesCipher;
import com.dm.sdk.util.QueryBuilder;
import com.dm.sdk.util.SdkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpRequester {

    public static final HttpRequester instance = new HttpRequester();
    /**
     * Tasks run in parallel, not on AsyncTask's default serial executor, and idle threads are
     * reused.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpRequester getInstance(){
        return instance;
    }

    /**
     * The callback may be null; the task then runs but reports nothing.
     */
    public BitmapTask loadBitmap(String url, final ResultCallback callback){

        BitmapTask task = new BitmapTask(callback);
        task.executeOnExecutor(executor, url);
        return task;
    }

    /**
     * Passes no callback, so onPostExecute returns early and the body can only be read from the
     * returned task; the "type" entry is never sent because a GET has no body.
     */
    public StringTask getJson(String url){

        StringTask task = new StringTask(url, "GET", null);
        HashMap<String,Object> paramMapBean = new HashMap<>();
        paramMapBean.put("type","get");
        task.executeOnExecutor(executor, paramMapBean);
        return task;
    }

    /**
     * openConnection sends params only for POST, so any GET query must already be part of url.
     */
    public StringTask get(String url, Map<String,Object> params, final ResultCallback callback){

        StringTask task = new StringTask(url, "GET", callback);
        task.executeOnExecutor(executor, params);
        return task;
    }

    /**
     * Returns the configured connection, or null only if the URL or openConnection call fails. If
     * a later step such as writing the body throws, the error is reported as 10013 and the partly
     * set-up connection is still returned.
     */
    public final HttpURLConnection openConnection(String destUrl, Map<String, Object> params,
                                              String method){
        HttpURLConnection conn = null;
        try {
            URL url = new URL(destUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");  //维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");
            conn.setRequestProperty("Accept-Encoding", "identity");

            // The same value serves as both the connect and the read timeout.
            int timeout = AdConfig.getInstance().getTimeout();
            if(timeout <= 0)
                timeout = 10000;    //未配置时默认10秒

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);  //允许输入流
            // Only POST writes a body; with output allowed, Android's HTTP stack sends GET as POST.
            conn.setDoOutput("POST".equals(method)); //允许输出流
            conn.setUseCaches(false);   //不允许使用缓存
            //设置传递内容的类型
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            String paramsEncoded = "";

            if ("POST".equals(method)) {
                // For POST, params are form-encoded into the request body.
                paramsEncoded = QueryBuilder.buildQuery(params);

                conn.setRequestProperty("Content-Length", String.valueOf(paramsEncoded.length()));
                // Getting the output stream connects and sends the headers, so every request
                // property must already be set by this point.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                //发送请求参数
                out.write(paramsEncoded);
                //flush输出流的缓冲
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.httpConnCreateErrorMsg, e.toString()),
                    10013,
                    AdConfig.getInstance().getStartTime(),
                    1);
        }
        return conn;
    }


    /**
     * Sends params as a form body and decrypts the response before passing it on.
     */
    public StringTask post(String url, Map<String,Object> params, final ResultCallback callback){

        StringTask task = new StringTask(url, "POST", callback);
        task.executeOnExecutor(executor, params);
        return task;
    }


    /**
     * Takes one params map; only the first element passed to execute is used.
     */
    public class StringTask extends AsyncTask<Map<String, Object>, Void, String>{

        public String url;
        public String method;
        public ResultCallback callback;

        /**
         * Kept as a field so onPostExecute can read the status code and message after
         * doInBackground finishes.
         */
        public HttpURLConnection connection;

        public StringTask(String url, String method, final ResultCallback callback){
            this.url = url;
            this.method = method;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Map<String, Object>... params) {

            // openConnection has already written the body for POST; for GET the request goes out
            // on the first getResponseCode call.
            connection = openConnection(url, params[0], method);
            if (connection == null) {
                SdkLog.reportError(String.format(Messages.httpConnNullMsg),
                        10014,
                        AdConfig.getInstance().getStartTime(),
                        1);
                return null;
            }

            try {
                // Any status other than 200, including other 2xx codes, goes to the error path.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {         //响应码为200时表示访问成功
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "UTF-8")   //读取流，设置UTF-8编码
                    );

                    // readLine drops line terminators, so a multi-line body is joined with no line
                    // breaks.
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    reader.close();
                    connection.getInputStream().close();

                    String resultString = null;
                    if ("POST".equals(method)) {
                        // decrypt returns "" on any failure; this becomes an empty result, so a
                        // 200 response that cannot be decrypted reaches the callback as onError
                        // with code 200 and the server's message.
                        resultString = AesCipher.decrypt(Messages.getAesKey(), buffer.toString());
                    } else if("GET".equals(method)) {
                        resultString = buffer.toString();
                    } else {                //错误的方法,不处理请求
                        // Any other method name returns an empty result, which onPostExecute
                        // reports as an error.
                        return "";
                    }

                    if(TextUtils.isEmpty(resultString))     //解密失败或内容为空时返回空串
                        resultString = "";

                    return resultString;
                }
                // On non-200 the connection is closed; onPostExecute still reads its code and
                // message, which it keeps.
                connection.disconnect();
                return null;
            }catch (IOException e) {
                // Exceptions are only written to logcat here and are not sent as reports; the task
                // then returns null.
                SdkLog.logDebug(String.format(Messages.requestIoExceptionMsg, e.toString()));

            }
            catch (Exception e) {
                SdkLog.logDebug(String.format(Messages.requestExceptionMsg, e.toString()));

            }

            //出现异常时断开连接
            if(connection != null)
                connection.disconnect();

            return null;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if(callback == null)
                return;

            // Null and "" are treated alike, so an empty GET body with status 200 is also reported
            // through onError.
            if (TextUtils.isEmpty(result)) {
                if(connection != null) {
                    try {
                        // Passes the status code and message of the completed request; if reading
                        // them throws IOException, the code is 50002 and the message null.
                        callback.onError(connection.getResponseCode(), connection.getResponseMessage());
                    } catch (IOException e) {
                        callback.onError(50002, null);
                    }
                }
                else{
                    // A null connection means openConnection failed before creating it.
                    callback.onError(50002, null);
                }
            }
            else {
                // The result is the response text, or for POST the decrypted text, passed as an
                // Object.
                callback.onSuccess(result);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    //下载图片Task
    public class BitmapTask extends AsyncTask<String, Void, Bitmap>{

        /**
         * Null means no result is delivered.
         */
        public ResultCallback callback;

        public BitmapTask(ResultCallback callback){
            this.callback = callback;
        }

        /**
         * This uses the default timeouts and none of openConnection's headers. Any exception,
         * non-200 status or undecodable image yields null, which onPostExecute reports as 50101.
         */
        @Override
        public Bitmap doInBackground(String... urls) {

            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                // Connects explicitly because none of the request properties are set here.
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which becomes a 50101
                    // error.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    return bitmap;
                }
            } catch (Exception e) {

            } finally {
                // Runs on every path, including after a bitmap is returned.
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if(callback == null)
                return;

            if(bitmap != null)
                callback.onSuccess(bitmap);
            else
                callback.onError(50101, "下载图片失败");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    public class BitmapListTask extends AsyncTask<List<String>,Integer,List<Bitmap>>{

        @Override
        protected List<Bitmap> doInBackground(List<String>... lists) {
        return null;
        }
    }
}
