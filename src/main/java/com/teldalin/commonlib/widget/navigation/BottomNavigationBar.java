/*
 * A horizontal LinearLayout whose tabs come from a BaseAdapter: setAdapter builds, adds and binds
 * one equal-width view per item and records it in the adapter, a click reports the tab's position
 * to the listener, and setCurrentItem forwards to the adapter's clickItem.
 */
package com.teldalin.commonlib.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部导航栏：按Adapter生成等宽的Tab，点击通知OnBottomTabClickListener
 */
public class BottomNavigationBar extends LinearLayout {

    private BaseAdapter<?, ?> mAdapter;
    private OnBottomTabClickListener mListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public <T, V extends BaseBottomNavigationItem<T>> void setAdapter(BaseAdapter<T, V> adapter) {
        mAdapter = adapter;
        removeAllViews();
        // Clearing both this layout and the adapter's view list keeps a repeated setAdapter from
        // leaving stale tabs.
        adapter.getViews().clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            V view = adapter.builderItemView(this, i);
            adapter.getViews().add(view);
            // Width 0 with weight 1 splits the bar evenly; four tabs each get a quarter.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            adapter.bindItemView(view, i);
            final int position = i;
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    // mListener is read at click time, so it may be set before or after
                    // setAdapter; with none set, clicks do nothing.
                    mListener.bottomTabSelect(position);
                }
            });
        }
    }

    public void setCurrentItem(int position) {
        if (mAdapter != null) {
            // This selection goes through the adapter only and does not call the listener.
            mAdapter.clickItem(position);
        }
    }

    public void setOnBottomTabClickListener(OnBottomTabClickListener listener) {
        mListener = listener;
    }

    public interface OnBottomTabClickListener {
        void bottomTabSelect(int position);
    }
}
