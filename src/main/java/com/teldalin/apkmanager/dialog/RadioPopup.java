/*
 * Dimming popup made focusable and touchable, with outside touches enabled.
 */
package com.teldalin.apkmanager.dialog;

import android.app.Activity;
import android.view.View;

public class RadioPopup extends BasePopupWindow {

    public RadioPopup(Activity activity, View moreView, int w, int h) {
        super(activity, moreView, w, h);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }
}
