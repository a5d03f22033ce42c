/*
 * Builds a fragment screen from a shared frame with a title bar area and a body container, into
 * which each subclass's own view is inserted. onCreateView inflates the frame, caches the three
 * containers, asks getContentView for the body, attaches it at full size, and only then calls
 * createView, so subclass setup can already look up its views. The other helpers depend on those
 * cached containers, so they work only after onCreateView has run; they also wrap toasts, the
 * progress dialog, popups and window dimming.
 */
package com.teldalin.commonlib.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.dialog.OtherDialogUtils;
import com.teldalin.commonlib.dialog.ToastUtils;

@SuppressWarnings("unchecked")
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the frame; both view lookups and inflateView use it, and it stays null until
     * onCreateView runs.
     */
    private ViewGroup mParentContain;
    private LinearLayout mTitleBar;
    private ViewGroup mContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.base_main_fragment_layout, container, false);
        mParentContain = mRootView.findViewById(R.id.parent_contain);
        mTitleBar = mRootView.findViewById(R.id.fragment_title_bar_contain);
        mContainer = mRootView.findViewById(R.id.container);
        // The body fills the container; attaching it before createView is what lets findViewById
        // reach the subclass's views.
        mContainer.addView(getContentView(inflater, mContainer), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        createView();
        return mRootView;
    }

    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void createView();

    /**
     * Empty default, so any subclass can pass this as a click listener and override this only when
     * it handles clicks.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Searches the whole frame, title bar included; the result type is whatever T the caller
     * assigns it to.
     */
    protected <T extends View> T findViewById(int resId) {
        return mParentContain.findViewById(resId);
    }

    protected void setTitleBarView(int layoutId) {
        // The title bar is passed as parent only for layout parameters; the overload below
        // attaches the view, and each call adds another child rather than replacing the previous
        // one.
        setTitleBarView(LayoutInflater.from(getContext()).inflate(layoutId, mTitleBar, false));
    }

    protected void setTitleBarView(View view) {
        mTitleBar.addView(view);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    protected View inflateView(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, mParentContain, false);
    }

    protected void showToast(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showProgress(String message) {
        OtherDialogUtils.showLoading(getActivity(), message);
    }

    protected void dismissProgress() {
        OtherDialogUtils.dismissLoading();
    }

    @SuppressWarnings("deprecation")
    public void setBaseBackground(int bgResId) {
        mContainer.setBackgroundResource(bgResId);
    }

    public void setBaseBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }

    protected PopupWindow createPopup(View contentView) {
        return createPopup(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected PopupWindow createPopup(View contentView, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_animation);
        return popupWindow;
    }

    /**
     * Reads the activity window's attributes, sets alpha and applies them again with
     * setAttributes; 0.5 dims the window to half opacity and 1 restores it. Needs the fragment
     * attached to an activity.
     */
    protected void windowToAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
