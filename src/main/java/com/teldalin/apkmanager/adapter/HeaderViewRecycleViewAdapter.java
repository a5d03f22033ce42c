/*
 * Wraps another RecyclerView adapter, placing a list of header views before its items and a list
 * of footer views after them. Positions run headers, then wrapped items, then footers;
 * getItemViewType gives headers and footers reserved negative types, onCreateViewHolder turns
 * those back into holders around the stored views, and anything else, with the header count
 * subtracted from the position, goes to the wrapped adapter. The two lists are the caller's own
 * objects, so any change to them alters counts and positions at once; removeHeader and
 * removeFooter change only the lists.
 */
package com.teldalin.apkmanager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderViewRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i has type HEADER_VIEW + i and footer i has FOOTER_VIEW + i, so each keeps its own
     * view; the wrapped adapter must not return types from these negative ranges.
     */
    private static final int HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE / 2 is -1073741824, so the header range stays below the footer range
     * unless there are more than 2^30 headers.
     */
    private static final int FOOTER_VIEW = Integer.MIN_VALUE / 2;
    private ArrayList<View> mHeaderViewInfos;
    private ArrayList<View> mFooterViewInfos;
    private RecyclerView.Adapter mAdapter;
    public HeaderViewRecycleViewAdapter(ArrayList<View> headerViewInfos, ArrayList<View> footerViewInfos, RecyclerView.Adapter adapter) {
        mFooterViewInfos = footerViewInfos;
        mHeaderViewInfos = headerViewInfos;
        this.mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        int numOfItems;
        if (mAdapter != null) {
            // Example: 2 headers, 5 wrapped items and 1 footer give 8 positions.
            numOfItems = mHeaderViewInfos.size() + mFooterViewInfos.size() + mAdapter.getItemCount();
        } else {
            numOfItems = mHeaderViewInfos.size() + mFooterViewInfos.size();
        }
        return numOfItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType >= HEADER_VIEW && viewType < HEADER_VIEW + mHeaderViewInfos.size()) {
            // The type names the header, however often its holder is created again.
            return new HeaderViewAdapterHolder(mHeaderViewInfos.get(viewType - HEADER_VIEW));
        }

        if (viewType >= FOOTER_VIEW && viewType < FOOTER_VIEW + mFooterViewInfos.size()) {
            return new HeaderViewAdapterHolder(mFooterViewInfos.get(viewType - FOOTER_VIEW));
        }
        return  mAdapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are never bound, since their views come filled; with 2
        // headers, position 3 binds wrapped item 1, and footer positions fail the count check.
        int headerCount = mHeaderViewInfos.size();
        if (position >= headerCount) {
            int adjPosition = position - headerCount;
            int adapterCount;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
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
                viewType = HEADER_VIEW + position;
            }
            else if (position >= headerViewSize + numberOfBodyITems) {
                // With 2 headers and 5 items, position 7 gives FOOTER_VIEW + 0.
                viewType = FOOTER_VIEW + position - headerViewSize - numberOfBodyITems;
            }
            else {
                // The wrapped adapter sees its own positions; in that example position 4 becomes
                // its item 2.
                viewType = mAdapter.getItemViewType(position - headerViewSize);
            }
        } else {
            // With no wrapped adapter, the footers follow the headers directly.
            viewType = position < headerViewSize ? HEADER_VIEW + position : FOOTER_VIEW + position - headerViewSize;
        }
        return viewType;
    }

    public boolean removeHeader(View v) {
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            // Matches by identity and removes only the first match; the return tells whether the
            // view was found.
            if (v == mHeaderViewInfos.get(i)) {
                mHeaderViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean removeFooter(View v) {
        for (int i = 0; i < mFooterViewInfos.size(); i++) {
            if (v == mFooterViewInfos.get(i)) {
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
