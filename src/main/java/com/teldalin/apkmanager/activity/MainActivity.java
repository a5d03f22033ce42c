/*
 * Main screen that shows three fragment pages in a ViewPager and keeps them in step with a
 * three-tab bottom bar: choosing a tab moves the pager, and swiping to a page selects the matching
 * tab. onCreate styles the title bar, starts analytics with the channel read from manifest
 * meta-data, then builds the pages before the bar. Analytics sessions are opened in onResume and
 * closed in onPause.
 */
package com.teldalin.apkmanager.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.adapter.MainActivityPagerAdapter;
import com.teldalin.apkmanager.fragment.AllApkFragment;
import com.teldalin.apkmanager.fragment.OtherApkFragment;
import com.teldalin.apkmanager.fragment.WoFragment;
import com.teldalin.apkmanager.utility.Utils;
import com.teldalin.commonlib.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Page order here must match the tab order added in initNavigation, since one position indexes
     * both the pager and the bar.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private BottomNavigationBar mBottomNavigationBar;
    private Fragment mShowingFragment;
    private ViewPager mViewPager;


    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_main);
        setTopBarTitle(R.string.app_name);
        setTitleBarTextColor(Color.WHITE);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setLeftIcon(-1);
        // initFragment runs before initNavigation so mViewPager is already set when the bar, with
        // this activity as its listener, starts reporting tabs.
        initUmeng();
        initFragment();
        initNavigation();
    }

    private void initUmeng() {
        // The channel comes from the UMENG_CHANNEL meta-data entry and goes with the app key into
        // the analytics config; setCatchUncaughtExceptions(true) lets the SDK record uncaught
        // crashes.
        String umengMetaData = Utils.getMetaData(this, "UMENG_CHANNEL");
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(this, getString(R.string.app_key_umeng), umengMetaData));
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private void initFragment() {
        AllApkFragment allApkFragment = new AllApkFragment();
        OtherApkFragment otherApkFragment = new OtherApkFragment();
        WoFragment woFragment = new WoFragment();

        mFragments.add(allApkFragment);
        mFragments.add(otherApkFragment);
        mFragments.add(woFragment);

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3, the page count, keeps every page on either side of the current one alive,
        // so no page is dropped when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        MainActivityPagerAdapter adapter = new MainActivityPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(mFragments);
        mViewPager.setAdapter(adapter);

    }

    //隐藏当前Fragment并显示指定的Fragment
    private void setFragment(Fragment frag) {
        if (mShowingFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mShowingFragment).commitAllowingStateLoss();
        }
        if (frag.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(frag).commitAllowingStateLoss();
        }
        mShowingFragment = frag;

    }

    private void initNavigation() {
        mBottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setTabSelectedListener(this);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        BottomNavigationItem allApkItem = new BottomNavigationItem(R.drawable.ic_all_apk_24dp, getString(R.string.app_all)).setActiveColorResource(R.color.colorPrimary);
        BottomNavigationItem packageItem = new BottomNavigationItem(R.drawable.ic_system_apk_24dp, "安装包").setActiveColorResource(R.color.colorPrimary);
        BottomNavigationItem meItem = new BottomNavigationItem(R.drawable.ic_person_black_24dp, "我的").setActiveColorResource(R.color.colorPrimary);
        // Items are added in the same order as mFragments, and position 0 is selected first to
        // match the pager's starting page.
        mBottomNavigationBar.addItem(allApkItem)
                .addItem(packageItem)
                .addItem(meItem)
                .setFirstSelectedPosition(0)
                .initialise();
    }

    @Override
    public void onTabSelected(int position) {
        // Jumps without a scroll animation; if the pager already shows that page, ViewPager fires
        // no onPageSelected, so this method and onPageSelected don't call each other endlessly.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the activity at once, whichever page is shown.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK can measure each visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step after a swipe; the onTabSelected call this triggers asks for the
        // page already shown.
        mBottomNavigationBar.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
