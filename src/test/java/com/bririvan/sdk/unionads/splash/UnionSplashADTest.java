/*
 * Robolectric tests that drive UnionSplashAD as a host app would: each test sets the config and ad
 * served by a local AdServer, shows a splash ad in a container, and checks the listener events,
 * the ad requests the server saw, the reported counts and the AdError codes for the ways a fetch
 * can end without an ad.
 */
package com.bririvan.sdk.unionads.splash;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.p.ResultCallback;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.proto.ConfigResponse;
import com.bririvan.unionsdk.proto.ConfigResponse.Data.Exchange;
import com.bririvan.unionsdk.proto.ConfigResponse.Data.Position;
import com.bririvan.unionsdk.splash.ConfigResponseHandler;
import com.bririvan.unionsdk.splash.SplashAdManager;
import com.dm.sdk.server.AdServer;
import com.teldalin.commonlib.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UnionSplashAD as a host app drives it: config and Domob ad from the stand-in ad server, GDT from
 * its stand-in SDK (which has no ad to give).
 */
@RunWith(RobolectricTestRunner.class)
public class UnionSplashADTest {
    /**
     * Platform codes passed to config(); each one becomes one exchange in the config, in order.
     */
    private static final int DOMOB = 10, GDT = 11;
    /**
     * A thread-safe list and a volatile field so values written by listener callbacks are seen by
     * the test's checks.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile AdError noAd;
    private AdServer server;
    private Activity activity;
    private FrameLayout container;

    /**
     * Records each callback as a short word so tests can assert the exact order of events.
     */
    private final UnionSplashAdListener listener = new UnionSplashAdListener() {
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onNoAd(AdError adError) { noAd = adError; events.add("noAd"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdPresent() { events.add("present"); }
    };

    @Before
    public void setUp() throws Exception {
        // Fresh singleton instances so no settings carry over between tests.
        SdkSettings.instance = new SdkSettings();
        com.dm.sdk.ad2.AdConfig.instance = new com.dm.sdk.ad2.AdConfig();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG serves as the ad image the server returns.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new AdServer().start();
        server.ad = new AdServer.Ad(png.toByteArray(), server.origin() + "/landing");
        // Points the property adnet.server at the local server; tearDown clears it.
        System.setProperty("adnet.server", server.origin());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("adnet.server");
    }

    /** A config whose exchanges (platform codes, in order) each have a position for slotId. */
    private static ConfigResponse config(String slotId, int... platforms) {
        // Each platform adds one exchange with app id exchangeApp and one position for slotId with
        // pos id pos1; no platforms gives a config with no exchanges.
        ConfigResponse.Data.Builder data = ConfigResponse.Data.newBuilder().setToken("token1");
        for (int platform : platforms) {
            data.addExchanges(Exchange.newBuilder().setPlatformCode(platform).setAppId("exchangeApp")
                    .addPositions(Position.newBuilder().setSlotId(slotId).setPosId("pos1")));
        }
        return ConfigResponse.newBuilder().setData(data).build();
    }

    private void show(int timeout) {
        // Each call builds a new UnionSplashAD for app1 and slot1 with the shared listener.
        new UnionSplashAD(activity, "app1", "slot1", listener, timeout).fetchAndShowIn(container);
    }

    @Test
    public void domobAdIsShownClickedAndDismissedAndCounted() throws Exception {
        server.unionConfig = config("slot1", DOMOB);
        show(8000);
        MainLooper.idleUntil(() -> events.contains("present"));
        // The ad request carries the exchange's app id and position id from config(), not app1 or
        // slot1.
        assertEquals("exchangeApp", server.adRequests.get(0).getDevice().getAppKey());
        assertEquals("pos1", server.adRequests.get(0).getDevice().getPpid());

        // the Domob ad's image and skip button, in the Domob SDK's view in the container
        ViewGroup domobView = (ViewGroup) container.getChildAt(0);
        domobView.getChildAt(0).performClick();
        domobView.getChildAt(1).performClick();
        assertEquals(asList("present", "clicked", "dismissed"), events);
        // After the clicks the test still waits for both request counts, the impression, the click
        // and the dismissal to reach the server.
        MainLooper.idleUntil(() -> server.unionCounts.containsAll(asList("req1:", "req2:", "imp:success", "clk:", "imp:dismiss")));
    }

    @Test
    public void gdtHasNoAdSoDomobIsTriedAndShows() throws Exception {
        server.unionConfig = config("slot1", GDT, DOMOB);
        // A 1000 ms display time lets the ad dismiss itself without a skip click.
        server.ad.durationMs = 1000;
        show(8000);
        MainLooper.idleUntil(() -> events.contains("dismissed"));
        assertEquals(asList("present", "dismissed"), events);
        // GDT is listed first, yet only one request reaches the server; the counts must record
        // both a no-ad and a fill.
        assertEquals(1, server.adRequests.size());
        MainLooper.idleUntil(() -> server.unionCounts.contains("send2:noad") && server.unionCounts.contains("send2:fill"));
    }

    @Test
    public void noConfigBadConfigNoSlotTimeoutAndNoNetworkEndInNoAd() throws Exception {
        // no config: an empty answer
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50002, noAd.getErrorCode());

        noAd = null; // a config without exchanges
        server.unionConfig = config("slot1");
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50002, noAd.getErrorCode());

        noAd = null; // no position for this slot
        server.unionConfig = config("otherSlot", DOMOB);
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        // A config with exchanges but no position for slot1 gives a code different from one with
        // no exchanges at all.
        assertEquals(50003, noAd.getErrorCode());

        noAd = null; // the Domob ad comes after the timeout
        server.unionConfig = config("slot1", DOMOB);
        // The 7000 ms delay is 2000 ms past the 5000 ms timeout.
        server.delayMs = 7000;
        show(5000);
        // the union SDK's timer and the Domob SDK's own timeout both end the wait
        MainLooper.idleUntil(() -> noAd != null && server.unionCounts.contains("send2:noad"));
        assertEquals(50001, noAd.getErrorCode());

        noAd = null;
        // Clearing the active network info is the only change for this case, which ends in 50102.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(50102, noAd.getErrorCode());
    }

