/*
 * Handles clicks on all three DMAdActivity buttons, telling them apart by identity: close finishes
 * the page, "more" opens the menu under its button, and any other view opens the landing url
 * outside the app and then closes the page.
 */
package com.dm.sdk.click;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

public class ClickListener implements View.OnClickListener {
    public final DMAdActivity activity;

    public ClickListener(DMAdActivity adActivity) {
        this.activity = adActivity;
    }

    /**
     * 按钮点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Views are compared by reference, so a view that is not the close or more button falls
        // through to the browser branch.
        if (v == DMAdActivity.getCloseButton(activity)) {
            // 关闭按钮事件
            activity.finish();
        } else if (v == DMAdActivity.getMoreButton(activity)) {
            // 更多按钮事件
            DMAdActivity.getMenuPopup(activity).showAsDropDown(DMAdActivity.getMoreButton(activity)); // 显示在按钮下方
        } else {
            // With an empty url, 50009 is logged and the method returns before finish, so the page
            // stays open.
            if (TextUtils.isEmpty(DMAdActivity.getUrl(activity))) {
                // 跳转URL为空,跳转异常
                SdkLog.reportError(Messages.landUrlNullAppJumpMsg, 50009, AdConfig.getInstance().getStartTime(), 5);
                return;
            } else {
                // 默认浏览器打开事件
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DMAdActivity.getUrl(activity))); // .ACTION_VIEW 系统内置
                // NEW_TASK lets the viewer start in its own task, and CLEAR_TOP drops activities
                // above an existing instance of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                DMAdActivity.getMenuPopup(activity).dismiss();
            }
            activity.finish(); // 关闭Activity
        }
    }
}
