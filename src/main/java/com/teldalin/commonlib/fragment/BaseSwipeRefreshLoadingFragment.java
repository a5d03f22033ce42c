/*
 * Puts a pull-to-refresh layout in as the content state of the loading screen and hands each pull
 * to the subclass's refresh method. Subclasses add their own body into that layout and drive the
 * spinner with startRefresh and stopRefresh.
 */
package com.teldalin.commonlib.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldalin.commonlib.R;

public abstract class BaseSwipeRefreshLoadingFragment extends BaseLoadingFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View parent = super.getContentView(inflater, container);
        // The lookup below relies on this layout having been installed as the content state first.
        setLoadingContent(R.layout.base_swipe_refresh_loading_layout);
        mSwipeRefreshLayout = parent.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return parent;
    }

    protected void setSwipeRefreshLoadingContent(int layId) {
        setSwipeRefreshLoadingContent(LayoutInflater.from(getActivity()).inflate(layId,
                mSwipeRefreshLayout, false));
    }

    protected void setSwipeRefreshLoadingContent(View swipeRefreshLoadingView) {
        // Adds to the refresh layout itself, so it works only after getContentView has set
        // mSwipeRefreshLayout, for example from createView.
        mSwipeRefreshLayout.addView(swipeRefreshLoadingView);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    protected abstract void refresh();

    protected boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    protected void stopRefresh() {
        // Guarded so that stopping an idle spinner or starting a running one does nothing.
        if (isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void startRefresh() {
        if (!isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }
}
