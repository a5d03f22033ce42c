/*
 * Turns the frame's body into a multi-state view that switches among loading, content, empty and
 * error layouts, starting in loading. Subclasses supply the content layout and call the show
 * methods as their data arrives; a click on the error layout puts the screen back to loading and
 * calls onRetry. The set and get methods swap or expose the layout used for each state.
 */
package com.teldalin.commonlib.fragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.widget.MultiStateView;

public abstract class BaseLoadingFragment extends BaseFragment {

    private MultiStateView mMultiStateView;
    /**
     * Found inside the empty layout present at init, so the empty text setters act on that
     * TextView even after setEmptyView installs another layout.
     */
    private TextView mEmptyMessage;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.base_loading_fragment_layout, container, false);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        mMultiStateView = contentView.findViewById(R.id.multi_state_view);
        mEmptyMessage = mMultiStateView.findViewById(R.id.empty_message);
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // The retry click listener is set once, on the error layout present now; a layout passed
        // later to setFailView gets no listener from this code.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(this);
    }

    protected void setLoadingContent(int layoutId) {
        setLoadingContent(LayoutInflater.from(getActivity()).inflate(layoutId, mMultiStateView, false));
    }

    protected void setLoadingContent(View contentView) {
        mMultiStateView.setViewForState(contentView, MultiStateView.ViewState.CONTENT);
    }

    protected void showErrorState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    protected void showLoadingState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    protected void showEmptyState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    protected void showContentState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    protected void setEmptyMessage(String message) {
        mEmptyMessage.setText(message);
    }

    protected void setEmptyTextColor(@ColorInt int textColor) {
        mEmptyMessage.setTextColor(textColor);
    }

    protected void setEmptyTextSize(float textSize) {
        // Size is read in scaled pixels, so 14 gives 14sp and follows the user's font scale.
        mEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    protected MultiStateView.ViewState getCurrentViewSate() {
        return mMultiStateView.getViewState();
    }

    protected void setEmptyView(int layoutId) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, mMultiStateView, false));
    }

    protected void setEmptyView(View empty) {
        mMultiStateView.setViewForState(empty, MultiStateView.ViewState.EMPTY);
    }

    protected View getEmptyView() {
        return mMultiStateView.getView(MultiStateView.ViewState.EMPTY);
    }

    protected void setFailView(int layoutId) {
        setFailView(LayoutInflater.from(getContext()).inflate(layoutId, mMultiStateView, false));
    }

    protected void setFailView(View error) {
        mMultiStateView.setViewForState(error, MultiStateView.ViewState.ERROR);
    }

    protected View getFailView() {
        return mMultiStateView.getView(MultiStateView.ViewState.ERROR);
    }

    protected void setLoadingView(int layoutId) {
        setLoadingView(LayoutInflater.from(getContext()).inflate(layoutId, mMultiStateView, false));
    }

    protected void setLoadingView(View loading) {
        mMultiStateView.setViewForState(loading, MultiStateView.ViewState.LOADING);
    }

    protected View getLoadingView() {
        return mMultiStateView.getView(MultiStateView.ViewState.LOADING);
    }

    @Override
    public void onClick(View v) {
        // Compares identity with the current error layout, so clicks from other views routed here
        // are ignored.
        if(v == mMultiStateView.getView(MultiStateView.ViewState.ERROR)) {
            // Loading is shown before onRetry so the retry code can move straight on to content,
            // empty or error.
            showLoadingState();
            onRetry();
        }
    }

    protected abstract void onRetry();
}
