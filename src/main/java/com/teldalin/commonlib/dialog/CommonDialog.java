/*
 * A concrete BaseDialog on the common_dialog layout that adds a left and a right icon. Icon clicks
 * go through BaseDialog.onClick first, which matches none of their ids. Only a click on the right
 * icon then dismisses the dialog.
 */
package com.teldalin.commonlib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.commonlib.R;

public class CommonDialog extends BaseDialog {

    private ImageView left_icon;

    private ImageView right_icon;

    public CommonDialog(Context context) {
        super(context);
        // This runs after BaseDialog's constructor has inflated the layout. common_dialog must
        // contain both icon ids, or the setOnClickListener calls below throw a
        // NullPointerException.
        left_icon = findViewById(R.id.left_icon);
        right_icon = findViewById(R.id.right_icon);
        left_icon.setOnClickListener(this);
        right_icon.setOnClickListener(this);
    }

    /**
     * -1 hides the icon. Any other value is used as a drawable resource id and shows the icon.
     */
    public void setLeftIcon(int leftIcon) {
        if(leftIcon!=-1){
            left_icon.setImageResource(leftIcon);
            left_icon.setVisibility(View.VISIBLE);
        }else {
            left_icon.setVisibility(View.GONE);
        }
    }

    public void setRightIcon(int rightIcon) {
        if(rightIcon!=-1){
            right_icon.setImageResource(rightIcon);
            right_icon.setVisibility(View.VISIBLE);
        }else {
            right_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.left_icon) {

        } else if (viewId == R.id.right_icon) {
            dismiss();
        }
    }

    @Override
    protected int contentView() {
        return R.layout.common_dialog;
    }


}
