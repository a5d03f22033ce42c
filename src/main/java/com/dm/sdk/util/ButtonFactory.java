/*
 * Builds a plain Android Button with the given text and colours, zero padding and a flat colour
 * background.
 */
package com.dm.sdk.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

/**
 *
 * description：Button生产工厂
 */
public final class ButtonFactory {

    public static Button createButton(Context context, String title, float fontSize,
                                      int textColor, int bgColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        // Size is in density-independent pixels, so 14 gives the same physical size across screen
        // densities.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(bgColor);
        return button;
    }
}
