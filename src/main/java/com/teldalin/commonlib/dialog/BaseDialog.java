/*
 * A dialog base that inflates the subclass layout from contentView in its constructor and wires
 * optional views found by fixed ids: left and right buttons, content text and title. Any of these
 * may be missing from the layout, so the setters check for null first. Size, gravity, dim and
 * animation are only stored by their setters and are applied in show, after super.show. A click on
 * a handled id dismisses the dialog unless setDismiss(false) was called, and then calls the
 * matching listener.
 */
package com.teldalin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.utility.DeviceUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private TextView mLeftText;
    private TextView mRightText;
    private TextView mContentText;
    private TextView mTitleText;

    private View parentView;
    /**
     * -1 means unset, and show then leaves the theme's dim unchanged.
     */
    private float mDimAmount = -1f;
    /**
     * 0 means unset, and show then uses 80% of the window width.
     */
    private int mWidth;
    /**
     * 0 means unset, and show then uses WRAP_CONTENT.
     */
    private int mHeight;
    private int mAnimationResId = -1;
    /**
     * True by default, so a handled button click dismisses the dialog before its listener runs.
     */
    private boolean mDismiss = true;
    private Window mWindow;
    /**
     * -1 means unset, and show then centers the dialog.
     */
    private int gravity = -1;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }
    public BaseDialog(Context context) {
        this(context,0);
    }


    /**
     * Runs during the BaseDialog constructor, so contentView is called before subclass fields are
     * assigned. It must not read those fields.
     */
    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentView = LayoutInflater.from(getContext()).inflate(contentView(),null);
        mLeftText = parentView.findViewById(R.id.left_btn);
        if(mLeftText!=null){
            mLeftText.setOnClickListener(this);
        }
        mRightText = parentView.findViewById(R.id.right_btn);
        if(mRightText!=null){
            mRightText.setOnClickListener(this);
        }

        mContentText = parentView.findViewById(R.id.content);

        mTitleText = parentView.findViewById(R.id.title);
        setContentView(parentView);
        // The dialog starts non-cancelable, so back presses and outside taps do not close it. Only
        // dismiss, directly or through a button, closes it.
        setCancelable(false);
        mWindow = getWindow();
    }
    /**
     * Searches only the inflated content view. It works as soon as init has run, which includes
     * inside subclass constructors.
     */
    public final <T extends View> T findViewById(int id) {
        return parentView.findViewById(id);
    }

    @Override
    public void show() {
        // Window attributes are written only after super.show, so setters called while the dialog
        // is open do not reach the window by themselves.
        super.show();
        if(mWindow!=null){
            if(mAnimationResId!=-1){
                mWindow.setWindowAnimations(mAnimationResId);
            }
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = mWindow.getAttributes();
            attributes.gravity = gravity == -1 ? Gravity.CENTER : gravity;
            if(mWidth!=0){
                attributes.width = mWidth;
            }else{
                // Example: if getWindowWidth returns 1080, the width becomes (int)(1080 * 0.8) =
                // 864.
                attributes.width = (int) (DeviceUtils.getWindowWidth(getContext())*0.8);
            }
            if(mHeight!=0){
                attributes.height = mHeight;
            }else{
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // Only a value set through setDimAmount replaces the theme's dim. Window dim amounts
            // run from 0 (none) to 1 (fully dark).
            if(mDimAmount!=-1f)
                attributes.dimAmount = mDimAmount;
            mWindow.setAttributes(attributes);
        }
    }

    protected abstract int contentView();

    public void setHeightParams(int height){
        this.mHeight = height;
    }

    public void setWidthParams(int width){
        this.mWidth = width;
    }

    public void setAnimationRes(int animationResId){
        this.mAnimationResId = animationResId;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The dialog is dismissed before the listener runs. A listener that needs the dialog to
        // stay open should be paired with setDismiss(false).
        if(viewId == R.id.left_btn){
            if(mDismiss)
            dismiss();
            if(neutralClickListener!=null){
                neutralClickListener.neutral(v);
            }
        }else if(viewId == R.id.right_btn){
            if(mDismiss)
            dismiss();
            if(positiveClickListener!=null){
                positiveClickListener.positive(v);
            }
        }else if(viewId == R.id.center){
            if(mDismiss)
            dismiss();
            if(centerClickListener!=null){
                centerClickListener.centerClick(v);
            }
        }
    }

    /**
     * An Exception from super.dismiss is printed and swallowed instead of reaching the caller.
     */
    @Override
    public void dismiss(){
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private NeutralClickListener neutralClickListener;
    private PositiveClickListener positiveClickListener;
    private CenterClickListener centerClickListener;

    public interface NeutralClickListener{
        void neutral(View view);
    }
    public interface PositiveClickListener{
        void positive(View view);
    }
    public interface CenterClickListener{
        void centerClick(View view);
    }
    public void setNeutralClickListener(NeutralClickListener listener) {
        this.neutralClickListener = listener;
    }
    public void setPositiveClickListener(PositiveClickListener listener) {
        this.positiveClickListener = listener;
    }
    public void setCenterClickListener(CenterClickListener listener) {
        this.centerClickListener = listener;
    }




    public void setNeutralBackground(Drawable drawable) {
        if(mLeftText==null){
            return;
        }
        if(drawable!=null)
            mLeftText.setBackground(drawable);
    }

    /**
     * An empty or null text hides the left button instead of showing a blank one. A non-empty text
     * makes it visible again.
     */
    public void setNeutralText(String text) {
        if(mLeftText==null){
            return;
        }
        if(TextUtils.isEmpty(text)){
            mLeftText.setVisibility(View.GONE);
            return;
        }
        mLeftText.setText(text);
        mLeftText.setVisibility(View.VISIBLE);
    }

    public void setPositiveText(String text) {
        if(mRightText==null){
            return;
        }
        if(TextUtils.isEmpty(text)){
            mRightText.setVisibility(View.GONE);
            return;
        }
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setDimAmount(float dimAmount){
        mDimAmount = dimAmount;
    }


    public void setContentText(String content) {
        if(mContentText==null){
            return;
        }
        if(!TextUtils.isEmpty(content)){
            mContentText.setText(content);
            mContentText.setVisibility(View.VISIBLE);
        }else{
            mContentText.setVisibility(View.GONE);
        }
    }

    public void setContentGravity(int gravity) {
        if(mContentText!=null){
            mContentText.setGravity(gravity);
        }
    }


    /**
     * With no title, the content text size is also set to 16 (sp). Setting a title later does not
     * restore the old size.
     */
    public void setTitleText(String title) {
        if(mTitleText==null){
            return;
        }
        if(!TextUtils.isEmpty(title)){
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }else{
            mTitleText.setVisibility(View.GONE);
            if(mContentText!=null){
                mContentText.setTextSize(16);
            }
        }
    }

    public void setContentTextColor(int color) {
        if(mContentText!=null){
            mContentText.setTextColor(color);
        }
    }

    public TextView  getLeftText(){
        return mLeftText;
    }


    public TextView  getRightText(){
        return mRightText;
    }


    public TextView getContentText(){
        return mContentText;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public void setDismiss(boolean dismiss){
        mDismiss = dismiss;
    }

}
