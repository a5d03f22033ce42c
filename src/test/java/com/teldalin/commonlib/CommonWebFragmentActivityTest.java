/*
 * Tests the activity that hosts a WebViewFragment in its web_contain container, started from an
 * intent with a url extra. The shadow WebView must record that URL as loaded, Back must step
 * through the web view's history before finishing the activity, and a recreated activity must hold
 * a single fragment. Each case builds the activity with Robolectric's controller and finds the
 * fragment through the support fragment manager.
 */
package com.teldalin.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebFragmentActivityTest {

    @Test
    public void urlExtraIsLoadedInTheWebFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebFragmentActivity.class)
                .putExtra("url", "http://127.0.0.1/page.html");
        CommonWebFragmentActivity activity = Robolectric.buildActivity(CommonWebFragmentActivity.class, intent)
                .setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.web_contain);
        assertTrue(fragment instanceof WebViewFragment);
        assertEquals("http://127.0.0.1/page.html",
                shadowOf(((WebViewFragment) fragment).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebFragmentActivity.class)
                .putExtra("url", "http://127.0.0.1/page.html");
        CommonWebFragmentActivity activity = Robolectric.buildActivity(CommonWebFragmentActivity.class, intent)
                .setup().get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_contain);
        shadowOf(fragment.getWebView()).pushEntryToHistory("http://127.0.0.1/page.html"); // the pages visited
        shadowOf(fragment.getWebView()).pushEntryToHistory("http://127.0.0.1/next.html");

        // With two history entries the web view can go back, so the first Back moves to page.html
        // and leaves the activity open; the second finds no history left and finishes it.
        activity.onBackPressed();
        assertEquals("http://127.0.0.1/page.html", fragment.getWebView().getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsOneWebFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebFragmentActivity.class)
                .putExtra("url", "http://127.0.0.1/page.html");
        // recreate() runs the configuration-change path; adding the fragment again on restore,
        // beside the one the fragment manager brings back, would make the count two.
        CommonWebFragmentActivity activity = Robolectric.buildActivity(CommonWebFragmentActivity.class, intent)
                .setup().recreate().get();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
