/*
 * A FrameLayout that keeps at most one child view per state in mViews and shows only the current
 * state's view. The constructor inflates the loading, error and empty views from the msv_*
 * attributes, setViewForState adds or replaces one, and setViewState makes the matching view
 * visible and hides the others. The state starts as CONTENT.
 */
package com.teldalin.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teldalin.commonlib.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 内容、加载、错误、空四种状态切换的View；加载、错误、空的布局来自msv_*属性
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    /**
     * Only states that have been given a view have an entry here; setViewState touches only these
     * views.
     */
    private final Map<ViewState, View> mViews = new EnumMap<>(ViewState.class);
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        // getResourceId gives 0 for an unset attribute, so that state gets no view.
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0), ViewState.LOADING);
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0), ViewState.ERROR);
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0), ViewState.EMPTY);
        // The TypedArray must be recycled once read.
        a.recycle();
    }

    private void inflateState(int layoutId, ViewState state) {
        if (layoutId != 0) {
            // Passing this as parent resolves the layout root's params against the FrameLayout
            // without attaching; setViewForState adds the view.
            setViewForState(LayoutInflater.from(getContext()).inflate(layoutId, this, false), state);
        }
    }

    public View getView(ViewState state) {
        return mViews.get(state);
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        for (Map.Entry<ViewState, View> entry : mViews.entrySet()) {
            // With LOADING and ERROR views, setViewState(ERROR) shows the error view and hides the
            // loading one; a state with no view leaves all of them hidden.
            entry.getValue().setVisibility(entry.getKey() == state ? VISIBLE : GONE);
        }
    }

    /**
     * 替换某个状态的View并加入为子View
     */
    public void setViewForState(View view, ViewState state) {
        // put returns the view being replaced, which is removed so each state keeps one child.
        View old = mViews.put(state, view);
        if (old != null) {
            removeView(old);
        }
        addView(view);
        // A view added for the current state shows at once; the others start hidden.
        view.setVisibility(state == mViewState ? VISIBLE : GONE);
    }
}
