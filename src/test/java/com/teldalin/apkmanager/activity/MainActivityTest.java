/*
 * Starts MainActivity under Robolectric and checks that its bottom bar and ViewPager stay in step
 * in both directions, and that analytics are configured by the time setup returns. Both directions
 * are checked in one activity, so the pager step starts from page 2, where the tab click left it.
 */
package com.teldalin.apkmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.teldalin.apkmanager.R;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndPagesMoveTogetherAndUmengIsStarted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        ViewGroup tabs = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals(3, tabs.getChildCount());
        assertEquals("APK管理器", ((TextView) activity.findViewById(com.teldalin.commonlib.R.id.title_bar_title)).getText().toString());

        // Tab items are the children of the bar's item container, so index 2 is the third of the
        // three tabs.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, bar.getCurrentSelectedPosition());

        pager.setCurrentItem(1);
        assertEquals(1, bar.getCurrentSelectedPosition());

        // The key, the channel and the exception-catching flag are read back from AnalyticsConfig,
        // so they must already be set when setup returns.
        assertEquals(activity.getString(R.string.app_key_umeng), AnalyticsConfig.getAppkey(activity));
        assertEquals("Xiaomi", AnalyticsConfig.getChannel(activity));
        assertTrue(AnalyticsConfig.CATCH_EXCEPTION);
    }
}
