/*
 * Base for activities: onCreate sets the layout a subclass names in getLayout, and from Android P
 * on it lets the window extend into the cutout and passes the cutout's safe insets to
 * notchSetting. Subclasses tint the status bar through statusBarLight and choose dark icons by
 * overriding isStatusLightMode. Every permission result is passed on to PermissionUtils.
 */
package com.teldalin.commonlib.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.teldalin.commonlib.utility.PermissionUtils;

/**
 * 所有Activity的基类：布局、状态栏、刘海屏和运行时权限回调
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Content may extend into the notch; its safe insets reach notchSetting.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                DisplayCutout cutout = insets.getDisplayCutout();
                // getDisplayCutout is null when there is no cutout or the window does not overlap
                // it, and then notchSetting is not called; the listener runs again on each later
                // inset dispatch.
                if (cutout != null) {
                    notchSetting(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                // Handing the insets on to the view's default handling keeps normal inset fitting
                // working.
                return v.onApplyWindowInsets(insets);
            });
        }
    }

    /**
     * Layout resource id that onCreate passes to setContentView; it is read once per creation.
     */
    protected abstract int getLayout();

    /**
     * 刘海屏适配：窗口与刘海重叠时收到安全区域的偏移
     */
    public void notchSetting(int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
    }

    /**
     * 状态栏是否使用深色图标
     */
    public boolean isStatusLightMode() {
        // Default false, so statusBarLight only sets the color and leaves the icons light.
        return false;
    }

    /**
     * 设置状态栏颜色，isStatusLightMode为true时图标为深色
     */
    public void statusBarLight(@ColorRes int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        if (isStatusLightMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // The OR keeps flags already set; the light-status-bar flag exists only from Android
            // M, so older versions keep light icons.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so the framework still routes the result to fragments.
        PermissionUtils.permissionCallBack(this, requestCode, permissions, grantResults);
    }
}
