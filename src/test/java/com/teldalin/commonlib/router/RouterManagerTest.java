/*
 * Checks where RouterManager sends a URL: web and file URLs open CommonWebFragmentActivity with
 * the URL and extras, a scheme URL built by AppRouterHelper becomes an ACTION_VIEW intent, and an
 * unknown path starts nothing and logs onLost under the ARouter tag. Started activities are read
 * back from the application's Robolectric shadow.
 */
package com.teldalin.commonlib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldalin.commonlib.CommonWebFragmentActivity;
import com.teldalin.commonlib.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouterManagerTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void webAndFileUrlsOpenTheWebScreenThroughItsRoute() throws InterruptedException {
        // Both an https URL and an asset file URL take the same web route, and the int extra must
        // travel along with the url.
        for (String url : new String[]{"https://127.0.0.1/page.html", "file:///android_asset/page.html"}) {
            RouterManager.getInstance().builder(url).withInt("id", 7).jump();
            // interceptors (LoginIntercept) run on ARouter's thread; the start comes back on the main looper
            MainLooper.idleUntil(() -> app.peekNextStartedActivity() != null);

            // getNextStartedActivity removes the intent it returns, so each loop round sees only
            // its own start.
            Intent intent = app.getNextStartedActivity();
            assertEquals(CommonWebFragmentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(url, intent.getStringExtra("url"));
            assertEquals(7, intent.getIntExtra("id", 0));
        }
    }

    @Test
    public void schemeUrlGoesToThePagerIntent() {
        RouterManager.getInstance().builder(AppRouterHelper.getSchemeUrl("apkmanager", "detail")).jump();

        // Read at once without idling: a scheme URL's start is already recorded when jump returns.
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("apkmanager://detail", intent.getDataString());
    }

    @Test
    public void unknownPathIsLost() {
        RouterManager.getInstance().builder("/nowhere/page").jump();

        // No route matched, so nothing is started and the loss is only logged.
        assertNull(app.getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ARouter").stream().anyMatch(log -> "onLost".equals(log.msg)));
    }
}
