/*
 * Fluent builder that creates an UpdateDialog up front and applies each setting to its views at
 * once; show then sets the APK data and displays the dialog. Text setters ignore empty strings and
 * colour or icon setters ignore -1, so the layout's values stay. Visibility setters apply
 * directly, and null listeners are skipped. Because the dialog exists before any setter runs, the
 * order of setter calls only matters when two of them touch the same view.
 */
package com.teldalin.commonlib.update;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.commonlib.dialog.BaseDialog;

public class UpdateDialogUtils {
    /**
     * The context must be an Activity, since UpdateDialog casts it.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private UpdateDialog mUpdateDialog;

        /**
         * The dialog and its views exist from here on, so every setter can reach a view before
         * show.
         */
        public Builder(Context context) {
            mUpdateDialog = new UpdateDialog(context);
        }

        public Builder setUpdateIcon(int resId) {
            // -1 keeps the layout's icon; any other value is used as a drawable resource id.
            if (resId != -1)
                mUpdateDialog.getUpdateIcon().setImageResource(resId);
            return this;
        }

        /**
         * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
         */
        public Builder setUpdateIconVisibility(int visibility) {
            mUpdateDialog.getUpdateIcon().setVisibility(visibility);
            return this;
        }

        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title))
                mUpdateDialog.getTitleText().setText(title);
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            mUpdateDialog.getTitleText().setVisibility(visibility);
            return this;
        }

        public Builder setLeftText(String leftText) {
            if (!TextUtils.isEmpty(leftText))
                mUpdateDialog.getLeftText().setText(leftText);
            return this;
        }

        /**
         * -1 is the "unset" marker here, so a colour int equal to -1 (opaque white) is not
         * applied.
         */
        public Builder setLeftBtnTextColor(int color) {
            if (color != -1)
                mUpdateDialog.getLeftText().setTextColor(color);
            return this;
        }

        public Builder setLeftBtnVisibility(int visibility) {
            mUpdateDialog.getLeftText().setVisibility(visibility);
            return this;
        }

        public Builder setRightText(String rightText) {
            if (!TextUtils.isEmpty(rightText))
                mUpdateDialog.getRightText().setText(rightText);
            return this;
        }

        public Builder setRightBtnTextColor(int color) {
            if (color != -1)
                mUpdateDialog.getRightText().setTextColor(color);
            return this;
        }

        public Builder setRightBtnVisibility(int visibility) {
            mUpdateDialog.getRightText().setVisibility(visibility);
            return this;
        }

        public Builder setContentText(String msg) {
            if (!TextUtils.isEmpty(msg))
                mUpdateDialog.getContentText().setText(msg);
            return this;
        }

        public Builder setContentTextColor(int color) {
            if (color != -1)
                mUpdateDialog.getContentText().setTextColor(color);
            return this;
        }

        public Builder setContentVisibility(int visibility) {
            mUpdateDialog.getContentText().setVisibility(visibility);
            return this;
        }

        /**
         * A null listener is skipped, so the dialog keeps whatever listener it already has.
         */
        public Builder setNeutralClickListener(BaseDialog.NeutralClickListener listener) {
            if (listener != null)
                mUpdateDialog.setNeutralClickListener(listener);
            return this;
        }

        public Builder setPositiveClickListener(BaseDialog.PositiveClickListener listener) {
            if (listener != null)
                mUpdateDialog.setPositiveClickListener(listener);
            return this;
        }

        /**
         * Should be the last call: setData runs after all the setters, so its content text and
         * forced-mode changes are applied on top of them.
         */
        public void show(String apkUrl, String updateContent, String versionName, boolean isForce) {
            mUpdateDialog.setData(apkUrl, updateContent, versionName, isForce);
            mUpdateDialog.show();
        }
    }

}
