/*
 * Checks the all-apps tab of MainActivity against packages installed into Robolectric's package
 * manager. install writes a zero-filled APK of a given size into a temporary folder and registers
 * a package whose sourceDir points at it, so the sizes the list shows come from those files. One
 * test walks one flow: the full list, the system filter, the user filter, a row's detail screen,
 * and then an uninstall while the detail is open. rows lays the RecyclerView out by hand and reads
 * each child as either the header or an app row.
 */
package com.teldalin.apkmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.activity.ApkDetailActivity;
import com.teldalin.apkmanager.activity.MainActivity;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.commonlib.utility.DeviceUtils;
import com.teldalin.commonlib.MainLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllApkFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PackageManager pm;

    private void install(String pkg, String label, boolean system, int size) throws Exception {
        File apk = folder.newFile(pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        // Only this flag separates the two test packages; the system filter below shows exactly
        // the one built with system set to true.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        app.sourceDir = apk.getAbsolutePath();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = app;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(pm).installPackage(info);
    }

    /** Rows the list shows: header text first, then "name|package|size" for each app. */
    private static List<String> rows(RecyclerView list) {
        // Nothing draws the RecyclerView in a test, so it is measured at 1080 by 5000 pixels and
        // laid out to make it bind rows. Only rows that fit in that height are read; 5000 is
        // enough for the few rows here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.apk_header_text);
            if (header != null) {
                rows.add(header.getText().toString());
            } else {
                // Any child without the header text view counts as an app row, and its icon must
                // already hold a drawable.
                assertNotNull(((ImageView) row.findViewById(R.id.apk_icon)).getDrawable());
                rows.add(text(row, R.id.apk_name) + "|" + text(row, R.id.apk_update_time) + "|" + text(row, R.id.apk_file_size));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> waitForRows(RecyclerView list, int count) throws InterruptedException {
        // Waits on the adapter's item count, which includes the header. For example, 4 means three
        // apps plus the header. The rows are read only after the count matches.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    @Test
    public void listsFiltersOpensDetailAndDropsUninstalledApps() throws Exception {
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        install("com.example.user", "User App", false, 2048);
        install("com.example.system", "System App", true, 1024);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AllApkFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllApkFragment) {
                fragment = (AllApkFragment) f;
            }
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycle_view);

        // this app itself is installed too
        long own = new File(activity.getApplicationInfo().sourceDir).length();
        // There are three apps: the two installed above plus this app itself. The header total is
        // therefore this APK's length plus 2048 + 1024 = 3072 bytes.
        List<String> rows = waitForRows(list, 4);
        assertEquals("共3个应用，总大小" + DeviceUtils.convertFileSize(own + 3072) + "（点击筛选）", rows.get(0));
        assertEquals(true, rows.contains("User App|com.example.user|2.0 KB"));
        assertEquals(true, rows.contains("System App|com.example.system|1.0 KB"));

        // header row -> filter popup -> system apps
        list.getChildAt(0).performClick();
        // A header click opens a popup whose content view is a RadioGroup. Child 1 gives the
        // system apps and child 2 the user apps, as the rows that follow show.
        RadioGroup radios = (RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        radios.getChildAt(1).performClick();
        // mCurrentSelect is read directly and holds the index of the chosen radio child.
        assertEquals(1, fragment.mCurrentSelect);
        rows = waitForRows(list, 2);
        assertEquals("共1个应用，总大小1.0 KB（点击筛选）", rows.get(0));
        assertEquals("System App|com.example.system|1.0 KB", rows.get(1));

        // user apps, then tap the row: the detail screen gets that app
        list.getChildAt(0).performClick();
        ((RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        rows = waitForRows(list, 3);
        // The index in rows matches the child index, because rows reads the children in order.
        int userRow = rows.indexOf("User App|com.example.user|2.0 KB");
        list.getChildAt(userRow).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApkDetailActivity.class.getName(), detail.getComponent().getClassName());
        APKInfo apkInfo = detail.getParcelableExtra("apkInfo");
        assertEquals("com.example.user", apkInfo.getApkPackage());

        // uninstalled while the detail screen was open: gone when it closes
        ApkDetailActivity detailActivity = Robolectric.buildActivity(ApkDetailActivity.class, detail).setup().get();
        shadowOf(pm).deletePackage("com.example.user");
        detailActivity.finish();
        rows = waitForRows(list, 2);
        // With the user app gone, the header total is the length of this app's own APK alone.
        assertEquals("共1个应用，总大小" + DeviceUtils.convertFileSize(own) + "（点击筛选）", rows.get(0));
        assertEquals(false, rows.get(1).startsWith("User App"));
    }
}
