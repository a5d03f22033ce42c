/*
 * Popup window that dims its host activity to 0.7 alpha while shown as a drop-down and restores
 * full alpha when dismissed.
 */
package com.teldalin.apkmanager.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.teldalin.apkmanager.utility.Utils;

public class BasePopupWindow extends PopupWindow {
    private Activity mActivity;

    public BasePopupWindow(Activity activity, View moreView, int w, int h) {
        super(moreView, w, h);
        setBackgroundDrawable(new BitmapDrawable());
        this.mActivity = activity;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        Utils.windowToAlpha(mActivity, 0.7f);
    }

    /**
     * Alpha returns to 1 on every dismiss, even when the popup was shown through a method other
     * than showAsDropDown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Utils.windowToAlpha(mActivity, 1f);
    }
}
