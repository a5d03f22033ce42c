/*
 * Adds a MultiStateView to BaseActivity's container and switches it between loading, content,
 * empty and error states. onCreate places the state layout and starts in the loading state.
 * Subclasses then set their own view for each state and call the show methods as data arrives. A
 * click on the error view switches back to loading and calls onRetry, which each subclass must
 * implement.
 */
package com.teldalin.commonlib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.widget.MultiStateView;

/**
 * 带加载、空、错误状态切换的基础Activity
 */
public abstract class BaseLoadingActivity extends BaseActivity {

    private MultiStateView mMultiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which finds the container this layout is added to.
        setContentLayout(R.layout.base_loading_activity_layout);
        initView();
    }

    private void initView() {
        mMultiStateView = findViewById(R.id.multi_state_view);
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // The activity itself listens for clicks, and onClick below recognizes the error view
        // among them.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(this);
    }

    protected void setLoadingContent(int contentLayoutId){
        // Inflating against the state view gives correct layout params without attaching; the View
        // overload installs it.
        setLoadingContent(LayoutInflater.from(this).inflate(contentLayoutId, mMultiStateView, false));
    }

    protected void setLoadingContent(View contentView){
        mMultiStateView.setViewForState(contentView, MultiStateView.ViewState.CONTENT);
    }

    protected abstract void onRetry();

    protected void showLoadingView(){
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    protected void showContentView(){
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    protected void showErrorView(){
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    protected void showEmptyView(){
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    protected MultiStateView.ViewState getCurrentViewSate(){
        return mMultiStateView.getViewState();
    }

    protected void setEmptyView(int emptyLayoutId){
        setEmptyView(LayoutInflater.from(this).inflate(emptyLayoutId, mMultiStateView,false));
    }

    protected void setEmptyView(View emptyView){
        mMultiStateView.setViewForState(emptyView, MultiStateView.ViewState.EMPTY);
    }

    protected View getEmptyView(){
        return mMultiStateView.getView(MultiStateView.ViewState.EMPTY);
    }

    protected void setFailView(int failLayoutId){
        setFailView(LayoutInflater.from(this).inflate(failLayoutId, mMultiStateView,false));
    }

    protected void setFailView(View failView){
        mMultiStateView.setViewForState(failView, MultiStateView.ViewState.ERROR);
    }

    protected View getFailView(){
        return mMultiStateView.getView(MultiStateView.ViewState.ERROR);
    }

    protected void setLoadingView(int loadingLayoutId){
        setLoadingView(LayoutInflater.from(this).inflate(loadingLayoutId, mMultiStateView,false));
    }

    protected void setLoadingView(View loadingView){
        mMultiStateView.setViewForState(loadingView, MultiStateView.ViewState.LOADING);
    }

    protected View getLoadingView(){
        return mMultiStateView.getView(MultiStateView.ViewState.LOADING);
    }


    /**
     * Runs the base handling first, then checks for the error view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compared by identity with the error view currently held by the state view.
        if(v == mMultiStateView.getView(MultiStateView.ViewState.ERROR)){
            // Loading is shown before onRetry, so the subclass can switch to another state from
            // inside onRetry.
            showLoadingView();
            onRetry();
        }
    }
}
