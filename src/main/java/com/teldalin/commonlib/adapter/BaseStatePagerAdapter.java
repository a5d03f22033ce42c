/*
 * Supplies fragments to a ViewPager from an item list. Each page is a new instance of the class
 * named by getFragmentName, built with the Bundle that getArgs returns for that position. The page
 * count follows the list passed to setChannels.
 */
package com.teldalin.commonlib.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public abstract class BaseStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<T> mItems;
    public BaseStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext =context;
    }

    public void setChannels(ArrayList<T> items) {
        this.mItems = items;
    }

    /**
     * 重写getpage方法时用到Fragment的instantiate(context, cls.getName(), args);
     */
    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(mContext, getFragmentName(), getArgs(position));
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    public T getDataItem(int position) {
        if (null == mItems) {
            return null;
        }
        return mItems.get(position);
    }

    /**
     * 需要传参的时候的处理
     */
    protected abstract Bundle getArgs(int position);

    protected abstract String getFragmentName();

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // list swapped in by setChannels is fully reflected.
        return POSITION_NONE;
    }
}