    @Test
    public void exchangesThatFailInTurnLeaveTooLittleTimeForTheNext() throws Exception {
        // each no fill comes after 1000 ms: past 5000 ms of the 8000, under 3000 are left
        server.unionConfig = config("slot1", DOMOB, DOMOB, DOMOB, DOMOB, DOMOB, DOMOB, DOMOB);
        // With no ad, each DOMOB exchange answers no fill after the 1000 ms delay.
        server.ad = null;
        server.delayMs = 1000;
        // Seven exchanges at 1000 ms each take 7000 ms, under the 8000 ms timeout, so the expected
        // 60000 comes from the remaining-time check and not from the timer or from running out of
        // exchanges.
        show(8000);
        MainLooper.idleUntil(() -> noAd != null);
        assertEquals(60000, noAd.getErrorCode());
    }

    @Test
    public void twoAdsEachTellTheirOwnListener() throws Exception {
        server.unionConfig = config("slot1", DOMOB);
        server.delayMs = 1000;
        new UnionSplashAD(activity, "app1", "slot1", listener, 8000).fetchAndShowIn(container);
        // Waiting for the first ad's request before starting the second keeps both fetches in
        // flight together, each held by the 1000 ms delay.
        MainLooper.idleUntil(() -> server.adRequests.size() == 1);
        List<String> second = new CopyOnWriteArrayList<>();
        new UnionSplashAD(activity, "app1", "slot1", new UnionSplashAdListener() {
            @Override public void onAdClicked() { }
            @Override public void onNoAd(AdError adError) { }
            @Override public void onAdDismissed() { }
            @Override public void onAdPresent() { second.add("present"); }
        }, 8000).fetchAndShowIn(container);
        // Both ads share the container; each listener must get exactly one present, so neither
        // ad's callbacks reach the other's listener.
        MainLooper.idleUntil(() -> events.size() + second.size() == 2);
        assertEquals(asList("present"), events);
        assertEquals(asList("present"), second);
    }

    @Test
    public void managerWithoutDurationShowsAndConfigNotInBase64EndsInNoAd() throws Exception {
        server.unionConfig = config("slot1", DOMOB);
        // SplashAdManager is used directly here, so SdkSettings is initialised for app1 first.
        SdkSettings.getInstance().init(activity, "app1");
        // Records each result as its code followed by its args, as in "2[]" for code 2 with no
        // args.
        ResultCallback record = result -> events.add(result.getCode() + Arrays.toString(result.getArgs()));
        SplashAdManager manager = new SplashAdManager(activity, "app1", "slot1");
        manager.setListener(record);
        manager.showIn(container);
        MainLooper.idleUntil(() -> !events.isEmpty());
        assertEquals("2[]", events.get(0));

        SplashAdManager badConfig = new SplashAdManager(activity, "app1", "slot1");
        badConfig.setListener(record);
        // onSuccess gets a body that is not Base64, and the manager's listener then receives code
        // 1 with 50002 and a message.
        new ConfigResponseHandler(badConfig).onSuccess("not base64");
        assertEquals("1[50002, 请求配置失败]", events.get(events.size() - 1));
    }
}
