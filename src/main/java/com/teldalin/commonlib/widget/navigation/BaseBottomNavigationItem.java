/*
 * One tab of the bottom navigation: the constructor inflates the layout from
 * bottomNavigationItemResId into itself and then calls onCreate; renderItemView shows an item's
 * data.
 */
package com.teldalin.commonlib.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 底部导航的一个Tab：加载bottomNavigationItemResId的布局后调用onCreate
 */
public abstract class BaseBottomNavigationItem<T> extends LinearLayout {

    public BaseBottomNavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These run inside the superclass constructor, before a subclass's field initializers, so
        // overrides must not rely on subclass fields.
        LayoutInflater.from(context).inflate(bottomNavigationItemResId(), this, true);
        onCreate();
    }

    protected abstract void onCreate();

    public abstract int bottomNavigationItemResId();

    public abstract void renderItemView(int position, T data);
}
