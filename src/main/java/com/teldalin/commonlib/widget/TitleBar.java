/*
 * Builds a title bar view from the base_title_bar layout, with a left image button, a centre
 * title, a right text button and a right icon. The constructor inflates the layout and wires the
 * three clickable children to this view's onClick. It then applies the TitleBar XML attributes
 * through the same public setters callers use later. Clicks go to one optional TitleClickListener.
 * lightTitleBar, darkTitleBar and fullscreenImmersion apply preset colour schemes by chaining
 * those setters.
 */
package com.teldalin.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.commonlib.R;

/**
 * @desc : 自定义标题栏
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    private ViewGroup mToolbar;

    private ImageView mTitleBarLeft;// 左边按钮
    private TextView mTitleBarTitle;// 标题

    private TextView mTitleBarRight;// 右边按钮
    private ImageView mTitleBarRightIcon;// 右边图标

    /**
     * Optional; while it is null, clicks on the bar's buttons are ignored.
     */
    private TitleClickListener mTitleClickListener;


    /**
     * Written by setShowToolBar, hideTitleBar and showTitleBar (so also by the title_bar_is_hide
     * attribute); a direct setVisibility call does not update it.
     */
    private boolean isShowToolBar;  // 是否显示标题栏

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once for every instance, whether it is
     * created in code or inflated from XML.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载View
        initView(attrs);
    }

    /**
     * 赋值各个组件
     */
    private void initView(AttributeSet attrs) {
        // 1、加载layout
        LayoutInflater.from(getContext()).inflate(R.layout.base_title_bar, this);

        // These lookups only work after the inflate call above, because the ids belong to the
        // inflated children; the setters below use these fields without null checks, except the
        // left-icon ones.
        mToolbar = findViewById(R.id.tool_bar);
        mTitleBarLeft = findViewById(R.id.title_bar_left);
        mTitleBarTitle = findViewById(R.id.title_bar_title);
        mTitleBarRight = findViewById(R.id.title_bar_right);
        mTitleBarRightIcon = findViewById(R.id.title_bar_right_icon);

        // This view is the single listener for all three buttons, and onClick tells them apart by
        // reference.
        mTitleBarRightIcon.setOnClickListener(this);
        mTitleBarLeft.setOnClickListener(this);
        mTitleBarRight.setOnClickListener(this);

        // attrs is null when the bar is built from code; then the values come only from the theme
        // or from the fallbacks passed to each getter below.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);

        // 2、赋值资源
        // 2、1 是否需要隐藏
        boolean isHide = mTypedArray.getBoolean(R.styleable.TitleBar_title_bar_is_hide, false);
        // By default the bar is shown.
        if (isHide) {
            // Goes through hideTitleBar rather than setVisibility, so isShowToolBar matches the
            // attribute from the start.
            hideTitleBar();
        } else {
            showTitleBar();
        }

        // 2、2 自定义标题栏标题
        int mTitleTextColor = mTypedArray.getColor(R.styleable.TitleBar_title_bar_title_text_color, Color.parseColor("#333333"));
        // When the attribute is absent, the fallback is the same fixed hex colour that
        // lightTitleBar applies.
        setTitleBarTextColor(mTitleTextColor);

        String mTitleText = mTypedArray.getString(R.styleable.TitleBar_title_bar_title_text);
        // An unset attribute gives null, and TextView.setText(null) leaves the title empty.
        setTitleBarTitle(mTitleText);

        // getDimension returns pixels already scaled by density (17dp at density 2 gives 34), so
        // they are set as pixels; the fallback is 17sp in pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float mTitleTextSize = mTypedArray.getDimension(R.styleable.TitleBar_title_bar_title_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, metrics));
        mTitleBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);


        // 2、3 自定义标题栏左标
        Drawable mLeftIcon = mTypedArray.getDrawable(R.styleable.TitleBar_title_bar_left_icon);
        // An icon is applied only when the attribute is set; without one the layout's own image
        // stays, instead of the null branch of setTitleBarLeftIcon hiding the button.
        if (mLeftIcon != null) {
            setTitleBarLeftIcon(mLeftIcon);
        }


        // 2、4 自定义标题栏右文本
        int mRightTextColor = mTypedArray.getColor(R.styleable.TitleBar_title_bar_right_text_color, Color.parseColor("#333333"));
        setTitleBarRightColor(mRightTextColor);

        // A missing attribute yields null, which setTitleBarRightText treats as empty, so by
        // default the right text button is hidden.
        String mRightText = mTypedArray.getString(R.styleable.TitleBar_title_bar_right_text);
        setTitleBarRightText(mRightText);

        float mRightTextSize = mTypedArray.getDimension(R.styleable.TitleBar_title_bar_right_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, metrics));
        mTitleBarRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);


        // 2、5 自定义标题栏右图标
        Drawable mRightIcon = mTypedArray.getDrawable(R.styleable.TitleBar_title_bar_right_icon);
        // Same guard as for the left icon, so an unset attribute keeps the layout's right icon
        // rather than hiding it.
        if (mRightIcon != null) {
            setTitleBarRightIcon(mRightIcon);
        }

        // 3、释放资源
        mTypedArray.recycle();
    }


    /**
     * 设置title bar的左边图
     */
    public void setTitleBarLeftIcon(int resId) {
        // Returns silently if the left button was not found in the layout.
        if (mTitleBarLeft == null) {
            return;
        }

        // -1 means no icon and hides the button; any other id is loaded as an image and leaves
        // visibility as it is.
        if (resId != -1) {
            mTitleBarLeft.setImageResource(resId);
        } else {
            mTitleBarLeft.setVisibility(GONE);
        }
    }

    /**
     * 设置titleBar的左边图
     */
    public void setTitleBarLeftIcon(Drawable drawable) {
        if (mTitleBarLeft == null) {
            return;
        }

        // Null hides the button; a drawable replaces the image and leaves visibility as it is.
        if (drawable != null) {
            mTitleBarLeft.setImageDrawable(drawable);
        } else {
            mTitleBarLeft.setVisibility(GONE);
        }
    }

    /**
     * 设置Title Bar的标题
     */
    public void setTitleBarTitle(String title) {
        mTitleBarTitle.setText(title);
    }

    public void setTitleBarTitle(int resId) {
        // Resolves the string resource and reuses the String overload; an unknown id throws
        // Resources.NotFoundException.
        setTitleBarTitle(getContext().getString(resId));
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleBarTextColor(int color) {
        mTitleBarTitle.setTextColor(color);
    }

    /**
     * 设置标题字体大小
     */
    public void setTitleBarTextSize(float size) {
        // TextView.setTextSize(float) reads size as sp, while initView sets pixel sizes; for
        // example, 17 here gives the same result as the 17sp fallback there.
        mTitleBarTitle.setTextSize(size);
    }

    /**
     * 设置标题右文本字体大小
     */
    public void setTitleBarRightTextSize(float size) {
        // Also in sp units, like setTitleBarTextSize.
        mTitleBarRight.setTextSize(size);
    }

    /**
     * 设置右文本文字
     */
    public void setTitleBarRightText(String text) {
        // Both null and "" hide the right button and leave its old text in place; a non-empty
        // string such as "Done" makes it visible and replaces the text.
        if (!TextUtils.isEmpty(text)) {
            mTitleBarRight.setVisibility(VISIBLE);
            mTitleBarRight.setText(text);
        } else {
            mTitleBarRight.setVisibility(GONE);
        }
    }

    public void setTitleBarRightText(int resId) {
        setTitleBarRightText(getContext().getString(resId));
    }

    /**
     * 设置右文本文字颜色
     */
    public void setTitleBarRightColor(int color) {
        mTitleBarRight.setTextColor(color);
    }

    /**
     * 设置右按钮，圖標
     */
    public void setTitleBarRightIcon(Drawable drawable) {
        // Null hides the icon; a drawable only replaces the image and leaves visibility as it is.
        if (drawable != null) {
            mTitleBarRightIcon.setImageDrawable(drawable);
        } else {
            mTitleBarRightIcon.setVisibility(GONE);
        }
    }

    public void setTitleBarRightIcon(int resId) {
        // -1 hides the icon; any other id is loaded as an image resource.
        if (resId != -1) {
            mTitleBarRightIcon.setImageResource(resId);
        } else {
            mTitleBarRightIcon.setVisibility(GONE);
        }
    }


    /**
     * 隐藏titleBar
     */
    public void hideTitleBar() {
        isShowToolBar = false;
        setVisibility(GONE);
    }

    /**
     * 显示TitleBar
     */
    public void showTitleBar() {
        isShowToolBar = true;
        setVisibility(VISIBLE);
    }

    /**
     * Reflects the last show or hide request rather than reading the current visibility.
     */
    public boolean isShowToolBar() {
        return isShowToolBar;
    }

    /**
     * Has the same effect as showTitleBar for true and hideTitleBar for false.
     */
    public void setShowToolBar(boolean showToolBar) {
        isShowToolBar = showToolBar;

        if (isShowToolBar) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 设置title点击监听
     */
    public void setTitleClickListener(TitleClickListener mTitleClickListener) {
        this.mTitleClickListener = mTitleClickListener;
    }

    /**
     * title bar 亮色
     */
    public void lightTitleBar() {
        // Uses the int overload with an app mipmap id, which is never -1, so the back icon is
        // loaded rather than hidden.
        setBackgroundColor(Color.WHITE);
        setTitleBarLeftIcon(R.mipmap.back_black);
        setTitleBarTextColor(Color.parseColor("#333333"));
        setTitleBarRightColor(Color.parseColor("#333333"));
    }

    /**
     * title bar 黑色
     */
    public void darkTitleBar() {
        // Dark preset: white back icon, white title and right text on a black background.
        setBackgroundColor(Color.BLACK);
        setTitleBarLeftIcon(R.mipmap.back_white);
        setTitleBarTextColor(Color.WHITE);
        setTitleBarRightColor(Color.WHITE);
    }

    /**
     * 全屏沉浸式
     *
     * @param backgroundResId 背景资源
     */
    public void fullscreenImmersion(int backgroundResId) {
        // Order matters: darkTitleBar sets white icon and text and a black background, then the
        // background is replaced.
        darkTitleBar();
        setBackgroundResource(backgroundResId);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view can match at most one field, so one click fires
        // at most one callback.
        if (v == mTitleBarLeft) {
            if (mTitleClickListener != null) mTitleClickListener.titleBarLeftClick(v);
        }

        if (v == mTitleBarRight) {
            if (mTitleClickListener != null) mTitleClickListener.titleBarRightTextClick(v);
        }

        if (v == mTitleBarRightIcon) {
            if (mTitleClickListener != null) mTitleClickListener.titleBarRightIconClick(v);
        }
    }


    /**
     * title bar 的点击监听
     */
    public interface TitleClickListener {

        /**
         * Each callback receives the child view that was clicked.
         */
        public void titleBarLeftClick(View v);

        public void titleBarRightTextClick(View v);

        public void titleBarRightIconClick(View v);
    }

}
