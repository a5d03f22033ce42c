/*
 * Backs a ViewPager with an item list whose pages are inflated from a per-position layout.
 * instantiateItem inflates resView(position), lets the subclass fill the page through binderData,
 * adds it to the container and returns the view itself as the page key. isViewFromObject then
 * matches pages to keys by identity. mViews tracks the pages that are live between instantiateItem
 * and destroyItem.
 */
package com.teldalin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected ArrayList<T> mItems;
    protected ArrayList<View> mViews;

    public BasePagerAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void setItems(ArrayList<T> items) {
        this.mItems = items;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    public ArrayList<View> getViews() {
        return mViews;
    }

    public T getData(int position){
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This holds only because instantiateItem returns the page view itself as its key object.
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflating with attachToRoot false leaves the attaching to the explicit addView below,
        // which runs after binderData has filled the page.
        View view = LayoutInflater.from(mContext).inflate(resView(position),container,false);
        binderData(view,position);
        container.addView(view);
        // Every instantiated view is appended here; destroyItem removes it again, so the list holds
        // the pages that exist now, in the order they were made.
        mViews.add(view);
        return view;
    }

    public abstract void binderData(View view,int position) ;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(object);
    }

    public abstract int resView(int position) ;
}
