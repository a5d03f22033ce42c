/*
 * Combines a ViewPager of fragments with a bottom tab bar and keeps their selections in step. The
 * constructor only inflates home_container and registers this view as a page listener. init must
 * then be called with a FragmentManager, the fragments and the tab JSON to attach both adapters.
 * Tab clicks arrive in bottomTabSelect, which updates the tab adapter's selection and moves the
 * pager without animation. Swipes arrive in onPageSelected, which moves the bar's current item.
 */
package com.teldalin.commonlib.widget.contain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.utility.JsonUtils;
import com.teldalin.commonlib.widget.MyViewPager;
import com.teldalin.commonlib.widget.navigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 开放给外层使用，组合以及对接 ViewPager和Tablebar
 */
public class HomeContainerView extends LinearLayout implements BottomNavigationBar.OnBottomTabClickListener, ViewPager.OnPageChangeListener {


    private MyViewPager mViewPager;
    private BottomNavigationBar mBottomNavigationBar;
    private HomeContainAdapter mAdapter;
    private NavigationTabAdapter mTabAdapter;


    public HomeContainerView(Context context) {
        this(context, null);
    }

    public HomeContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Inflated without attaching and then added, so the layout's root becomes this view's
        // single child and keeps its own layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_container, this, false);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mBottomNavigationBar = view.findViewById(R.id.bottom_contain);
        addView(view);
    }

    /**
     * 初始化
     */
    public void init(FragmentManager fm, ArrayList<Fragment> fragmentArrayList, String json) {

        // Invalid input leaves the view empty: the pager has no adapter, there are no tabs, and
        // getAdapter() stays null.
        if (fm == null || fragmentArrayList == null || fragmentArrayList.isEmpty()) {

            return;
        }

        // 初始化 ViewPager
        mViewPager.setOffscreenPageLimit(fragmentArrayList.size());
        // The offscreen limit set just before equals the fragment count; with 4 fragments, for
        // example, every page stays alive, so switching tabs does not recreate fragments.
        mAdapter = new HomeContainAdapter(fm);
        mAdapter.setFragments(fragmentArrayList);
        mViewPager.setAdapter(mAdapter);

        // 初始化 Tablebar
        mTabAdapter = new NavigationTabAdapter();
        // Tab index and pager page index are used as the same number in both directions, so the
        // JSON should list tabs in fragment order.
        List<TablebarData> mList = getTables(json);
        // With no tab data the bar gets no adapter and no click listener, but the pager can still
        // be swiped.
        if (!mList.isEmpty()) {
            mTabAdapter.setItems(mList);
            mBottomNavigationBar.setAdapter(mTabAdapter);
            // Marks the first tab as current to match the pager's initial page 0.
            mBottomNavigationBar.setCurrentItem(0);
            mBottomNavigationBar.setOnBottomTabClickListener(this);
        }
    }

    /**
     * 获取 Tablebar 数据
     */
    private List<TablebarData> getTables(String json) {
        List<TablebarData> dataList = new ArrayList<>();

        List<TablebarData> mList = JsonUtils.parseJson(getContext(), json,
                TablebarData[].class);

        // A null parse result becomes an empty list, so init can test isEmpty without a null
        // check.
        if (mList == null) {
            return dataList;
        }

        for (TablebarData data : mList) {
            dataList.add(data);
        }

        return dataList;
    }


    /**
     * 设置Home界面 ViewPager 的页面回调监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so this view's own listener keeps syncing the tab bar.
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * 获取ViewPager
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 获取 HomeContain Adapter
     */
    public HomeContainAdapter getAdapter() {
        return this.mAdapter;
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return mBottomNavigationBar;
    }


    @Override
    public void bottomTabSelect(int position) {
        // clickItem runs first so the tapped tab redraws as selected; false makes the pager jump
        // straight to the page without a smooth scroll.
        mTabAdapter.clickItem(position);
        mViewPager.setCurrentItem(position, false);
    }


    /**
     * 是否开启左右滑动
     */
    public void setScrollEnable(boolean enable) {
        mViewPager.setScrollEnable(enable);
    }

    /**
     * 以下是手势滑动 对应 Tab的选中事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the tab bar in step when the user swipes between pages.
        mBottomNavigationBar.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
