/*
 * Base activity for screens with a shared title bar and a content container. It gives subclasses
 * helpers to fill the container, style the title bar, show toasts and loading dialogs, and change
 * the window. After super.onCreate, baseInitView looks up the parent view, the container and the
 * title bar by id; setContentLayout only places content once that lookup has found the container.
 * Title-bar clicks go to overridable hooks: the left button finishes the activity, and the right
 * text and icon do nothing by default. Subclasses decide through isShowToolBar whether the bar is
 * shown and whether notch padding is applied.
 */
package com.teldalin.commonlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.dialog.OtherDialogUtils;
import com.teldalin.commonlib.dialog.ToastUtils;
import com.teldalin.commonlib.widget.TitleBar;

/***
 *  带导航栏的基础Activity
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements View.OnClickListener, TitleBar.TitleClickListener {

    /**
     * Root of the shared layout; the background setters act on it and do nothing if it was not
     * found.
     */
    private View base_parent_contain;
    /**
     * Parent for subclass content; setContentLayout adds views into it.
     */
    private ViewGroup mContainer;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the ids can be found in the shared layout given by
        // getLayout.
        baseInitView();
    }

    private void baseInitView() {
        base_parent_contain = findViewById(R.id.base_parent_contain);
        mContainer = findViewById(R.id.container);
        mTitleBar = findViewById(R.id.base_title_bar);
        if(mTitleBar != null){
            // The default back icon; a left click on it runs titleBackClick, which finishes the
            // activity.
            mTitleBar.setTitleBarLeftIcon(R.mipmap.back_black);
            mTitleBar.setTitleClickListener(this);
            mTitleBar.setShowToolBar(isShowToolBar());
        }
    }

    @Override
    public void notchSetting(int leftOffset, int topOffset, int rightOffset, int bottomOffset){
        // Notch offsets become title-bar padding only when the bar is shown.
        if(isShowToolBar()){
            setTitleBarPadding(leftOffset, topOffset, rightOffset, bottomOffset);
        }
    }

    protected abstract boolean isShowToolBar();

    public void setTitleBarPadding(int leftOffset, int topOffset, int rightOffset, int bottomOffset){
        if(isShowToolBar()){
            ((LinearLayout.LayoutParams)mTitleBar.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;//适配刘海屏时使用
            mTitleBar.setPadding(leftOffset, topOffset, rightOffset, bottomOffset);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.base_main_activity_layout;
    }

    protected void fullscreen() {
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void showToast(int msg) {
        showToast(getString(msg));
    }


    public void setContentLayout(int contentLayout) {
        // Inflating against mContainer with attachToRoot false gives the view layout params for
        // the container without attaching it; the View overload then adds it.
        setContentLayout(LayoutInflater.from(this).inflate(contentLayout, mContainer, false));
    }

    protected void setContentLayout(View contentView) {
        if (mContainer != null) {
            // Each call adds one more child and never replaces earlier content; without a
            // container the view is silently dropped.
            mContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void setLeftIcon(int leftResId) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarLeftIcon(leftResId);
        }
    }

    protected void setLeftIcon(Drawable icon) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarLeftIcon(icon);
        }
    }

    protected void setTopBarTitle(String title) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarTitle(title);
        }
    }

    protected void setTopBarTitle(int title) {
        setTopBarTitle(getString(title));
    }

    protected void setTitleBarTextColor(int textColor) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarTextColor(textColor);
        }
    }

    protected void setTitleTextSize(float size) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarTextSize(size);
        }
    }

    public void setTopBarRight(String content) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarRightText(content);
        }
    }

    public void setTopBarRight(@StringRes int resId) {
        setTopBarRight(getString(resId));
    }

    protected void setTopBarRightColor(int color) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarRightColor(color);
        }
    }

    protected void setTitleRightIcon(int resId) {
        if(mTitleBar != null){
            mTitleBar.setTitleBarRightIcon(resId);
        }
    }

    public void hideTitleBar(){
        if(mTitleBar != null){
            mTitleBar.hideTitleBar();
        }
    }

    public void showTitleBar(){
        if(mTitleBar != null){
            mTitleBar.showTitleBar();
        }
    }

    protected void showProgress(String msg) {
        OtherDialogUtils.showLoading(this, msg);
    }

    protected void dismissProgress() {
        OtherDialogUtils.dismissLoading();
    }

    public void setBaseParentBackground(@DrawableRes int resId) {
        if (base_parent_contain != null) {
            base_parent_contain.setBackgroundResource(resId);
        }
    }

    public void setBaseParentBackgroundColor(@ColorRes int colorResId) {
        if (base_parent_contain != null) {
            // Takes a color resource id, not a color value, and resolves it through the resources.
            base_parent_contain.setBackgroundColor(getResources().getColor(colorResId));
        }
    }

    protected void windowToAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = alpha;
        // The copied attributes must be set back on the window for the new alpha to take effect.
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Default action for the title bar's left button; override to do something other than
     * finishing.
     */
    protected void titleBackClick(View v) {
        finish();
    }

    protected void titleRightTextClick(View v) {

    }

    protected void titleRightIconClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 运行时权限回调
     *
     * @param requestCode 请求码
     * @param permissions 所有的权限集合
     * @param grantResults 授予结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void titleBarLeftClick(View v) {
        // Title-bar callbacks go to the protected hooks, so subclasses override the hooks rather
        // than the listener methods.
        titleBackClick(v);
    }

    @Override
    public void titleBarRightTextClick(View v) {
        titleRightTextClick(v);
    }

    @Override
    public void titleBarRightIconClick(View v) {
        titleRightIconClick(v);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    public boolean isStatusLightMode() {
        // Reports light status-bar mode for every subclass unless it overrides this.
        return true;
    }
}
