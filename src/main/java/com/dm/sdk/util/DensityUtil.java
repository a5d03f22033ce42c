package com.dm.sdk.util;

import android.content.Context;

public final class DensityUtil {

    /**
     * dp to pixels of the context's display, rounded.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
