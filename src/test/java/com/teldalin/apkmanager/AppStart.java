/*
 * Walks the app's launch under Robolectric with native graphics on a 360x640 dp xxhdpi screen. Two
 * packages are installed first, one flagged as a system app, so the main list has rows to show.
 * SplashActivity is built from the launcher intent, and its latest permission request is granted
 * in the shadow application and answered through onRequestPermissionsResult. The main looper then
 * runs in 100 ms steps until an explicit activity is started. MainActivity is built from that
 * intent and laid out at 1080x1920. Its title, tab and row texts are printed, and the decor view
 * is drawn into target/app-start.png; nothing is asserted.
 */
package com.teldalin.apkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.activity.MainActivity;
import com.teldalin.apkmanager.activity.SplashActivity;
import com.teldalin.commonlib.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the launcher intent opens SplashActivity, its permission request is
 * answered, the splash delay runs and MainActivity shows. Prints the screen and saves it as
 * target/app-start.png. Kept out of the normal test run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One user app and one system app so the list can reach the two entries the wait below
        // expects.
        install(app, "com.example.notes", "Notes", 0);
        install(app, "com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        // The launch intent for the app's own package, as a launcher would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("activity: " + splash.getLocalClassName() + ", asks for " + String.join(", ", request.requestedPermissions));
        // Granting in the shadow makes later permission checks pass. The manual
        // onRequestPermissionsResult call is what delivers the answer to the activity.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = null;
        // Advances the clock by at most 3.5 s in 100 ms steps. It stops at the first started
        // intent that has an explicit component, skipping any without one.
        for (int ms = 0; ms <= 3500 && (next == null || next.getComponent() == null); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getShortClassName());

        // Built from the intent the splash started, so MainActivity sees the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // The list fills asynchronously; waits until the adapter holds at least two items.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        View decor = main.getWindow().getDecorView();
        // 1080x1920 px is 360x640 dp at xxhdpi's factor of 3. An explicit measure and layout give
        // the children sizes before their texts are read and the view is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        System.out.println("activity: " + main.getLocalClassName());
        // Title and tabs use ids from library modules, hence the qualified R classes.
        System.out.println("title: " + texts(main.findViewById(com.teldalin.commonlib.R.id.title_bar_title)));
        System.out.println("tabs: " + texts(main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)));
        // Only rows the RecyclerView has laid out as children are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row: " + texts(list.getChildAt(i)));
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the picture lands in target under the directory Maven runs from.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager; flags decides whether it
     * counts as a system app.
     */
    private static void install(Application app, String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The texts of the visible TextViews in a view, joined with " | ". */
    private static String texts(View view) {
        // A hidden or gone view, with everything under it, contributes nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView's text is returned even when empty; the parent then skips it.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // The separator goes only between non-empty texts; for example, children "A",
                    // "", "B" give "A | B".
                    sb.append(sb.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        // A visible view that is neither text nor group yields "".
        return sb.toString();
    }
}
