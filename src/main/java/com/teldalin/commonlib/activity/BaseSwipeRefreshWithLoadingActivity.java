/*
 * Puts a SwipeRefreshLayout in as the loading content of BaseLoadingActivity. Subclasses add their
 * own content into it and stop the spinner when done. A pull calls onRefresh, which does nothing
 * here.
 */
package com.teldalin.commonlib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldalin.commonlib.R;

public abstract class BaseSwipeRefreshWithLoadingActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener{


    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which created the state view this layout is placed in.
        setLoadingContent(R.layout.base_swipe_refresh_loading_layout);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The spinner cycles through red and blue.
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void setSwipeRefreshLoadingContent(int contentId){
        setSwipeRefreshLoadingContent(LayoutInflater.from(this).inflate(contentId, mSwipeRefreshLayout, false));
    }

    protected void setSwipeRefreshLoadingContent(View contentView){
        // SwipeRefreshLayout works with a single child, so this is meant to be called once.
        mSwipeRefreshLayout.addView(contentView);
    }

    protected boolean isRefreshing(){
        return mSwipeRefreshLayout.isRefreshing();
    }

    protected void stopRefresh(){
        // Only changes the refreshing state when it differs, so repeated calls do nothing.
        if(isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void startRefresh(){
        if(!isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {

    }
}
