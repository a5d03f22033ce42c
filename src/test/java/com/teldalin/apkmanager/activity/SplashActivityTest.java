/*
 * Drives the splash screen from the launcher intent, through its storage permission request, to
 * the moment it opens MainActivity, with the main looper's clock advanced by hand. Every test
 * starts with launchAndGrant, which grants the permission and feeds the result back into the
 * activity; assertMainAfter then checks the exact delay. Two Robolectric shadows, turned on per
 * test through @Config, change the ad path. One makes the ad SDK's init report failure; the other
 * returns an ad worker that reports an ad as present at once.
 */
package com.teldalin.apkmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The ad stand-in has no ad to show here; in this test one is filled and shown at once. */
    @Implements(AdWorkerFactory.class)
    public static class ShadowFilledAdWorkerFactory {
        /**
         * Replaces the static factory, so the splash gets a worker whose loadAndShow calls
         * onAdPresent before returning and whose recycle does nothing.
         */
        @Implementation
        protected static IAdWorker getAdWorker(Context context, ViewGroup container, final MimoAdListener listener, AdType type) {
            return new IAdWorker() {
                @Override
                public void loadAndShow(String positionId) {
                    listener.onAdPresent();
                }

                @Override
                public void recycle() {
                }
            };
        }
    }

    /** The ad SDK fails to start. */
    @Implements(MimoSdk.class)
    public static class ShadowFailingMimoSdk {
        /**
         * Reports failure to the listener before init returns.
         */
        @Implementation
        protected static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
            listener.onSdkInitFailed();
        }
    }

    /** Launches the splash, answers its storage permission request, returns the splash's controller. */
    private static ActivityController<SplashActivity> launchAndGrant() {
        // Resolving the launch intent through the package manager also checks that the manifest
        // makes SplashActivity the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action. Reading it here takes it off the queue, so later
        // getNextStartedActivity calls see only what the splash starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not deliver the permission result by itself, so it is passed to the
        // activity by hand after the grant.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return controller;
    }

    /**
     * Advances the clock to one millisecond short of the delay and expects nothing started, then
     * advances one more millisecond and expects exactly MainActivity and a finishing splash. For
     * 3000 it idles 2999 ms, then 1 ms. The last check shows that no second start is queued.
     */
    private static void assertMainAfter(SplashActivity splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 1));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAdOpensMainAfterThreeSeconds() {
        assertMainAfter(launchAndGrant().get(), 3000);
    }

    @Test
    @Config(shadows = ShadowFailingMimoSdk.class)
    public void afterAFailedAdSdkStartOpensMainOnce() {
        assertMainAfter(launchAndGrant().get(), 3000);
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> controller = launchAndGrant();
        controller.get().onBackPressed();
        // The activity is torn down before the clock moves. The 4 seconds then pass both the 3000
        // ms and the 3500 ms delays that the other tests check.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowFilledAdWorkerFactory.class)
    public void afterAnAdOpensMainAfterThreeAndAHalfSeconds() {
        assertMainAfter(launchAndGrant().get(), 3500);
    }
}
