/*
 * Main screen pager adapter; everything except its constructor comes from
 * BaseFragmentPagerAdapter.
 */
package com.teldalin.apkmanager.adapter;

import androidx.fragment.app.FragmentManager;

import com.teldalin.commonlib.adapter.BaseFragmentPagerAdapter;

public class MainActivityPagerAdapter extends BaseFragmentPagerAdapter {
    public MainActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
