/*
 * Builds a dialog from a layout that a subclass names, wires its optional left, right and center
 * buttons to one click handler, and sizes its window when shown. The constructor calls init(),
 * which inflates contentView() and looks up the views by fixed ids. Any id the layout lacks stays
 * null, and the matching setter then does nothing. Setters for size, gravity, dim and animation
 * only store values, and show() applies them to the window after it appears. A button click first
 * dismisses the dialog, unless setDismiss(false) was called, and then calls the neutral, positive
 * or center listener.
 */
package com.teldalin.apkmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalin.apkmanager.R;
import com.teldalin.commonlib.utility.DeviceUtils;

/**
 * 所有dialog的基类，抽取基础数据并初始化
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * 对话框的布局容器
     */
    private View parentView;

    /**
     * 左边按钮
     */
    private TextView mLeftText;

    /**
     * 右边按钮
     */
    private TextView mRightText;
    /**
     * 标题
     */
    private TextView mTitleText;

    /**
     * 标题容器
     */
    private View mTitleContain;
    /**
     * Message text view; setTitleText makes it larger when no title is given.
     */
    private TextView mContentText;
    /**
     * 中间的按钮
     */
    private TextView mCenterText;

    /**
     * Window captured once in init(); show() writes its layout attributes.
     */
    private Window mWindow;
    /**
     * -1 means keep the window's own dim; any other value replaces dimAmount in show().
     */
    private float mDimAmount = -1f;
    /**
     * Style resource for window animations; -1 leaves the default animation.
     */
    private int mAnimationResId = -1;//进场、出场动画
    /**
     * -1 makes show() use Gravity.CENTER.
     */
    private int gravity = -1; //默认的停靠位置

    /**
     * Theme 0 lets Dialog pick the context's default dialog theme.
     */
    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * 布局内容
     */
    protected abstract int contentView();

    /**
     * Runs from the constructor, so contentView() is called before a subclass's own fields are
     * set; it must return a constant layout id. FEATURE_NO_TITLE is requested before
     * setContentView, which the window requires.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout params are not applied; show() sets width
        // and height instead.
        parentView = LayoutInflater.from(getContext()).inflate(contentView(), null);
        mLeftText = parentView.findViewById(R.id.left_btn);
        mTitleContain = parentView.findViewById(R.id.title_contain);
        if (mLeftText != null) {
            mLeftText.setOnClickListener(this);
        }

        mRightText = parentView.findViewById(R.id.right_btn);
        if (mRightText != null) {
            mRightText.setOnClickListener(this);
        }

        mCenterText = parentView.findViewById(R.id.center);
        if (mCenterText != null) {
            mCenterText.setOnClickListener(this);
        }

        mContentText = parentView.findViewById(R.id.content);
        mTitleText = parentView.findViewById(R.id.title);

        setContentView(parentView);
        // The back key and outside touches do not close the dialog; only dismiss() does.
        setCancelable(false);
        mWindow = getWindow();
    }

    /**
     * Searches the inflated layout directly, so subclasses can find views in their constructors
     * before the dialog is shown; final so every lookup goes through parentView.
     */
    @Override
    public final <T extends View> T findViewById(int id) {
        return parentView.findViewById(id);
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show() on every call, so setters used between
        // shows take effect on the next show().
        super.show();
        if (mWindow != null) {
            if (mAnimationResId != -1) {
                mWindow.setWindowAnimations(mAnimationResId);
            }
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attrParams = mWindow.getAttributes();
            attrParams.gravity = gravity == -1 ? Gravity.CENTER : gravity;
            // Width 0 means 80% of the window width, e.g. 1080 px gives 864 px; height 0 means
            // wrap content.
            if (mWidth != 0) {
                attrParams.width = mWidth;
            } else {
                attrParams.width = (int) (DeviceUtils.getWindowWidth(getContext()) * 0.8);
            }
            if (mHeight != 0) {
                attrParams.height = mHeight;
            } else {
                attrParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (mDimAmount != -1f) {
                attrParams.dimAmount = mDimAmount;
            }
            mWindow.setAttributes(attrParams);
        }
    }

    /**
     * 0 keeps WRAP_CONTENT in show().
     */
    private int mHeight; //指定dialog高度

    public void setHeightParams(int height) {
        this.mHeight = height;
    }

    /**
     * 0 means 80% of the window width in show().
     */
    private int mWidth; //指定dialog宽度

    public void setWidthParams(int width) {
        this.mWidth = width;
    }

    public void setAnimationRes(int animationRes) {
        this.mAnimationResId = animationRes;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses first when mDismiss is true and then calls its listener, so the
        // listener runs after the dialog is gone; a null listener is skipped. The left button maps
        // to the neutral listener and the right button to the positive one.
        int id = v.getId();
        if (id == R.id.left_btn) {
            if(mDismiss) {
                dismiss();
            }
            if (neutralClickListener != null) {
                neutralClickListener.neutral(v);
            }
        } else if (id == R.id.right_btn) {
            if(mDismiss) {
                dismiss();
            }
            if (positiveClickListener != null) {
                positiveClickListener.positive(v);
            }
        } else if (id == R.id.center) {
            if(mDismiss) {
                dismiss();
            }
            if (centerClickListener != null) {
                centerClickListener.centerClick(v);
            }
        }
    }

    @Override
    public void dismiss() {
        // Any exception from Dialog.dismiss() is printed and swallowed rather than passed to the
        // caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NeutralClickListener {
        void neutral(View view);
    }

    public interface PositiveClickListener {
        void positive(View view);
    }

    public interface CenterClickListener {
        void centerClick(View view);
    }

    private NeutralClickListener neutralClickListener;
    private PositiveClickListener positiveClickListener;
    private CenterClickListener centerClickListener;

    public void setNeutralClickListener(NeutralClickListener neutralClickListener) {
        this.neutralClickListener = neutralClickListener;
    }

    public void setPositiveClickListener(PositiveClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setCenterClickListener(CenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }

    public void setNeutralBackground(Drawable background) {
        if (mLeftText != null && background != null) {
            mLeftText.setBackground(background);
        }
    }

    /**
     * Empty or null text hides the button instead of showing a blank one, and a non-empty text
     * makes it visible again. The right and center setters follow the same rule.
     */
    public void setNeutralText(String text) {
        if (mLeftText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mLeftText.setVisibility(View.GONE);
            return;
        }
        mLeftText.setText(text);
        mLeftText.setVisibility(View.VISIBLE);
    }

    public void setPositiveText(String text) {
        if (mRightText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mRightText.setVisibility(View.GONE);
            return;
        }
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
    }

    public void setCenterText(String text) {
        if (mCenterText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mCenterText.setVisibility(View.GONE);
            return;
        }
        mCenterText.setText(text);
        mCenterText.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as the buttons: empty text hides the message view.
     */
    public void setContentText(String text) {
        if (mContentText != null) {
            if (!TextUtils.isEmpty(text)) {
                mContentText.setText(text);
                mContentText.setVisibility(View.VISIBLE);
            } else {
                mContentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置content的位置
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        if (mContentText != null) {
            mContentText.setGravity(gravity);
        }
    }

    /**
     * An empty title hides both the title text and its container and sets the content text size to
     * 16 sp. A later non-empty title does not undo that size.
     */
    public void setTitleText(String text) {
        if (mTitleText != null) {
            if (!TextUtils.isEmpty(text)) {
                mTitleText.setText(text);
                mTitleText.setVisibility(View.VISIBLE);
                if (mTitleContain != null) {
                    mTitleContain.setVisibility(View.VISIBLE);
                }
            } else {
                mTitleText.setVisibility(View.GONE);
                if (mTitleContain != null) {
                    mTitleContain.setVisibility(View.GONE);
                }
                //没有标题，文字字大点
                if (mContentText != null) {
                    mContentText.setTextSize(16);
                }
            }
        }
    }

    public void setContentColor(int color) {
        if (mContentText != null) {
            mContentText.setTextColor(color);
        }
    }

    public TextView getLeftText() {
        return mLeftText;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public TextView getContentText() {
        return mContentText;
    }

    /**
     * Read in onClick; false keeps the dialog open after a button click, so the caller must
     * dismiss it.
     */
    private boolean mDismiss = true;

    /**
     * 点击按钮时，是否dismiss，默认为true即点击按钮会dismiss dialog
     * @param isDismiss
     */
    public void setDismiss(boolean isDismiss) {
        this.mDismiss = isDismiss;
    }
}
