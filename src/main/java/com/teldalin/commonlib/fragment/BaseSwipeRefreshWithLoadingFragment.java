/*
 * Same pull-to-refresh loading screen as its sibling, except that pulls are not passed on to a
 * refresh method. Adds a helper that drops repeated items from a list by a key the subclass
 * computes for each item.
 */
package com.teldalin.commonlib.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldalin.commonlib.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Deprecated
public abstract class BaseSwipeRefreshWithLoadingFragment<T> extends BaseLoadingFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View parent = super.getContentView(inflater, container);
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
        mSwipeRefreshLayout.addView(swipeRefreshLoadingView);
    }

    protected List<T> filterDuplicatedData(List<T> newDatas) {
        // Removes in place and keeps the first item for each key: keys a, b, a, c leave the first
        // a, then b and c. A null or empty list is returned as is, and the list must support
        // Iterator.remove.
        if (newDatas != null && !newDatas.isEmpty()) {
            Set<String> records = new HashSet<>();
            for (Iterator<T> iterator = newDatas.iterator(); iterator.hasNext(); ) {
                T data = iterator.next();
                // Keys are compared with equals in a HashSet, so two items whose keys are both
                // null also count as duplicates.
                if (records.contains(filterDuplicatedCondition(data))) {
                    iterator.remove();
                    continue;
                }
                records.add(filterDuplicatedCondition(data));
            }
        }
        return newDatas;
    }

    /**
     * A pull starts the spinner but triggers nothing here; a subclass must override this and stop
     * the spinner itself.
     */
    @Override
    public void onRefresh() {
    }

    protected boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    protected void stopRefresh() {
        if (isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Must return the same key for items that count as one; it is called twice for each kept item.
     */
    protected abstract String filterDuplicatedCondition(T data);

    protected void startRefresh() {
        if (!isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }
}
