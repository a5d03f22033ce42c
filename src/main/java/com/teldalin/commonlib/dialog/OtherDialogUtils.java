/*
 * Shows and hides one shared progress dialog, built from progress_toast_style with the given
 * message. showLoading rebuilds the dialog only when none is stored or its owner activity is
 * finishing or destroyed; otherwise it reuses the stored one, keeping that dialog's original
 * message. dismissLoading hides the dialog and clears the reference, so the next showLoading
 * builds a fresh one.
 */
package com.teldalin.commonlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.commonlib.R;

public class OtherDialogUtils {
    /**
     * One shared loading dialog. It holds the activity it was created with until dismissLoading
     * clears it, or a showLoading after that activity is finishing or destroyed replaces it.
     */
    private static Dialog mLoadingDialog;

    public static Dialog createProgressDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_toast_style, null);
        TextView textView = view.findViewById(R.id.tv_progressbar_toast_hint);
        textView.setText(message);
        Dialog dialog = new Dialog(context,R.style.TransparentDialog);
        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    public static void showLoading(Activity context, String message) {
        try {
            Activity owner = mLoadingDialog == null ? null : mLoadingDialog.getOwnerActivity();
            // Rebuilding here keeps the code from showing a dialog that belongs to an activity
            // that is finishing or destroyed.
            if(owner==null||owner.isFinishing()||owner.isDestroyed()){
                mLoadingDialog = createProgressDialog(context, message);
                mLoadingDialog.setOwnerActivity(context);
                mLoadingDialog.setCancelable(true);
            }
            // Showing is skipped if the dialog is already up or the calling activity is finishing
            // or destroyed. Any exception is printed, not thrown.
            if(!mLoadingDialog.isShowing()&&!context.isFinishing()&&!context.isDestroyed()){
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            if (mLoadingDialog != null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the reference in finally releases the activity even when dismiss throws.
            mLoadingDialog = null;
        }
    }

    public static void showNetworkLog(Activity activity, String title, String url, String header, String body) {
        String message = "";
        message += "url \n";
        message += url;
        message += "\n";
        message += "header \n";
        message += header;
        message += "\n";
        message += "\u62a5\u6587 \n";
        message += body;
    }
}
