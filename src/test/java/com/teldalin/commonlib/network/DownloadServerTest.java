/*
 * Tests the DownloadServer service that DownloadManager.startDownloadServer requests. Each start
 * intent is taken from Robolectric's record of started services, run through a service controller,
 * and judged by the notification posted under id 1001. That notification's text moves from a
 * percentage to a finished or failure message, and its content intent retries a failure. Setting
 * failures on the RangeFileServer precedes the downloads the test expects to fail.
 */
package com.teldalin.commonlib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.teldalin.commonlib.MainLooper;
import com.teldalin.commonlib.utility.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServerTest {

    private final RangeFileServer files = new RangeFileServer();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        files.server.shutdown();
        // DownloadNotifyManager keeps a static INSTANCE; clearing it by reflection keeps one
        // test's notification state out of the next.
        Field instance = DownloadNotifyManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    private String text() {
        Notification n = notification();
        // Empty text before anything is posted lets the waits poll without a null check.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private ServiceController<DownloadServer> start(Intent intent) {
        assertEquals(DownloadServer.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from the intent;
        // startCommand runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(DownloadServer.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void backgroundDownloadShowsProgressAndItsRetryDownloadsAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager.getInstance().startDownloadServer(activity, files.url("/c.bin"), "c.bin");
        ServiceController<DownloadServer> service = start(shadowOf(activity).getNextStartedService());
        MainLooper.idleUntil(() -> text().endsWith("%"));
        // While progress shows, the notification's maximum is the file length in bytes.
        assertEquals(files.data.length, shadowOf(notification()).getMax());
        // The service stops itself when the download ends, leaving the finished text.
        MainLooper.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("下载完成", text());
        assertArrayEquals(files.data, Files.readAllBytes(new File(FileUtils.getFileDir(), "c.bin").toPath()));

        files.failures = 1;
        DownloadManager.getInstance().startDownloadServer(activity, files.url("/d.bin"), "d.bin");
        start(shadowOf(activity).getNextStartedService());
        MainLooper.idleUntil(() -> text().equals("下载失败，点击重试"));
        // The failure notification's content intent must start a service. Sending it records that
        // start on the application, where it is read back and run like the first.
        PendingIntent retry = notification().contentIntent;
        assertTrue(shadowOf(retry).isServiceIntent());
        retry.send();
        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        MainLooper.idleUntil(() -> text().equals("下载完成"));
        assertArrayEquals(files.data, Files.readAllBytes(new File(FileUtils.getFileDir(), "d.bin").toPath()));
    }

    private String retryUrl() {
        // Null while there is no notification or content intent, so the caller's wait keeps
        // polling; otherwise it returns the fileUrl extra of the intent the retry would send.
        PendingIntent retry = notification() == null ? null : notification().contentIntent;
        return retry == null ? null : shadowOf(retry).getSavedIntent().getStringExtra("fileUrl");
    }

    @Test
    public void downloadsAtOnceReportUnderTheirOwnUrlAndTheRetryTakesTheLatestFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager.getInstance().startDownloadServer(activity, files.url("/e.bin"), "e.bin");
        ServiceController<DownloadServer> service = start(shadowOf(activity).getNextStartedService());
        MainLooper.idleUntil(() -> text().endsWith("%"));
        files.failures = 2;
        for (String name : new String[]{"f.bin", "g.bin"}) {
            String url = files.url("/" + name);
            // The further downloads go to the running service instance through onStartCommand with
            // start id 2, as a service already running would receive them.
            DownloadManager.getInstance().startDownloadServer(activity, url, name);
            // not sticky: a restart after the process is killed would bring no intent
            assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2));
            // Waiting until the retry names this URL means that after g.bin fails, the retry
            // belongs to the latest failure, not to f.bin.
            MainLooper.idleUntil(() -> url.equals(retryUrl()));
        }
        MainLooper.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // e.bin alone counts toward the total
        assertEquals(files.data.length, shadowOf(notification()).getMax());
    }
}
