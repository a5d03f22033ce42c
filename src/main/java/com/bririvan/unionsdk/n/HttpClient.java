/*
 * Runs HTTP GET and POST requests off the main thread and hands the outcome to a ResponseCallback.
 * get and post each start a new RequestTask. Its background step calls createConnection to open
 * and configure the connection, writing the form body for POST. It then reads a 200 response as
 * text and decrypts it for POST. The connection is kept in the task so the main-thread completion
 * step can report its status on failure. A null background result means failure; any other string,
 * including an empty one, means success.
 */
package com.bririvan.unionsdk.n;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.AesCipher;
import com.bririvan.unionsdk.q.Logger;
import com.bririvan.unionsdk.q.UrlParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpClient {

    public static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public final HttpURLConnection createConnection(String url, Map<String, Object> params, String method) {
        HttpURLConnection connection = null;
        try {
            URL serviceEndpoint = new URL("GET".equals(method) && params != null ? url + (url.contains("?") ? "&" : "?") + UrlParams.toQuery(params) : url);
            connection = (HttpURLConnection) serviceEndpoint.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");
            connection.setRequestProperty("Accept-Encoding", "identity");
            // A positive getLogLevel value is used as both timeouts in milliseconds; zero or less
            // falls back to 10000 ms.
            int logLevel = SdkSettings.getInstance().getLogLevel();
            int timeOut = logLevel > 0 ? logLevel : 10000;
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.setDoInput(true);
            connection.setDoOutput("POST".equals(method));
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if ("POST".equals(method)) {
                String paramsStr = UrlParams.toQuery(params);
                connection.setRequestProperty("Content-Length", String.valueOf(paramsStr.length()));
                // Opening the output stream connects, and the body must be written before
                // doInBackground reads the response code.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.write(paramsStr);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            // On failure the error is reported as 10004 and the connection is returned as far as
            // it got, which may be null.
            Logger.reportError(String.format("HttpURLConnection create failed , info:%s", e.toString()), 10004, SdkSettings.getInstance().getStartTime(), 1);
        }
        return connection;
    }

    /**
     * The returned task has already been started; an AsyncTask runs only once, so each request
     * needs a new one.
     */
    public RequestTask get(String url, Map<String, Object> params, final ResponseCallback resp) {
        RequestTask httpTask = new RequestTask(url, "GET", resp);
        httpTask.execute(params);
        return httpTask;
    }

    public RequestTask post(String url, Map<String, Object> params, final ResponseCallback resp) {
        RequestTask httpTask = new RequestTask(url, "POST", resp);
        httpTask.execute(params);
        return httpTask;
    }


    public class RequestTask extends AsyncTask<Map<String, Object>, Void, String> {

        public String url;
        public String method;
        public ResponseCallback callback;
        public HttpURLConnection connection;

        public RequestTask(String url, String method, ResponseCallback callback) {
            this.url = url;
            this.method = method;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Map<String, Object>... params) {

            // params[0] is the single map passed to execute. A null connection makes
            // getResponseCode throw, and the catch below turns that into a null result.
            connection = createConnection(url, params[0], method);
            try {
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuffer response = new StringBuffer();
                    String line;
                    // Lines are joined without their line breaks.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    connection.getInputStream().close();
                    String strResponse = "";
                    if ("POST".equals(method)) {
                        // aesDecrypt returns an empty string on any decryption failure, which
                        // becomes an empty success rather than a failure.
                        strResponse = AesCipher.aesDecrypt(UnionConfig.getDefaultKey(), response.toString());
                    } else if ("GET".equals(method)) {
                        strResponse = response.toString();
                    } else {
                        return "";
                    }
                    return TextUtils.isEmpty(strResponse) ? "" : strResponse;
                } else {
                    // A non-200 status returns null, and onPostExecute reports it with the
                    // connection's own code and message.
                    return null;
                }
            } catch (IOException e) {
                Logger.debug(String.format("request stream IOException , info:%s", e.toString()));
            } catch (Exception e) {
                Logger.debug(String.format("request stream IOException , info:%s", e.toString()));
            }
            // Only the exception path reaches this disconnect.
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);

            if (callback != null) {
                if (jsonData == null) {
                    if (connection != null) {
                        try {
                            // Runs on the main thread; if reading the status throws, or there is
                            // no connection, the failure code is 50002 with a null message.
                            callback.onFailure(connection.getResponseCode(), connection.getResponseMessage());
                        } catch (IOException e) {
                            callback.onFailure(50002, null);
                        }
                    } else {
                        callback.onFailure(50002, null);
                    }
                } else {
                    callback.onSuccess(jsonData);
                }
            }
        }
    }
}
