/*
 * Displays the string passed in the intent extra text in a single text view, with no toolbar and
 * isFullscreen returning false.
 */
package com.teldalin.apkmanager.activity;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.teldalin.apkmanager.R;
import com.teldalin.commonlib.activity.BaseActivity;

public class DebugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_debug);
        initView();
    }

    private void initView() {
        AppCompatTextView textView = findViewById(R.id.text_view);
        // A missing extra gives null, which leaves the text view empty.
        textView.setText(getIntent().getStringExtra("text"));
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    protected boolean isFullscreen() {
        return false;
    }
}
