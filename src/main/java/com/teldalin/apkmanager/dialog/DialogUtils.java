/*
 * Static shortcuts that build a CommonDialog, fill it and show it in one call. Every overload
 * forwards to one of the two full versions and passes empty strings for omitted texts, -1 for
 * omitted icons and null for omitted listeners. An empty text hides its view and -1 hides its
 * icon. The two full versions differ only in that the longer one also sets the content gravity.
 */
package com.teldalin.apkmanager.dialog;

import android.content.Context;

/**
 * dialog的工具类，方便调用
 */
public class DialogUtils {

    /**
     * All texts are empty and both icons are -1, so every text view and icon starts hidden; the
     * returned dialog can be filled afterwards through its setters.
     */
    public static BaseDialog showCommonDialog(Context context) {
        return showCommonDialog(context, "", "", "", "", "", -1, -1, null, null);
    }

    /**
     * Title and content only: the buttons and icons are hidden, and no listener is set.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content) {
        return showCommonDialog(context, title, content, "", "", "", -1, -1);
    }

    /**
     * Three texts with positive and neutral listeners. If the center text is non-empty, the center
     * button only dismisses, since no center listener is set.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String centerText, String rightBtnText, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener) {
        return showCommonDialog(context, title, content, leftBtnText, centerText, rightBtnText, -1, -1, positiveClickListener, neutralClickListener);
    }

    public static BaseDialog showCommonDialog(Context context, String title, String content, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener) {
        return showCommonDialog(context, title, content, "", "", "", -1, -1, positiveClickListener, neutralClickListener);
    }

    /**
     * No center button and no icons; the given texts show the left and right buttons.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener) {
        return showCommonDialog(context, title, content, leftBtnText, "", rightBtnText, -1, -1, positiveClickListener, neutralClickListener);
    }

    /**
     * Same as the two-button form, but also sets the content gravity to a Gravity constant.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener, int contentGravity) {
        return showCommonDialog(context, title, content, leftBtnText, "", rightBtnText, -1, -1, positiveClickListener, neutralClickListener, contentGravity);
    }

    /**
     * Texts and icons only; button clicks just dismiss.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String centerText, String rightBtnText, int leftIcon, int rightIcon) {
        return showCommonDialog(context, title, content, leftBtnText, centerText, rightBtnText, leftIcon, rightIcon, null, null);
    }

    /**
     * Each call builds a new dialog and shows it at once. Size or gravity set on the returned
     * instance apply only on a later show(). No center listener is set, so the center button only
     * dismisses.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String centerText, String rightBtnText, int leftIcon, int rightIcon, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitleText(title);
        commonDialog.setContentText(content);
        commonDialog.setNeutralText(leftBtnText);
        commonDialog.setCenterText(centerText);
        commonDialog.setPositiveText(rightBtnText);
        commonDialog.setLeftIcon(leftIcon);
        commonDialog.setRightIcon(rightIcon);
        commonDialog.setPositiveClickListener(positiveClickListener);
        commonDialog.setNeutralClickListener(neutralClickListener);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Builds the same dialog as the overload above, with the content gravity set right after the
     * content text.
     */
    public static BaseDialog showCommonDialog(Context context, String title, String content, String leftBtnText, String centerText, String rightBtnText, int leftIcon, int rightIcon, BaseDialog.PositiveClickListener positiveClickListener, BaseDialog.NeutralClickListener neutralClickListener, int contentGravity) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitleText(title);
        commonDialog.setContentText(content);
        commonDialog.setContentGravity(contentGravity);
        commonDialog.setNeutralText(leftBtnText);
        commonDialog.setCenterText(centerText);
        commonDialog.setPositiveText(rightBtnText);
        commonDialog.setLeftIcon(leftIcon);
        commonDialog.setRightIcon(rightIcon);
        commonDialog.setPositiveClickListener(positiveClickListener);
        commonDialog.setNeutralClickListener(neutralClickListener);
        commonDialog.show();
        return commonDialog;
    }
}
