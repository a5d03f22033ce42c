/*
 * Holds the items of a bottom navigation bar and the tab views built for them; subclasses build,
 * bind and select tabs while BottomNavigationBar fills mViews.
 */
package com.teldalin.commonlib.widget.navigation;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航的数据与Tab View
 */
public abstract class BaseAdapter<T, V extends BaseBottomNavigationItem<T>> {

    /**
     * null until setItems; getCount then returns 0, but getItem would throw.
     */
    private List<T> mItems;
    /**
     * Filled by BottomNavigationBar.setAdapter in item order, so view i belongs to item i.
     */
    private final List<V> mViews = new ArrayList<>();

    public abstract V builderItemView(ViewGroup parent, int index);

    public abstract void bindItemView(V view, int index);

    /**
     * 选中position的Tab
     */
    public abstract void clickItem(int position);

    public void setItems(List<T> items) {
        mItems = items;
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<V> getViews() {
        return mViews;
    }

    public V getItemView(int position) {
        return mViews.get(position);
    }
}
