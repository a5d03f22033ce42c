/*
 * Dialog on the input_dialog layout; after the user types, the caller reads the text field through
 * getInput().
 */
package com.teldalin.apkmanager.dialog;

import android.content.Context;
import android.widget.EditText;

import com.teldalin.apkmanager.R;

/**
 * 输入对话框
 */
public class InputDialog extends BaseDialog {

    private EditText input;

    public InputDialog(Context context) {
        super(context);
        // Stored now and applied to the window when show() runs.
        setAnimationRes(R.style.input_dialog_anim);
        input = findViewById(R.id.email_input);
    }

    /**
     * 子类继承实现
     *
     * @return 对应layout对应的res文件值，比如R.layout.dialig_view
     */
    @Override
    protected int contentView() {
        return R.layout.input_dialog;
    }

    /**
     * 获得用户输入
     * @return
     */
    public String getInput() {
        // Returns the current field text, or an empty string if nothing was typed.
        return input.getText().toString();
    }
}
