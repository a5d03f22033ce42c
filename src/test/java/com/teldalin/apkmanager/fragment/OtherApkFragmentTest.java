/*
 * Exercises the APK-files tab, which scans Robolectric's external storage for files whose names
 * end in apk in any letter case and lists each by name and size. Each test writes zero-filled
 * files under the storage root. start then builds MainActivity and waits until the tab's
 * multi-state view reaches CONTENT. tap reaches a row's buttons by file name, and confirm presses
 * a dialog's right button. Together they cover installing through a FileProvider URI, copying the
 * path, deleting, and mailing the file through an SMTP server named by system properties. setUp
 * and tearDown reset the FileProvider cache and the mail properties.
 */
package com.teldalin.apkmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.activity.MainActivity;
import com.teldalin.commonlib.widget.MultiStateView;
import com.teldalin.commonlib.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** The APK files tab as the user meets it: MainActivity's second page over Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class OtherApkFragmentTest {

    private File storage;
    /**
     * Kept so that a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    /** FileProvider keeps the first storage root it saw for the whole JVM; each test has its own. */
    private static void clearFileProviderCache() throws Exception {
        // The cache is a private static map in FileProvider, reached by reflection. Clearing it
        // makes the provider rebuild its roots from the current storage directory.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Every file the tests write goes under this root, which is the directory the scan reads
        // and the FileProvider's external root points at.
        storage = Environment.getExternalStorageDirectory();
        clearFileProviderCache();
    }

    @After
    public void tearDown() throws Exception {
        clearFileProviderCache();
        // The mail tests set these JVM-wide properties; clearing them keeps a later test from
        // sending to a server that has already stopped.
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
        System.clearProperty("mail.user");
        System.clearProperty("mail.password");
    }

    private File file(String path, int size) throws Exception {
        File file = new File(storage, path);
        // Parent folders are created so that nested paths under Download can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Starts the main screen and waits for the scan; the rows as "name|size". */
    private List<String> start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        OtherApkFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OtherApkFragment) {
                fragment = (OtherApkFragment) f;
            }
        }
        MultiStateView states = fragment.getView().findViewById(com.teldalin.commonlib.R.id.multi_state_view);
        list = fragment.getView().findViewById(R.id.recycle_view);
        // The scan result is awaited by idling the main looper until the view reaches CONTENT. An
        // empty scan also ends there, which the empty-storage test relies on.
        MainLooper.idleUntil(() -> states.getViewState() == MultiStateView.ViewState.CONTENT);
        return rows();
    }

    private List<String> rows() {
        // The list is measured and laid out by hand so that the adapter binds its rows before they
        // are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.apk_name) + "|" + text(row, R.id.apk_size));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps one of the row's action buttons. */
    private void tap(String name, int button) {
        // Lays the list out first so the children exist. Every row with a matching name is
        // clicked, so two files with the same name would both be tapped.
        rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.apk_name).equals(name)) {
                list.getChildAt(i).findViewById(button).performClick();
            }
        }
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void listsOnlyApkFilesWithTheirSize() throws Exception {
        // Only two files are listed: the upper-case extension is accepted, while the text file and
        // the file named just apk are not.
        file("Download/tool.apk", 2048);
        file("game.APK", 1024);
        file("Download/notes.txt", 10);
        file("Download/apk", 10);
        List<String> rows = start();
        assertEquals(2, rows.size());
        assertTrue(rows.contains("tool.apk|2.0 KB"));
        assertTrue(rows.contains("game.APK|1.0 KB"));
    }

    @Test
    public void emptyStorageShowsAnEmptyList() throws Exception {
        assertEquals(0, start().size());
    }

    @Test
    public void installOpensThePackageInstallerThroughTheFileProvider() throws Exception {
        file("Download/tool.apk", 2048);
        start();
        tap("tool.apk", R.id.apk_install);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the provider's external root, so its path is relative to the storage
        // directory. The read-grant flag lets the opened activity read that URI.
        assertEquals("content://com.teldalin.apkmanager.fileprovider/external/Download/tool.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pathDialogShowsTheFullPathAndCopiesIt() throws Exception {
        File apk = file("Download/tool.apk", 2048);
        start();
        tap("tool.apk", R.id.apk_path);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(apk.getAbsolutePath(), text(dialog.getWindow().getDecorView(), R.id.content));
        assertEquals("复制", text(dialog.getWindow().getDecorView(), R.id.right_btn));
        confirm(dialog);
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the absolute path, the same string the dialog showed.
        assertEquals(apk.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowAndKeepsWhatCannotBeDeleted() throws Exception {
        File tool = file("Download/tool.apk", 2048);
        File game = file("game.apk", 1024);
        start();
        tap("tool.apk", R.id.apk_del);
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(tool.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The list goes from two rows to one after the delete.
        assertEquals(1, rows().size());

        // replaced by a non-empty folder since the scan: delete() fails, also for root
        game.delete();
        // The child folder keeps the directory non-empty. After the failed delete, both the
        // file-system entry and its row remain.
        new File(game, "keep").mkdirs();
        tap("game.apk", R.id.apk_del);
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(game.exists());
        assertEquals("删除失败，请手动删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());
    }

    /** Types the address in the send dialog, sends, and waits until the progress dialog closes; the toast. */
    private String send(String name, String address) throws InterruptedException {
        tap(name, R.id.apk_send);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.email_input)).setText(address);
        // Clears the toast record so that the returned text comes from this send and not from an
        // earlier one.
        ShadowToast.reset();
        confirm(input);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("发送中…", text(progress.getWindow().getDecorView(), com.teldalin.commonlib.R.id.tv_progressbar_toast_hint));
        // The outcome is known only when the progress dialog closes, so the looper is idled until
        // then.
        MainLooper.idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Binding port 0 picks a free port. The port is released when the socket closes, so GreenMail
     * can bind it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void sendMailsTheFileThroughTheConfiguredSmtpServer() throws Exception {
        file("Download/tool.apk", 2048);
        // GreenMail serves SMTP on loopback with one user whose login matches the mail.user and
        // mail.password values set below.
        GreenMail greenMail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            greenMail.setUser("sender@localhost", "sender@localhost", "secret");
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
            System.setProperty("mail.user", "sender@localhost");
            System.setProperty("mail.password", "secret");
            start();
            // The received message must go to the typed address, carry the file name as its
            // subject, and hold the file as its second body part with all 2048 bytes.
            assertEquals("发送成功", send("tool.apk", "friend@example.org"));
            MimeMessage[] mails = greenMail.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("friend@example.org", mails[0].getAllRecipients()[0].toString());
            assertEquals("tool.apk", mails[0].getSubject());
            Multipart parts = (Multipart) mails[0].getContent();
            assertEquals("tool.apk", parts.getBodyPart(1).getFileName());
            assertEquals(2048, parts.getBodyPart(1).getInputStream().readAllBytes().length);

            // An empty address and one without a domain both end in the failure toast and send
            // nothing, since the message count stays at 1.
            String fail = activity.getString(R.string.mail_send_fail);
            assertEquals(fail, send("tool.apk", ""));
            assertEquals(fail, send("tool.apk", "friend"));
            assertEquals(1, greenMail.getReceivedMessages().length);
        } finally {
            greenMail.stop();
        }
        // Once the server has stopped, the same valid send fails, so a connection failure also
        // ends in the failure toast.
        assertEquals(activity.getString(R.string.mail_send_fail), send("tool.apk", "friend@example.org"));
    }

    @Test
    public void leavingTheScreenWhileTheMailIsSendingClosesTheProgress() throws Exception {
        file("Download/tool.apk", 2048);
        start();
        Dialog progress;
        try (ServerSocket smtp = new ServerSocket(0)) { // holds the send until it is closed
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));
            tap("tool.apk", R.id.apk_send);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.email_input)).setText("friend@example.org");
            confirm(input);
            progress = ShadowDialog.getLatestDialog();
            // The screen is destroyed while the send is still held open. The idleUntil after the
            // block then requires the progress dialog to close rather than stay up.
            controller.pause().stop().destroy();
        }
        MainLooper.idleUntil(() -> !progress.isShowing());
    }
}
