/*
 * Drives the app-update flow: UpdateDialogUtils shows a dialog for an apk URL served by
 * RangeFileServer, the test taps right_btn and grants both storage permissions, then checks how
 * the apk is fetched and installed. A forced update downloads inside the dialog with a progress
 * bar; otherwise the dialog closes and UpdateServer downloads in the background, reporting through
 * notification 1002 whose content intent DownBroadcastReceiver handles. Each path ends with an
 * install intent through the FileProvider for the apk saved under UpdateHelp's folder, whose bytes
 * must equal the served data. tearDown clears static state so nothing carries into the next test.
 */
package com.teldalin.commonlib.update;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.teldalin.commonlib.CommonWebFragmentActivity;
import com.teldalin.commonlib.MainLooper;
import com.teldalin.commonlib.R;
import com.teldalin.commonlib.help.UpdateHelp;
import com.teldalin.commonlib.network.RangeFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * One server per test instance; a test sets failures before triggering the download.
     */
    private final RangeFileServer files = new RangeFileServer();
    private Context app;
    private ShadowApplication shadowApp;
    private CommonWebFragmentActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // A real host activity so the dialog, permission requests and activity results have
        // somewhere to go; about:blank gives it an empty page.
        activity = Robolectric.buildActivity(CommonWebFragmentActivity.class,
                new Intent(app, CommonWebFragmentActivity.class).putExtra("url", "about:blank")).setup().get();
        // Grants the permissions in the shadow application; the runtime requests the code makes
        // are still answered in showAndAccept.
        shadowApp.grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        files.server.shutdown();
        // singletons that would keep this test's context and folders
        Field instance = UpdateNotifyManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider caches its path mappings per authority in sCache; clearing it makes the
        // next test resolve them again.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Shows the dialog, taps "update now" and answers both permission requests as granted. */
    private Dialog showAndAccept(String version, boolean force) {
        // After right_btn the code asks for the two permissions one after the other, so the loop
        // expects and answers them in that order.
        UpdateDialogUtils.builder(activity).show(files.url("/app.apk"), "fixes", version, force);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_btn).performClick();
        for (String permission : new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(permission, request.requestedPermissions[0]);
            // Pops the permission screen that the request started for a result.
            shadowOf(activity).getNextStartedActivityForResult();
            // the answer of the system's permission screen
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        }
        return dialog;
    }

    private File apk(String version) {
        // The downloaded apk is expected in UpdateHelp's apk folder under the name it builds from
        // the context and version.
        return new File(UpdateHelp.getApkDir(), UpdateHelp.getApkName(app, version) + UpdateHelp.SUFFIX_APK);
    }

    private void assertInstalls(String version) throws Exception {
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.teldalin.apkmanager.fileprovider", install.getData().getAuthority());
        // The path is the provider's external_files root plus apk/ and the file name, so the apk
        // must sit in the folder mapped to that root.
        assertEquals("/external_files/apk/" + apk(version).getName(), install.getData().getPath());
        // The whole 64 KiB must be on disk, which catches gaps or repeats from a failed or retried
        // download.
        assertArrayEquals(files.data, Files.readAllBytes(apk(version).toPath()));
    }

    private Notification notification() {
        // Null when no notification with id 1002 is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
    }

    private String text() {
        Notification n = notification();
        // Empty string rather than null when nothing is posted, so idle conditions can call
        // startsWith and equals without a null check.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private UpdateServer startUpdateServer() {
        // The code only asks for the service start; Robolectric does not run it, so the test
        // builds the service from the recorded intent and calls onStartCommand itself.
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(UpdateServer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(UpdateServer.class, intent).create().startCommand(0, 1).get();
    }

    private void assertInstallsWhenDone(UpdateServer server, String version) throws Exception {
        // The service stops itself when the download ends; only then are the finished text and the
        // install intent checked.
        MainLooper.idleUntil(() -> shadowOf(server).isStoppedBySelf());
        assertEquals("下载完成，点击安装", text());
        assertInstalls(version);
    }

    @Test
    public void forcedUpdateDownloadsInTheDialogWithProgressAndInstalls() throws Exception {
        Dialog dialog = showAndAccept("2.0", true);
        ProgressBar progress = dialog.findViewById(R.id.app_update_progress);
        // A forced update hides left_btn and shows the progress bar in the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.left_btn).getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        MainLooper.idleUntil(() -> progress.getProgress() > 0);
        // Once bytes arrive the bar's max is the full byte count, 65536 here.
        assertEquals(files.data.length, progress.getMax());
        // The bar is hidden when the download ends while the dialog stays up, leaving the install
        // intent to check.
        MainLooper.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertTrue(dialog.isShowing());
        assertInstalls("2.0");
    }

    @Test
    public void backgroundUpdateNotifiesThenInstallsAndTheNotificationInstalls() throws Exception {
        Dialog dialog = showAndAccept("2.1", false);
        // A non-forced update closes the dialog and hands the download to UpdateServer.
        assertFalse(dialog.isShowing());
        UpdateServer server = startUpdateServer();
        // The progress text appears while the throttled body is still arriving.
        MainLooper.idleUntil(() -> text().startsWith("下载进度"));
        assertInstallsWhenDone(server, "2.1");

        // Delivering the finished notification's intent clears the notification and starts the
        // install again.
        new DownBroadcastReceiver().onReceive(app, shadowOf(notification().contentIntent).getSavedIntent());
        assertNull(notification());
        assertInstalls("2.1");
    }

    @Test
    public void failedBackgroundUpdateRetriesFromTheNotification() throws Exception {
        // The first request gets a 500, so the background download fails once; the retry then
        // receives the full file.
        files.failures = 1;
        showAndAccept("2.2", false);
        startUpdateServer();
        MainLooper.idleUntil(() -> text().equals("下载失败，点击重试"));
        // The failure notification's intent starts UpdateServer again, which the second
        // startUpdateServer picks up.
        new DownBroadcastReceiver().onReceive(app, shadowOf(notification().contentIntent).getSavedIntent());
        assertInstallsWhenDone(startUpdateServer(), "2.2");
    }

    @Test
    public void interruptedPermissionRequestCountsAsDenied() {
        UpdateDialogUtils.builder(activity).show(files.url("/app.apk"), "fixes", "2.4", false);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // an interrupted request answers with empty arrays
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // No service is started, so the empty answer was handled as a refusal.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void downloadedApkInstallsAtOnce() throws Exception {
        // An apk already saved for this version is installed at once, the dialog closes, and the
        // server gets no request.
        Files.write(apk("2.3").toPath(), files.data);
        Dialog dialog = showAndAccept("2.3", false);
        assertInstalls("2.3");
        assertFalse(dialog.isShowing());
        assertEquals(0, files.server.getRequestCount());
    }
}
