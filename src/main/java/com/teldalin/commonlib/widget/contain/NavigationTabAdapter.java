/*
 * Adapts TablebarData items to BottomNavigationItem views for the home tab bar. clickItem makes
 * the given position the only selected item. It then rebinds every created view, so each tab
 * redraws in its selected or normal look.
 */
package com.teldalin.commonlib.widget.contain;

import android.view.ViewGroup;

import com.teldalin.commonlib.widget.navigation.BaseAdapter;

import java.util.List;

/**
 * @desc : 主界面底部Tab Adapter 对接
 * <p>
 * 注意：必须对应 {@link BottomNavigationItem}
 */
public class NavigationTabAdapter extends BaseAdapter<TablebarData, BottomNavigationItem> {


    @Override
    public BottomNavigationItem builderItemView(ViewGroup parent, int index) {
        return new BottomNavigationItem(parent.getContext());
    }

    @Override
    public void bindItemView(BottomNavigationItem view, int index) {
        view.renderItemView(index, getItem(index));
    }


    @Override
    public void clickItem(int position) {
        // Example: with 3 tabs, clicking position 2 leaves isSelect as false, false, true, and
        // views 0 to 2 are rebound, so only tab 2 shows selectColor and iconSel.
        if (getItems() == null) {
            return;
        }

        // 重置每个item选中标签
        reset();

        // 设置为选中状态
        TablebarData item = getItem(position);
        item.isSelect = true;

        for (int i = 0; i < getViews().size(); i++) {
            // 赋值
            bindItemView(getItemView(i), i);
        }

    }

    /**
     * 重置选中标签
     */
    private void reset() {
        List<TablebarData> items = getItems();
        if (items == null) {
            return;
        }

        // An empty list needs no reset, so it returns before the loop.
        if (items.isEmpty()) {
            return;
        }


        for (TablebarData data : items) {
            data.isSelect = false;
        }
    }

}
