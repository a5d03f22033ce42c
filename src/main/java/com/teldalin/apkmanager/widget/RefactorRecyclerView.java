/*
 * A RecyclerView that collects header and footer views. If any exist when setAdapter runs, it
 * wraps the given adapter in a HeaderViewRecycleViewAdapter built from those lists. Headers and
 * footers must therefore be added before setAdapter, or no wrapper is made. Removing one goes
 * through the wrapper and requests a new layout. setDividerHeight adds a decoration that puts a
 * gap above content items past the headers.
 */
package com.teldalin.apkmanager.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.adapter.HeaderViewRecycleViewAdapter;

import java.util.ArrayList;

public class RefactorRecyclerView extends RecyclerView {

    /**
     * Headers and footers in the order they were added; setAdapter hands both lists to the
     * wrapper.
     */
    private ArrayList<View> mHeaderViewInfos = new ArrayList<>();
    private ArrayList<View> mFooterViewInfos = new ArrayList<>();

    /**
     * The adapter actually given to the superclass: either the caller's own adapter or the
     * wrapper.
     */
    private Adapter mAdapter;

    public RefactorRecyclerView(Context context) {
        this(context,null);
    }

    public RefactorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefactorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View v) {
        mHeaderViewInfos.add(v);
    }

    public void addFooterView(View v) {
        mFooterViewInfos.add(v);
    }

    /**
     * Returns false when no header was ever added, or when the wrapper does not report the view as
     * removed.
     */
    public boolean removeHeaderView(View v) {
        if (mHeaderViewInfos.size() > 0) {
            boolean result = false;
            // Only an adapter that setAdapter wrapped, that is, when a header or footer existed at
            // that time, shows and removes headers.
            if (mAdapter instanceof HeaderViewRecycleViewAdapter && ((HeaderViewRecycleViewAdapter) mAdapter).removeHeader(v)) {
                requestLayout();
                result = true;
            }
            return result;
        }
        return false;
    }

    public boolean removeFooterView(View v) {
        if (mFooterViewInfos.size() > 0) {
            boolean result = false;
            if (mAdapter instanceof HeaderViewRecycleViewAdapter && ((HeaderViewRecycleViewAdapter) mAdapter).removeFooter(v)) {
                requestLayout();
                result = true;
            }
            return result;
        }
        return false;
    }
    @Override
    public void setAdapter(Adapter adapter) {
        // With no headers or footers, the caller's adapter is used unchanged.
        if (mFooterViewInfos.isEmpty() && mHeaderViewInfos.isEmpty()) {
            mAdapter = adapter;
        } else {
            mAdapter = new HeaderViewRecycleViewAdapter(mHeaderViewInfos, mFooterViewInfos, adapter);
        }
        super.setAdapter(mAdapter);
    }

    public void setDividerHeight(int height) {
        // Each call adds another decoration, and RecyclerView sums the offsets of all decorations,
        // so repeated calls stack the gaps.
        addItemDecoration(new AppItemDecoration(height));
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.isEmpty() ? 0 : mHeaderViewInfos.size();
    }

    private class AppItemDecoration extends RecyclerView.ItemDecoration {

        private int mDividerHeight;

        AppItemDecoration(int dividerHeight) {
            mDividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Layout positions count the headers. With 2 headers, positions 0 and 1 are headers
            // and position 2 is the first item, which gets no gap. Position 3 onward gets
            // mDividerHeight above it, so gaps fall only between content items.
            if (parent.getChildLayoutPosition(view) > mHeaderViewInfos.size()) {
                outRect.top = mDividerHeight;
            }
        }
    }
}
