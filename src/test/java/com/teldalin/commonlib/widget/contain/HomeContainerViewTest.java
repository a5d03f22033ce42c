/*
 * Builds a HomeContainerView in a Robolectric FragmentActivity with two fragment pages and a JSON
 * tab list, then checks that the bottom bar and the ViewPager stay in step. Each tab view is read
 * through its title, icon and bubble_hint children. The test checks the first selection and the
 * badge. It then checks that a tab click moves the pager and swaps the fragments' visibility
 * hints, and that a rightward drag moves the pager back and recolours the tabs.
 */
package com.teldalin.commonlib.widget.contain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.widget.navigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeContainerViewTest {

    /**
     * JSON template for one tab. The first %s is the name and the second adds extra fields, here
     * the badge on the second tab. Both tabs share the grey normal and blue selected colours.
     */
    private static final String TAB = "{\"name\":\"%s\",\"normalColor\":\"#999999\",\"selectColor\":\"#2196F3\","
            + "\"iconNor\":\"image.png\",\"iconSel\":\"image.png\",\"isLocal\":true%s}";
    private static final String TABS = "[" + String.format(TAB, "Apps", "") + ","
            + String.format(TAB, "Me", ",\"isBubbleHint\":true,\"bubbleText\":\"3\"") + "]";

    /**
     * Checks a tab's title text, its title colour and that its icon has a drawable. The colour is
     * what tells a selected tab from a normal one.
     */
    private static void assertTab(View tab, String name, String color) {
        assertEquals(name, ((TextView) tab.findViewById(R.id.title)).getText().toString());
        assertEquals(Color.parseColor(color), ((TextView) tab.findViewById(R.id.title)).getCurrentTextColor());
        assertNotNull(((ImageView) tab.findViewById(R.id.bottom_icon)).getDrawable());
    }

    @Test
    public void tabsFromJsonKeptInStepWithPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeContainerView home = new HomeContainerView(activity);
        activity.setContentView(home);
        ArrayList<Fragment> pages = new ArrayList<>(Arrays.asList(
                new Fragment(R.layout.base_state_loading), new Fragment(R.layout.base_state_error)));
        home.init(activity.getSupportFragmentManager(), pages, TABS);
        // Runs the work posted to the main looper, such as fragment transactions and layout,
        // before the bar and pager are read.
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationBar bar = home.getBottomNavigationBar();
        ViewPager pager = home.getViewPager();
        assertEquals(2, bar.getChildCount());
        assertTab(bar.getChildAt(0), "Apps", "#2196F3");
        assertTab(bar.getChildAt(1), "Me", "#999999");
        // Only the Me tab sets isBubbleHint, so only its badge shows, and it shows the bubbleText
        // value.
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.bubble_hint).getVisibility());
        TextView badge = bar.getChildAt(1).findViewById(R.id.bubble_hint);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The selected page gets the user-visible hint and the other page loses it.
        assertTrue(pages.get(1).getUserVisibleHint());
        assertFalse(pages.get(0).getUserVisibleHint());
        assertTab(bar.getChildAt(0), "Apps", "#999999");
        assertTab(bar.getChildAt(1), "Me", "#2196F3");

        // a swipe to the right brings back the first page and its tab
        home.setScrollEnable(true);
        // The drag goes from x 20 to 270 in ten 25-pixel moves, 10 ms apart, and the test expects
        // this to take the pager back to the previous page.
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 270, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTab(bar.getChildAt(0), "Apps", "#2196F3");
        assertTab(bar.getChildAt(1), "Me", "#999999");
    }
}
