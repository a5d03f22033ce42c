/*
 * Tests ApkDetailActivity, which takes an APKInfo from the apkInfo extra. It shows the icon, name,
 * version and five detail rows, then a footer with the copy action, plus share, uninstall, open
 * and mail buttons. install writes a temporary two-byte file and registers the package with the
 * shadow package manager; build puts the result into the launch intent. click performs a click and
 * drains the main looper so posted work runs before checks. Some tests touch state outside the
 * activity: ButterKnife's static debounce flag, the WeChat SDK's expected signature read by
 * reflection, and mail settings passed as system properties. One launch is checked for the
 * ApkDetailEvent it posts to EventBus.
 */
package com.teldalin.apkmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.adapter.ApkDetailAdapter;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.apkmanager.event.ApkDetailEvent;
import com.teldalin.apkmanager.shared.SharedUtils;
import com.teldalin.apkmanager.widget.RefactorRecyclerView;
import com.teldalin.commonlib.MainLooper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class ApkDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PackageManager pm;
    /**
     * Filled by onApkDetailEvent, only while this object is registered with EventBus.
     */
    private final List<ApkDetailEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        // ButterKnife's click debounce is static: a test that ended before its re-enable ran leaves it off
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Forced back on; otherwise the clicks in this test would be ignored.
        enabled.setBoolean(null, true);
    }

    /**
     * Registered only around the extra-less launch in the first test, so events holds just what
     * that launch posts.
     */
    @Subscribe
    public void onApkDetailEvent(ApkDetailEvent event) {
        events.add(event);
    }

    /** Installs pkg (unless it is this app) with an APK file; returns the APKInfo the list would pass. */
    private APKInfo install(String pkg, boolean system) throws Exception {
        File apk = folder.newFile(pkg + ".apk");
        // Two bytes make the file exist and be non-empty. The "2 B" size below is set by hand, not
        // measured.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The app's own package is already known to the package manager, so it is not installed a
        // second time.
        if (!pkg.equals(app.getPackageName())) {
            shadowOf(pm).installPackage(packageInfo);
        }
        // These fixed values are what the row, version and clipboard assertions compare against.
        APKInfo info = new APKInfo();
        info.setApkName("Demo");
        info.setApkPackage(pkg);
        info.setPackageInfo(packageInfo);
        info.setApkPath(apk.getPath());
        info.setVersionName("1.2.7");
        info.setVersionCode(27);
        info.setApkLastTime("2020-01-02 03:04:05");
        info.setApkSignature("AB:CD");
        info.setApkSize("2 B");
        info.setSha1("12:34");
        return info;
    }

    private ActivityController<ApkDetailActivity> build(APKInfo info) {
        // The APKInfo travels as the apkInfo extra.
        return Robolectric.buildActivity(ApkDetailActivity.class, new Intent(app, ApkDetailActivity.class).putExtra("apkInfo", info));
    }

    private static void click(View view) {
        view.performClick();
        // Draining the looper lets posted toasts, dialogs and started intents appear before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int string) {
        // Compares against the newest toast only.
        assertToast(string, ShadowToast.getTextOfLatestToast());
    }

    private void assertToast(int string, String toast) {
        assertEquals(app.getString(string), toast);
    }

    /** The list laid out: its five rows, then the footer. */
    private static List<View> rows(Activity activity) {
        return rows((RecyclerView) activity.findViewById(R.id.apk_detail_list_item));
    }

    private static List<View> rows(RecyclerView list) {
        // A 1080x3000 px layout turns the rows and footer into children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheApkInfoAndClosesWithoutIt() throws Exception {
        ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.apk_icon)).getDrawable());
        assertEquals("Demo", text(activity.getWindow().getDecorView(), R.id.apk_name));
        // The version line joins versionName "1.2.7" and versionCode 27 in the app's own format.
        assertEquals("1.2.7 (版本号: 27)", text(activity.getWindow().getDecorView(), R.id.apk_version));
        List<String> shown = new ArrayList<>();
        // The first five children are the detail rows; the sixth is the footer.
        for (View row : rows(activity).subList(0, 5)) {
            shown.add(text(row, R.id.item_holder) + ": " + text(row, R.id.apk_item_info));
        }
        assertEquals(Arrays.asList("更新日期: 2020-01-02 03:04:05", "应用包名: com.example.demo", "应用签名: AB:CD",
                "应用大小: 2 B", "SHA1: 12:34"), shown);

        EventBus.getDefault().register(this);
        try {
            // An activity launched without apkInfo finishes itself at once and posts an
            // ApkDetailEvent whose APKInfo is null.
            assertTrue(Robolectric.buildActivity(ApkDetailActivity.class).setup().get().isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertNull(events.get(0).getApkInfo());
    }

    @Test
    public void listKeepsEachHeaderAndFooterInItsPlace() throws Exception {
        ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
        RefactorRecyclerView list = activity.findViewById(R.id.apk_detail_list_item);
        List<View> headers = new ArrayList<>();
        for (int i = 0; i < 6; i++) { // one more than the view pool keeps of one view type
            headers.add(new View(activity));
            list.addHeaderView(headers.get(i));
        }
        for (int i = 0; i < 2; i++) {
            // Rebinding twice checks that headers stay in place when their holders come back from
            // the recycled pool.
            list.getAdapter().notifyDataSetChanged();
            List<View> rows = rows(activity);
            assertEquals(headers, rows.subList(0, 6));
            // Six headers plus five rows put the footer, with its copy button, at index 11.
            assertNotNull(rows.get(11).findViewById(R.id.copy_apk_info));
        }

        RefactorRecyclerView bare = new RefactorRecyclerView(activity);
        bare.setLayoutManager(new LinearLayoutManager(activity));
        View footer = new View(activity);
        bare.addFooterView(footer);
        // With a null adapter the footer is still the list's only row.
        bare.setAdapter(null);
        assertEquals(Arrays.asList(footer), rows(bare));
        // a header added after a plain adapter was set is not shown, so there is none to remove
        RefactorRecyclerView plain = new RefactorRecyclerView(activity);
        plain.setAdapter(new ApkDetailAdapter(activity));
        View header = new View(activity);
        plain.addHeaderView(header);
        assertFalse(plain.removeHeaderView(header));
    }

    @Test
    public void copiesNameAndRowsToTheClipboard() throws Exception {
        ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
        // Without added headers the footer is the row at index 5.
        click(rows(activity).get(5).findViewById(R.id.copy_apk_info));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The name line, then the five rows, each "label: value" and each ending in CRLF, the last
        // one included.
        assertEquals("应用名称: Demo\r\n更新日期: 2020-01-02 03:04:05\r\n应用包名: com.example.demo\r\n应用签名: AB:CD\r\n"
                + "应用大小: 2 B\r\nSHA1: 12:34\r\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertToast(R.string.apk_info_copy_success);
    }

    /** The request the WeChat SDK handed to WeChat's entry activity. */
    private SendMessageToWX.Req sentToWechat() {
        // The SDK starts the entry activity through posted work, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // Rebuilds the request from the intent extras, the way the receiving side reads them.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void sharesToWechatFriendAndMomentsOrTellsWhyNot() throws Exception {
        // WeChat installed, signed as the SDK checks
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(pm).installPackage(wechat);
        APKInfo info = install("com.example.demo", false);
        ApkDetailActivity activity = build(info).setup().get();

        // Index 0 pairs the friend entry with the session scene; index 1 pairs the moments entry
        // with the timeline scene.
        int[] entries = {R.id.dialog_share_wecha_layout, R.id.dialog_share_quan_layout};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            // Each pass opens the share dialog again and uses the newest dialog.
            click(activity.findViewById(R.id.apk_shared));
            click(ShadowDialog.getLatestDialog().findViewById(entries[i]));
            SendMessageToWX.Req req = sentToWechat();
            assertEquals(scenes[i], req.scene);
            assertEquals("分享", req.message.title);
            // Both scenes share a web page with the same title and fixed URL.
            assertEquals("http://www.a.com", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }

        // Text shared to Wechat goes to the session scene.
        SharedUtils.shareText(SharedUtils.SharedType.Wechat, "hello");
        SendMessageToWX.Req req = sentToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);

        // Once the APK file is gone, the share button answers with a toast instead of a dialog.
        new File(info.getApkPath()).delete();
        click(activity.findViewById(R.id.apk_shared));
        assertEquals("未找到改apk文件", ShadowToast.getTextOfLatestToast());
        // With both file and package gone, the uninstalled string is shown, not the missing-file
        // text.
        shadowOf(pm).deletePackage("com.example.demo");
        click(activity.findViewById(R.id.apk_shared));
        assertToast(R.string.apk_unistalled);
    }

    @Test
    public void uninstallsOnlyAnInstalledUserAppOtherThanThisOne() throws Exception {
        // A system app, and then this app itself, are each refused with their own toast.
        click(build(install("com.example.system", true)).setup().get().findViewById(R.id.apk_uninstall));
        assertToast(R.string.system_app_no_uninstall);
        click(build(install(app.getPackageName(), false)).setup().get().findViewById(R.id.apk_uninstall));
        assertToast(R.string.no_uninstall);

        ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
        click(activity.findViewById(R.id.apk_uninstall));
        // For an installed user app the button starts ACTION_DELETE with a package: URI.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.demo", uninstall.getDataString());

        // After the package is removed, the same button reports that it is uninstalled.
        shadowOf(pm).deletePackage("com.example.demo");
        click(activity.findViewById(R.id.apk_uninstall));
        assertToast(R.string.apk_unistalled);
    }

    @Test
    public void opensTheLaunchActivityOfAUserApp() throws Exception {
        // System apps are refused; this app itself gets the opening toast instead of a refusal.
        click(build(install("com.example.system", true)).setup().get().findViewById(R.id.apk_open));
        assertToast(R.string.system_app_no_open);
        click(build(install(app.getPackageName(), false)).setup().get().findViewById(R.id.apk_open));
        assertToast(R.string.opening);

        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.demo";
        main.activityInfo.name = "com.example.demo.Main";
        // Registers the launcher activity the package manager resolves for com.example.demo;
        // opening it must start that component.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.demo"), main);
        ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
        click(activity.findViewById(R.id.apk_open));
        assertEquals("com.example.demo.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the address into the mail dialog, sends, and returns the toast that answers. */
    private static String mail(Activity activity, String to) throws InterruptedException {
        click(activity.findViewById(R.id.apk_send));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_input)).setText(to);
        // Reset so the wait below ends only on the toast this send produces.
        ShadowToast.reset();
        click(dialog.findViewById(R.id.right_btn));
        // The toast appears only after the send completes, so it is awaited instead of read at
        // once.
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mailsTheApkToTheTypedAddress() throws Exception {
        // GreenMail on a free port, with a user whose login matches the mail properties set below.
        GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        server.start();
        server.setUser("apk@localhost", "secret");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
        System.setProperty("mail.user", "apk@localhost");
        System.setProperty("mail.password", "secret");
        try {
            ApkDetailActivity activity = build(install("com.example.demo", false)).setup().get();
            assertEquals("发送成功", mail(activity, "friend@localhost"));
            // The first received message. Its second body part is the attachment, named after the
            // package.
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("friend@localhost", mail.getAllRecipients()[0].toString());
            assertEquals("com.example.demo.apk", ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
            // With the server stopped, the second send fails and is answered with mail_send_fail.
            server.stop();
            assertToast(R.string.mail_send_fail, mail(activity, "friend@localhost"));
        } finally {
            // Stopping again in finally covers a failed assertion; clearing the properties keeps
            // the port and login out of later tests.
            server.stop();
            for (String key : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.user", "mail.password"}) {
                System.clearProperty(key);
            }
        }
    }

    @Test
    public void asksForTheFloatAdAndRecyclesItOnDestroy() throws Exception {
        ActivityController<ApkDetailActivity> controller = build(install("com.example.demo", false)).setup();
        // Lets the ad request complete; the first log line under the activity's tag records its
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in has no ad to fill and answers so
        assertTrue(ShadowLog.getLogsForTag("ApkDetailActivity").get(0).msg.startsWith("onAdFailed: "));
        ViewGroup contain = controller.get().findViewById(R.id.detail_ad_contain);
        contain.addView(new View(controller.get()));
        // Destroy is expected to empty the ad container, including the view added here.
        controller.pause().stop().destroy();
        assertEquals(0, contain.getChildCount());
    }
}
