/*
 * A fluent builder that creates a CommonDialog at once and writes each setting straight into its
 * views. Each setter therefore changes the dialog immediately, and show only displays it. Because
 * the builder keeps a single dialog, calling show again after a dismiss re-shows the same instance
 * with its earlier settings.
 */
package com.teldalin.commonlib.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 *
 *     desc  : 弹框的快速创建
 */

public class DialogUtils {
    public static Builder builder(Context context){
        return new Builder(context);
    }
    public static class Builder{
        private  CommonDialog mCommonDialog;
        public Builder(Context context) {
            mCommonDialog = new CommonDialog(context);
        }

        /**
         * An empty or null text keeps the layout's own text rather than clearing it. Use
         * setTitleVisibility to hide the title.
         */
        public Builder setTitle(String text) {
            if(!TextUtils.isEmpty(text))
            mCommonDialog.getTitleText().setText(text);
            return this;
        }
        /**
         * Takes a View visibility constant such as View.GONE. The title id must exist in
         * common_dialog, or getTitleText returns null and this throws.
         */
        public Builder setTitleVisibility(int visibility) {
            mCommonDialog.getTitleText().setVisibility(visibility);
            return this;
        }
        public Builder setLeftBtnText(String text) {
            if(!TextUtils.isEmpty(text))
            mCommonDialog.getLeftText().setText(text);
            return this;
        }
        /**
         * -1 leaves the layout's color unchanged. Any other value is applied as an ARGB color.
         */
        public Builder setLeftBtnTextColor(int color) {
            if(color != -1){
                mCommonDialog.getLeftText().setTextColor(color);
            }
            return this;
        }
        public Builder setLeftBtnVisibility(int visibility) {
            mCommonDialog.getLeftText().setVisibility(visibility);
            return this;
        }
        public Builder setRightBtnText(String text) {
            if(!TextUtils.isEmpty(text))
            mCommonDialog.getRightText().setText(text);
            return this;
        }
        public Builder setRightBtnTextColor(int color) {
            if(color != -1){
                mCommonDialog.getRightText().setTextColor(color);
            }
            return this;
        }
        public Builder setRightBtnVisibility(int visibility) {
            mCommonDialog.getRightText().setVisibility(visibility);
            return this;
        }
        public Builder setContentText(String text) {
            if(!TextUtils.isEmpty(text))
            mCommonDialog.getContentText().setText(text);
            return this;
        }
        public Builder setContentTextColor(int color) {
            if(color != -1){
                mCommonDialog.getContentText().setTextColor(color);
            }
            return this;
        }
        public Builder setContentVisibility(int visibility) {
            mCommonDialog.getContentText().setVisibility(visibility);
            return this;
        }
        /**
         * A null listener is skipped, so it cannot clear a listener set earlier on this builder.
         */
        public Builder setNeutralClickListener(BaseDialog.NeutralClickListener listener) {
            if(listener!=null){
                mCommonDialog.setNeutralClickListener(listener);
            }
            return this;
        }
        public Builder setPositiveClickListener(BaseDialog.PositiveClickListener listener) {
            if(listener!=null){
                mCommonDialog.setPositiveClickListener(listener);
            }
            return this;
        }
        /**
         * The isShowing check keeps a second call from showing an already open dialog again.
         */
        public void show() {
            if(!mCommonDialog.isShowing()){
                mCommonDialog.show();
            }
        }

    }
}
