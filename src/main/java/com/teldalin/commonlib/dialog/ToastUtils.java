/*
 * Shows a short Toast with the given text on the given context.
 */
package com.teldalin.commonlib.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 *
 *     desc  : 统一管理toast的一些东西
 */

public class ToastUtils {
    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
