/*
 * Pager adapter for the home container; its fragments and paging behaviour come entirely from
 * BaseFragmentPagerAdapter.
 */
package com.teldalin.commonlib.widget.contain;

import androidx.fragment.app.FragmentManager;

import com.teldalin.commonlib.adapter.BaseFragmentPagerAdapter;

public class HomeContainAdapter extends BaseFragmentPagerAdapter {



    public HomeContainAdapter(FragmentManager fm) {
        super(fm);
    }
}
