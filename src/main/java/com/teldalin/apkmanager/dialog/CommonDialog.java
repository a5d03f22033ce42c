/*
 * Dialog on the common_dialog layout that adds a left and a right icon next to the BaseDialog
 * buttons.
 */
package com.teldalin.apkmanager.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.apkmanager.R;

/**
 * 普通对话框，默认有两个按钮，如果需要3个按钮，调用{@link BaseDialog}的
 * {@link #setCenterClickListener(BaseDialog.CenterClickListener)}方法并设置第三个文字
 */
public class CommonDialog extends BaseDialog{

    /**
     * 显示左边第一个Icon
     */
    private ImageView left_icon;

    /**
     * 显示右边第一个Icon
     */
    private ImageView right_icon;

    /**
     * findViewById already works here because BaseDialog's constructor inflated the layout. The
     * layout must contain both icon ids, or setOnClickListener throws on null.
     */
    public CommonDialog(Context context) {
        super(context);
        left_icon = findViewById(R.id.left_icon);
        right_icon = findViewById(R.id.right_icon);
        left_icon.setOnClickListener(this);
        right_icon.setOnClickListener(this);
    }

    /**
     * 设置左边Icon
     * @param iconResId -1表示不显示icon
     */
    public void setLeftIcon(int iconResId) {
        // -1 hides the icon; any other value is taken as a drawable resource id and shown.
        if (iconResId != -1) {
            left_icon.setImageResource(iconResId);
            left_icon.setVisibility(View.VISIBLE);
        } else {
            left_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边Icon
     * @param iconResId -1表示不显示icon
     */
    public void setRightIcon(int iconResId) {
        if (iconResId != -1) {
            right_icon.setImageResource(iconResId);
            right_icon.setVisibility(View.VISIBLE);
        } else {
            right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 子类继承实现
     *
     * @return 对应layout对应的res文件值，比如R.layout.dialig_view
     */
    @Override
    protected int contentView() {
        return R.layout.common_dialog;
    }

    /**
     * super.onClick handles the three buttons first. Then the left icon does nothing, while the
     * right icon always dismisses, whatever setDismiss says.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.left_icon) {
        } else if (id == R.id.right_icon) {
            dismiss();
        }
    }
}
