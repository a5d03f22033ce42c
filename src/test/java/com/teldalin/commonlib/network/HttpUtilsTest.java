/*
 * Checks the HttpUtils request helpers against a local MockWebServer: each test queues a canned
 * response, sends a request through HttpUtils with a NetworkCallBack, then inspects both the
 * parsed value the callback stored and the raw request the server recorded. setUp starts the
 * server and points ApiInit at its root URL before every test, so relative paths such as "user"
 * land on it. Callbacks write into the shared result field, and await idles the Robolectric main
 * looper until that field is set, then clears it. Because result is reset only in await, each
 * request must be awaited before the next one is sent.
 */
package com.teldalin.commonlib.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldalin.commonlib.network.request.BaseFileRequest;
import com.teldalin.commonlib.network.request.BaseRequest;
import com.teldalin.commonlib.network.request.BaseTypeRequest;
import com.teldalin.commonlib.network.response.BaseArrayResponse;
import com.teldalin.commonlib.network.response.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Response type with the one field the tests read; respJson, the raw body text, comes from
     * BaseResponse.
     */
    public static class User extends BaseResponse {
        public String name;
    }

    /**
     * Minimal request with a relative URL; the params, header and typed-param maps it fills come
     * from BaseTypeRequest.
     */
    static class Req extends BaseTypeRequest {
        final String url;
        Req(String url) { this.url = url; }
        @Override public String getUrl() { return url; }
    }

    /**
     * Upload request: the test sets either file or files, and clears file before sending the
     * array, to make postFile send one part or several.
     */
    static class FileReq extends BaseFileRequest {
        File file;
        File[] files;
        @Override public String getUrl() { return "upload"; }
        @Override public File getSingleFile() { return file; }
        @Override public File[] getMultipartFile() { return files; }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the callbacks on the main looper, read and reset by await; null means no answer
     * has arrived yet.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Re-initialised for every test because each started MockWebServer may be bound to a
        // different port.
        ApiInit.getInstance().builder(server.url("/").toString()).create().init();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private final NetworkCallBack<User> userCallBack = new NetworkCallBack<User>() {
        @Override public void onSuccess(BaseRequest request, User data) {
            // Callbacks must arrive on the main looper, which is why await has to idle that looper
            // for them to run at all.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result = data;
        }
        @Override public void onError(BaseRequest request, ServerException exception) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result = exception;
        }
    };

    /**
     * Polls every 10 ms until result is set or millis have passed, idling the main looper each
     * round so posted callbacks run; for example await(1000) with no answer loops about 100 times
     * and returns null. The value is cleared before returning so the next call starts empty.
     */
    private Object await(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object r = result;
        result = null;
        return r;
    }

    private User user(String name) throws InterruptedException {
        // Queues a success body with code 0; the name is spliced into the JSON as is, so it must
        // not contain quotes.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"name\":\"" + name + "\"}"));
        // Throws ClassCastException if the callback received a ServerException instead of a User.
        User user = (User) await(5000);
        assertEquals(name, user.name);
        return user;
    }

    @Test
    public void requestsCarryUrlParamsHeadersAndBodyAndParseIntoTheCallbackType() throws Exception {
        Req get = new Req("user");
        get.getParams().put("id", "7");
        get.getHeader().put("token", "abc");
        // A GET sends params as the query string and the header map as headers; the "os" header is
        // checked though the test never sets it, so the request stack adds it.
        HttpUtils.get(get, userCallBack);
        // respJson keeps the exact body text, not a re-serialised copy.
        assertEquals("{\"code\":0,\"name\":\"ann\"}", user("ann").respJson);
        RecordedRequest r = server.takeRequest();
        // The recorded request line ends with the protocol, which is stripped so only method and
        // path with query are compared.
        assertEquals("GET /user?id=7", r.getRequestLine().replace(" HTTP/1.1", ""));
        assertEquals("abc", r.getHeader("token"));
        assertEquals("android", r.getHeader("os"));

        Req post = new Req("user");
        // Typed params on a POST go out as a JSON body, with 3 kept as a number rather than the
        // string "3".
        post.getTypeParams().put("age", 3);
        HttpUtils.post(post, userCallBack);
        user("bob");
        r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        assertEquals("{\"age\":3}", r.getBody().readUtf8());
        assertTrue(r.getHeader("Content-Type").startsWith("application/json"));

        Req put = new Req("user/1");
        put.getTypeParams().put("name", "cy");
        HttpUtils.put(put, userCallBack);
        user("cy");
        r = server.takeRequest();
        assertEquals("PUT /user/1", r.getRequestLine().replace(" HTTP/1.1", ""));
        assertEquals("{\"name\":\"cy\"}", r.getBody().readUtf8());

        // A DELETE with no params gives a request line with no query string.
        HttpUtils.delete(new Req("user/1"), userCallBack);
        user("dan");
        assertEquals("DELETE /user/1", server.takeRequest().getRequestLine().replace(" HTTP/1.1", ""));

        // A top-level JSON array with no code field: asking for BaseArrayResponse<User> makes the
        // library parse a list, and respJson still holds the raw array text.
        server.enqueue(new MockResponse().setBody("[{\"name\":\"eve\"}]"));
        HttpUtils.get(new Req("users"), new NetworkCallBack<BaseArrayResponse<User>>() {
            @Override public void onSuccess(BaseRequest request, BaseArrayResponse<User> data) { result = data; }
            @Override public void onError(BaseRequest request, ServerException exception) { result = exception; }
        });
        BaseArrayResponse<User> users = (BaseArrayResponse<User>) await(5000);
        assertEquals("eve", users.get(0).name);
        assertEquals("[{\"name\":\"eve\"}]", users.respJson);
    }

    /**
     * Creates a temp file holding text; the writer is closed before returning so the content is on
     * disk when the upload reads it.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("photo", ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    @Test
    public void postFileSendsTheSingleOrMultipleFilesAsPartsWithTheParams() throws Exception {
        FileReq request = new FileReq();
        request.file = file("file body");
        request.getParams().put("note", "hi");
        // With only file set, the part is named "file" and carries the temp file's name; the
        // params become extra form parts.
        HttpUtils.postFile(request, userCallBack);
        user("fay");
        RecordedRequest r = server.takeRequest();
        assertEquals("POST /upload", r.getRequestLine().replace(" HTTP/1.1", ""));
        String body = r.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + request.file.getName() + "\""));
        assertTrue(body, body.contains("file body"));
        // Matching "\r\n\r\nhi\r\n" shows "hi" is the whole value of a part, between its headers
        // and the next boundary.
        assertTrue(body, body.contains("name=\"note\"") && body.contains("\r\n\r\nhi\r\n"));

        // With file cleared and files set, both files and their contents must be in one body along
        // with the note param.
        request.file = null;
        request.files = new File[]{file("first"), file("second")};
        HttpUtils.postFile(request, userCallBack);
        user("gus");
        body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains(request.files[0].getName()) && body.contains("first"));
        assertTrue(body, body.contains(request.files[1].getName()) && body.contains("second"));
        assertTrue(body, body.contains("name=\"note\""));
    }

    @Test
    public void serverErrorAndBadOrEmptyBodyReachTheFailureCallback() throws Exception {
        // A 500 status reaches onError with a ServerException wrapping Retrofit's HttpException.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        HttpUtils.get(new Req("user"), userCallBack);
        assertTrue(((ServerException) await(5000)).mThrowable instanceof retrofit2.HttpException);

        // A 200 status with a non-JSON body wraps Gson's JsonSyntaxException.
        server.enqueue(new MockResponse().setBody("<html>not json</html>"));
        HttpUtils.get(new Req("user"), userCallBack);
        assertTrue(((ServerException) await(5000)).mThrowable instanceof com.google.gson.JsonSyntaxException);

        // An empty body wraps an EOFException from the parser.
        server.enqueue(new MockResponse().setBody(""));
        HttpUtils.get(new Req("user"), userCallBack);
        assertTrue(((ServerException) await(5000)).mThrowable instanceof java.io.EOFException);
    }

    @Test
    public void cancelByUrlDropsTheAnswer() throws Exception {
        // Headers are delayed 300 ms so the cancel lands while the call is still in flight.
        server.enqueue(new MockResponse().setBody("{\"name\":\"gil\"}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        HttpUtils.get(new Req("slow"), userCallBack);
        // Waits until the server has received the request, so the cancel hits a call that has
        // started.
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpUtils.cancel("slow");
        // A dropped answer means no callback, so await runs its full second and returns null.
        assertNull(await(1000));
        // Cancelling also removes the URL's entry from RealCall's subscription map.
        assertFalse(RealCall.getInstance().getSubscription().containsKey("slow"));
    }
}
