/*
 * Exercises SplashAD from construction through fetch, display, countdown, click, skip and failure,
 * against an AdServer started for each test and reached through the adnet.server property. setUp
 * resets the AdConfig singleton and gives the server one ad built from an 8x8 PNG with click and
 * impression URLs. It also gives the Activity a FrameLayout container as its content. show builds
 * a SplashAD with the shared listener, which records each callback name in events and keeps the
 * last AdError in noAd. It also keeps the SplashView so tearDown can cancel its countdown and
 * timeout timer. Tests wait with MainLooper.idleUntil, then check callbacks, the requests and
 * stats the server recorded, and started intents.
 */
package com.dm.sdk.ads.splash;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.sdk.ad.ContentCallback;
import com.dm.sdk.ad.SplashView;
import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.identifier.IdentifierService;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.AdRequest;
import com.dm.sdk.server.AdServer;
import com.dm.sdk.storage.EventStore;
import com.dm.sdk.util.AesCipher;
import com.dm.sdk.util.TimerHelper;
import com.teldalin.commonlib.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SplashAD as a host app drives it, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashADTest {
    /**
     * Callback names in arrival order, in a copy-on-write list so it can be read while callbacks
     * append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Last error from onNoAd. Tests set it back to null before each new attempt so idleUntil waits
     * for the new one.
     */
    private AdError noAd;
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private SplashView view;

    private final SplashAdListener listener = new SplashAdListener() {
        @Override public void onAdPresent() { events.add("present"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdFilled() { events.add("filled"); }
        @Override public void onNoAd(AdError adError) { noAd = adError; events.add("noAd"); }
    };

    @Before
    public void setUp() throws Exception {
        // A fresh AdConfig, assigned straight to the field, so a channel or other state from an
        // earlier test does not leak in.
        AdConfig.instance = new AdConfig();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG so the view can decode it into a drawable; the pixels themselves are never
        // checked.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new AdServer().start();
        server.ad = new AdServer.Ad(png.toByteArray(), server.origin() + "/landing");
        server.ad.clickUrls.add(server.origin() + "/click");
        server.ad.impressionUrls.add(server.origin() + "/imp");
        // Set before any SplashAD is built, since the SDK reads its server from this property.
        System.setProperty("adnet.server", server.origin());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        if (view != null) {
            // Stops the view's countdown and timeout timer before the server goes away.
            view.cancelCountdown();
            TimerHelper.cancelTimer(view.timeoutTimer);
        }
        server.stop();
        System.clearProperty("adnet.server");
    }

    private SplashAD show(int timeout) {
        SplashAD splashAD = new SplashAD(activity, "app1", "pos1", listener, timeout);
        splashAD.fetchAndShowIn(container);
        // The SplashView is kept so tests can click its buttons and read its widgets directly.
        view = (SplashView) splashAD.adInstance;
        return splashAD;
    }

    @Test
    public void splashShowsTheAdCountsDownAndReportsItsStats() throws Exception {
        // A 1000 ms ad lets the countdown end and dismiss within the wait below. The 8000 passed
        // to show is SplashAD's timeout, well above any delay here.
        server.ad.durationMs = 1000;
        show(8000);
        MainLooper.idleUntil(() -> events.contains("present"));

        // The first ad request the server decoded. Its Device carries the app key and placement
        // given to SplashAD, plus host package and screen data.
        AdRequest.Device device = server.adRequests.get(0).getDevice();
        assertEquals("app1", device.getAppKey());
        assertEquals("pos1", device.getPpid());
        // The package reported is the host application's package, not the SDK's.
        assertEquals("com.teldalin.apkmanager", device.getPackageName());
        assertEquals("android", device.getPlatform());
        assertTrue(device.getContainerHeight() > 0 && device.getScreenWidth() > 0);
        assertNotNull(view.adImage.getDrawable());
        assertTrue(view.skipButton.getText().toString().startsWith("跳过"));
        // The third child of the view's container is expected to be the label carrying the server
        // ad's text.
        assertEquals("示例广告", ((TextView) view.container.getChildAt(2)).getText().toString());

        MainLooper.idleUntil(() -> events.contains("dismissed"));
        // The order is fixed: filled before present, dismissed last, and no click.
        assertEquals(asList("filled", "present", "dismissed"), events);
        // Stats and the impression ping are sent after dismissal, so they are awaited rather than
        // checked at once.
        MainLooper.idleUntil(() -> server.stats.containsAll(asList("delivery:", "imp:start", "imp:dismiss"))
                && server.paths.contains("/imp"));
    }

    @Test
    public void skipDismissesAndReportsTheSkip() throws Exception {
        show(8000);
        MainLooper.idleUntil(() -> events.contains("present"));
        // The dismiss callback is already in events right after the click; only the skip stat
        // needs waiting for.
        view.skipButton.performClick();
        assertEquals(asList("filled", "present", "dismissed"), events);
        MainLooper.idleUntil(() -> server.stats.contains("imp:skip"));
    }

    @Test
    public void clickPingsAndOpensTheLandingPageWhoseMenuOpensTheBrowser() throws Exception {
        show(8000);
        MainLooper.idleUntil(() -> events.contains("present"));
        // The click fires onAdClicked at once, pings the click URL and starts the landing
        // activity.
        view.adImage.performClick();
        assertTrue(events.contains("clicked"));
        MainLooper.idleUntil(() -> server.paths.contains("/click"));

        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(DMAdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.ad.landingUrl, landing.getStringExtra("url"));
        // The landing activity is built from the intent that was actually started, so it reads the
        // url extra as a real launch would.
        DMAdActivity page = Robolectric.buildActivity(DMAdActivity.class, landing).setup().get();
        assertEquals(server.ad.landingUrl, shadowOf(page.webView).getLastLoadedUrl());
        page.moreButton.performClick();
        assertTrue(page.menuPopup.isShowing());
        // The default-browser entry starts ACTION_VIEW on the landing URL and finishes the page.
        page.defaultBrowserButton.performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.ad.landingUrl, browser.getDataString());
        assertTrue(page.isFinishing());

        // a link that is no web page goes to the system
        view.openAdTarget(activity, "market://details?id=app1", "market://details?id=app1");
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("market://details?id=app1", system.getDataString());
    }

    @Test
    public void noFillServerErrorNoNetworkAndTimeoutEndInNoAd() throws Exception {
        // With no ad the server answers no-fill. The SDK is expected to report 50000 with the
        // server's code 20010 at the end of the message.
        server.ad = null;
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50000, noAd.getErrorCode());
        assertTrue(noAd.getErrorMsg().endsWith(": 20010"));

        noAd = null;
        // A 500 status takes the same path, with the HTTP status at the end of the message.
        server.status = 500;
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertTrue(noAd.getErrorMsg().endsWith(": 500"));

        noAd = null;
        server.status = 200;
        // A 4000 ms server delay outlasts the 3000 ms timeout, so the timeout fires first with
        // 50001.
        server.delayMs = 4000;
        show(3000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50001, noAd.getErrorCode());

        noAd = null;
        // With no active network the attempt ends in 50100.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50100, noAd.getErrorCode());
    }

    @Test
    public void aContainerUnderSeventyPercentOfTheScreenEndsInOneNoAd() throws Exception {
        // A 100 px tall container is below 70 percent of the screen height, which the SDK rejects
        // with 40002.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        show(3000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(40002, noAd.getErrorCode());
        // the timeout has passed: it sends no second noAd
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("filled", "noAd"), events);
    }

    @Test
    public void aCutAnswerEndsInNoAdAndAnAnswerDecryptsToItsText() {
        SplashAD splashAD = new SplashAD(activity, "app1", "pos1", listener, 8000);
        // the answer cut short is no Base64
        new ContentCallback((SplashView) splashAD.adInstance).onSuccess("CNAQA");
        assertEquals(50002, noAd.getErrorCode());
        String key = Messages.getAesKey();
        // Round trip: decrypt must undo encrypt under the Messages key.
        assertEquals("CNAQARgB", AesCipher.decrypt(key, AesCipher.encrypt(key, "CNAQARgB")));
    }

    @Test
    public void onHuaweiTheOaidIsTheChannelAndAFailedInitEndsInNoAd() throws Exception {
        // The manufacturer setting selects the vendor ID-service path, and the shadow binds the
        // matching intent to a stub whose getOaid returns oaid1.
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "OpenIds"), new IdentifierService.Stub() {
                    { attachInterface(this, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"); }
                    @Override public String getOaid() { return "oaid1"; }
                    @Override public boolean isLimitTrack() { return false; }
                    @Override public IBinder asBinder() { return this; }
                });
        show(8000);
        MainLooper.idleUntil(() -> events.contains("present"));
        // After a successful splash the OAID has become AdConfig's channel.
        assertEquals("oaid1", AdConfig.getInstance().getChannel());

        // the ID service refuses the bind, so init fails
        AdConfig.instance = new AdConfig();
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException());
        SplashAD failed = new SplashAD(activity, "app1", "pos1", listener, 8000);
        // Init failure is reported from the constructor itself with 40004, and adInstance stays
        // null.
        assertEquals(40004, noAd.getErrorCode());
        assertNull(failed.adInstance);
    }

    @Test
    public void reportsThatFailAreKeptAndResentAtTheNextSplashAD() throws Exception {
        // Starting and then stopping a server gives an origin with nothing listening, so every
        // request to it fails.
        AdServer down = new AdServer().start();
        down.stop();
        System.setProperty("adnet.server", down.origin());
        // A null container is expected to end in a 40006 report. That report cannot be delivered,
        // so it is stored.
        new SplashAD(activity, "app1", "pos1", listener, 0).fetchAndShowIn(null);
        // Exactly one stored event after the failed send.
        MainLooper.idleUntil(() -> EventStore.getInstance().queryEvents().size() == 1);

        System.setProperty("adnet.server", server.origin());
        new SplashAD(activity, "app1", "pos1", listener, 0).fetchAndShowIn(null);
        // The next SplashAD, against the live server, sends its own 40006 report and resends the
        // stored one, then empties the store; hence two reports, both 40006.
        MainLooper.idleUntil(() -> server.reports.size() == 2 && EventStore.getInstance().queryEvents().isEmpty());
        assertEquals(40006, server.reports.get(0).getCode());
        assertEquals(40006, server.reports.get(1).getCode());
        assertEquals("app1", server.reports.get(0).getAppKey());
    }
}
