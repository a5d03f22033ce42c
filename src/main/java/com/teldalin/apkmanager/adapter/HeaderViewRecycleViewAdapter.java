package com.teldalin.apkmanager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wraps another adapter, with header views before its items and footer views after them. Positions
 * are split as headers, then body, then footers.
 */
public class HeaderViewRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative types mark headers and footers; the wrapped adapter must not return these values.
     */
    private static final int HEADER_VIEW = -1;
    private static final int FOOTER_VIEW = -2;
    private ArrayList<View> mHeaderViewInfos;
    private ArrayList<View> mFooterViewInfos;
    private RecyclerView.Adapter mAdapter;
    private int mHeaderIndex = -1;
    private int mFooterIndex = -1;
    public HeaderViewRecycleViewAdapter(ArrayList<View> headerViewInfos, ArrayList<View> footerViewInfos, RecyclerView.Adapter adapter) {
        mFooterViewInfos = footerViewInfos;
        mHeaderViewInfos = headerViewInfos;
        this.mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        int numOfItems;
        if (mAdapter != null) {
            numOfItems = mHeaderViewInfos.size() + mFooterViewInfos.size() + mAdapter.getItemCount();
        } else {
            numOfItems = mHeaderViewInfos.size() + mFooterViewInfos.size();
        }
        return numOfItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER_VIEW) {
            // Header views are handed out in creation order by a counter that only grows. Once it
            // passes the list size, a HEADER_VIEW request falls through to the wrapped adapter.
            mHeaderIndex++;
            if (mHeaderIndex < mHeaderViewInfos.size()) {
                return new HeaderViewAdapterHolder(mHeaderViewInfos.get(mHeaderIndex));
            }
        }

        if (viewType == FOOTER_VIEW) {
            mFooterIndex++;
            if (mFooterIndex < mFooterViewInfos.size()) {
                return new HeaderViewAdapterHolder(mFooterViewInfos.get(mFooterIndex));
            }
        }
        return  mAdapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are not bound. Body positions are shifted by the header count: with 2
        // headers, position 5 binds wrapped position 3.
        int headerCount = mHeaderViewInfos.size();
        int viewType = getItemViewType(position);
        if (viewType != HEADER_VIEW) {
            int adjPosition = position - headerCount;
            int adapterCount;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
                // Footer positions give adjPosition >= adapterCount and are skipped.
                if (adjPosition < adapterCount) {
                    mAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        int headerViewSize = mHeaderViewInfos.size();
        int viewType;
        if (mAdapter != null) {
            int numberOfBodyITems = mAdapter.getItemCount();
            if (position < headerViewSize) {
                viewType = HEADER_VIEW;
            }
            else if (position >= headerViewSize + numberOfBodyITems) {
                viewType = FOOTER_VIEW;
            }
            else {
                viewType = mAdapter.getItemViewType(position - headerViewSize);
            }
        } else {
            // With no wrapped adapter, every position reports HEADER_VIEW, including footers.
            viewType = HEADER_VIEW;
        }
        return viewType;
    }

    /**
     * Matches by identity and removes only the first match. No change notification is sent here.
     */
    public boolean removeHeader(View v) {
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            View view = mHeaderViewInfos.get(i);
            if (v == view) {
                mHeaderViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean removeFooter(View v) {
        for (int i = 0; i < mFooterViewInfos.size(); i++) {
            View view = mFooterViewInfos.get(i);
            if (v == view) {
                mFooterViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    public static class HeaderViewAdapterHolder extends RecyclerView.ViewHolder {
        HeaderViewAdapterHolder(View v) {
            super(v);
        }
    }
}
