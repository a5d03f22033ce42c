/*
 * Checks how push notification broadcasts become screen launches. An opened notification whose
 * JSON extras carry a linkUrl must start CommonWebFragmentActivity, whose web fragment then loads
 * that link. An arrival broadcast or unparsable extras must start nothing. Every case goes through
 * one helper that broadcasts, runs the main looper and takes the next started activity, and the
 * first case builds the real activity from that captured intent.
 */
package com.teldalin.apkmanager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.teldalin.commonlib.CommonWebFragmentActivity;
import com.teldalin.commonlib.R;
import com.teldalin.commonlib.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when no activity was started, which the negative cases assert. The idle is
     * needed because the broadcast is delivered on the main looper, not inside sendBroadcast.
     */
    private Intent notify(String action, String extras) {
        app.sendBroadcast(new Intent(action).putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_EXTRAS, extras));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationOpensItsLinkInTheWebScreen() {
        Intent started = notify(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"linkUrl\":\"http://127.0.0.1/news.html\"}");
        assertEquals(CommonWebFragmentActivity.class.getName(), started.getComponent().getClassName());
        CommonWebFragmentActivity activity = Robolectric.buildActivity(CommonWebFragmentActivity.class, started).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.web_contain);
        assertEquals("http://127.0.0.1/news.html", shadowOf(((WebViewFragment) fragment).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void arrivedOrBadExtrasOpenNothing() {
        // The link is valid here, so only the arrived action keeps the screen from opening.
        assertNull(notify(JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "{\"linkUrl\":\"http://127.0.0.1/news.html\"}"));
        assertNull(notify(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "not json"));
    }
}
