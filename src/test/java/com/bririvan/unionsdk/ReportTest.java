/*
 * Drives the SDK's reporting against a MockWebServer whose address is handed over through the
 * adnet.server system property. The dispatcher answers every request with the current status. Only
 * while that status is 200 does it decode the msg query parameter of event-endpoint requests into
 * TrackEvent objects, which it collects in received. One test flips status to 500 so a report
 * lands in the event database, then builds a new UnionSplashAD and waits for the report to be
 * resent and deleted. Another installs a default uncaught-exception handler before the SDK object
 * and checks a crash is both reported and passed on.
 */
package com.bririvan.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.bririvan.sdk.unionads.splash.UnionSplashAD;
import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.database.EventDbManager;
import com.bririvan.unionsdk.j.TrackEvent;
import com.bririvan.unionsdk.n.HttpClient;
import com.bririvan.unionsdk.q.AesCipher;
import com.bririvan.unionsdk.q.Logger;
import com.teldalin.commonlib.MainLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Error/event reports and crash reports reach the event endpoint (a local server). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A copy-on-write list, because the dispatcher appends from MockWebServer's thread while the
     * test's lambdas read it.
     */
    private final List<TrackEvent> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a status the test thread sets is seen by the dispatcher thread. At 500 every
     * report fails; at 200 they succeed and are recorded.
     */
    private volatile int status = 200;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request answered with 500 is never added to received, even though the server
                // saw it.
                if (status == 200 && request.getPath().startsWith("/track/android/event?")) {
                    received.add(decode(request.getRequestUrl().queryParameter("msg")));
                }
                return new MockResponse().setResponseCode(status);
            }
        });
        server.start();
        // The SDK reads its server origin from this property, so it must be set before any SDK
        // object is built.
        System.setProperty("adnet.server", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("adnet.server");
        // Clears the handler chain the crash test leaves installed so it does not carry into later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.shutdown();
    }

    @Test
    public void failedReportIsKeptThenSentAgainAndDeleted() throws Exception {
        status = 500;
        // Constructing a UnionSplashAD sets reporting up here. With status 500 the report below
        // fails and is expected to be kept in EventDbManager.
        new UnionSplashAD(activity, "app1", "slot1", null, 0);
        Logger.reportError("no fill", 20004, 0, 2);
        // Waits until the failed report shows up in the local store, whose message field holds the
        // same encrypted msg the server would receive.
        MainLooper.idleUntil(() -> hasMessage(EventDbManager.getInstance().queryEvents(), "no fill"));

        status = 200;
        // A second construction, with the server now answering 200, is expected to flush the
        // stored report; the wait ends once the store is empty.
        new UnionSplashAD(activity, "app1", "slot1", null, 0);
        MainLooper.idleUntil(() -> EventDbManager.getInstance().queryEvents().isEmpty());
        assertTrue(received.stream().anyMatch(e -> e.getMessage().equals("no fill") && e.getEventType() == 20004));
    }

    @Test
    public void crashIsReportedAndHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // Installed before the SDK object so the handler the SDK sets during construction has this
        // one to hand the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        new UnionSplashAD(activity, "app1", "slot1", null, 0);
        RuntimeException crash = new RuntimeException("boom");

        // Calls the current default handler, the SDK's, directly on the test thread instead of
        // letting an exception escape.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        MainLooper.idleUntil(() -> received.stream().anyMatch(e -> e.getEventType() == 10003));
        TrackEvent report = received.stream().filter(e -> e.getEventType() == 10003).findFirst().get();
        // The message is a fixed prefix plus Throwable.toString(), here
        // "java.lang.RuntimeException: boom".
        assertEquals("get uncaughtException , info:java.lang.RuntimeException: boom", report.getMessage());
        assertEquals("app1", report.getAppId());
    }

    @Test
    public void getSendsItsParamsInTheQuery() throws Exception {
        // The map {sv=10103} must come out as the query string sv=10103 on a GET request line.
        HttpClient.getInstance().get(server.url("/count").toString(), Collections.singletonMap("sv", 10103), null);
        // takeRequest returns null after 10 seconds, so a request that never arrives fails here
        // instead of hanging.
        assertEquals("GET /count?sv=10103 HTTP/1.1", server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
    }

    private static boolean hasMessage(List<EventBean> events, String message) {
        // Stored rows are matched by decoded message, since the stored text is encrypted.
        return events.stream().anyMatch(e -> decode(e.message).getMessage().equals(message));
    }

    /** A report's msg as the server reads it: AES, then Base64 of the TrackEvent. */
    private static TrackEvent decode(String msg) {
        try {
            // Decrypting with UnionConfig's default key yields Base64 text, which is then decoded
            // into the bytes TrackEvent.parseFrom reads.
            String plain = AesCipher.aesDecrypt(UnionConfig.getDefaultKey(), msg);
            return TrackEvent.parseFrom(Base64.decode(plain, Base64.DEFAULT));
        } catch (Exception e) {
            // Any decoding failure becomes an AssertionError carrying the cause.
            throw new AssertionError(e);
        }
    }
}
