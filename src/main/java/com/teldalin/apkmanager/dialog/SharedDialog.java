/*
 * Share sheet on the dialog_share layout, anchored to the bottom and as wide as the window. Each
 * of its five targets (two chat options, image, word and close) dismisses the dialog and then
 * calls the matching method of the single SharedListener, if one is set. The image and word
 * options can be hidden before the dialog is shown.
 */
package com.teldalin.apkmanager.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.teldalin.apkmanager.R;
import com.teldalin.commonlib.utility.DeviceUtils;

public class SharedDialog extends BaseDialog {

    /**
     * Assigned in the constructor after super(); contentView() runs earlier from BaseDialog and
     * must not touch these fields.
     */
    private final View mSharedWordContain;

    @Override
    protected int contentView() {
        return R.layout.dialog_share;
    }

    private final View mSharedImageContain;

    private SharedListener listener;

    public SharedDialog(Context context) {
        super(context);
        // Full window width replaces BaseDialog's 80% default; gravity and width take effect in
        // show().
        setGravity(Gravity.BOTTOM);
        setWidthParams(DeviceUtils.getWindowWidth(context));
        //微信好友
        findViewById(R.id.dialog_share_wecha_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with the sheet
                // already closed. These clicks bypass BaseDialog.onClick and setDismiss.
                dismiss();
                if (listener != null) {
                    listener.sharedWechat();
                }
            }
        });
        //微信朋友圈
        findViewById(R.id.dialog_share_quan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sharedWechatMoments();
                }
            }
        });
        //图片分享
        mSharedImageContain = findViewById(R.id.dialog_share_img_layout);
        mSharedImageContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sharedImage();
                }
            }
        });
        //文字分享
        mSharedWordContain = findViewById(R.id.dialog_share_word_layout);
        mSharedWordContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sharedWord();
                }
            }
        });
        //取消分享
        findViewById(R.id.dialog_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sharedCancel();
                }
            }
        });
    }

    /**
     * 是否隐藏图片选择
     * @param hide
     */
    public void setHideImage(boolean hide) {
        // GONE also frees the option's space in the layout.
        mSharedImageContain.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否隐藏文字选择
     * @param hide
     */
    public void setHideWord(boolean hide) {
        mSharedWordContain.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callbacks off.
     */
    public void setListener(SharedListener listener) {
        this.listener = listener;
    }

    public interface SharedListener{
        void sharedWechat();
        void sharedWechatMoments();
        void sharedWord();
        void sharedImage();
        void sharedCancel();
    }
}
