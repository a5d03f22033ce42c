/*
 * Renders one bottom navigation tab from a TablebarData: a label, an icon and an optional bubble
 * badge. The label colour and the icon both depend on the data's isSelect flag. onCreate looks up
 * the views in the layout named by bottomNavigationItemResId, and renderItemView fills them from a
 * data object.
 */
package com.teldalin.commonlib.widget.contain;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.commonlib.R;
import com.teldalin.commonlib.manager.ImageLoaderManager;
import com.teldalin.commonlib.utility.BitmapUtils;
import com.teldalin.commonlib.widget.navigation.BaseBottomNavigationItem;

/**
 * @desc : Tab实现
 */
public class BottomNavigationItem extends BaseBottomNavigationItem<TablebarData> {

    private ImageView icon;
    private TextView name;
    private TextView bubble_hint;// 冒泡提示

    public BottomNavigationItem(Context context) {
        this(context, null);
    }

    public BottomNavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onCreate() {
        // renderItemView uses these three fields without null checks, so the item layout must
        // contain these ids.
        name = findViewById(R.id.title);
        icon = findViewById(R.id.bottom_icon);
        bubble_hint = findViewById(R.id.bubble_hint);
    }

    @Override
    public int bottomNavigationItemResId() {
        return R.layout.app_bottom_navigation_item;
    }

    @Override
    public void renderItemView(int position, TablebarData data) {
        if (!TextUtils.isEmpty(data.name)) {
            name.setText(data.name);
            // Selected tabs use selectColor and others use normalColor; the string must be in a
            // form Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            name.setTextColor(Color.parseColor(data.isSelect ? data.selectColor : data.normalColor));
        } else {
            // An empty or null name hides the label instead of showing blank text.
            name.setVisibility(GONE);
        }

        // 网络图标
        if (!data.isLocal) {
            // isLocal picks the icon source: false loads iconSel or iconNor through
            // ImageLoaderManager, true decodes the same field as an assets path through
            // BitmapUtils.
            ImageLoaderManager.loadImage(data.isSelect ? data.iconSel : data.iconNor, icon);
        } else {
            // 本地图标
            icon.setImageBitmap(BitmapUtils.getAssetsBitmap(getContext(), data.isSelect ? data.iconSel : data.iconNor));
        }

        // The badge text is applied only when isBubbleHint is set; otherwise the badge is hidden
        // whatever bubbleText holds.
        if (data.isBubbleHint) {
            bubble_hint.setVisibility(VISIBLE);
            bubble_hint.setText(data.bubbleText);
        } else {
            bubble_hint.setVisibility(GONE);
        }
    }
}
