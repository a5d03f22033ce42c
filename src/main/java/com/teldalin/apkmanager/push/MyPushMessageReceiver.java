/*
 * Handles push notification callbacks: arrival only runs the base receiver, while opening a
 * notification also parses its extras string as JSON into a PushBean and opens that bean's linkUrl
 * in a web view.
 */
package com.teldalin.apkmanager.push;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

import com.jf.push.PushMessageReceiver;
import com.teldalin.apkmanager.utility.IntentUtils;
import com.teldalin.commonlib.utility.JsonUtils;

public class MyPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MyPushMessageReceiver";

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        // Runs after the base receiver has handled the opened notification.
        clickMessage(context, notificationMessage.notificationExtras);
    }

    /**
     * 点击消息干的事
     * @param context
     * @param extras
     */
    private void clickMessage(Context context, String extras){
        // If extras is null or not valid JSON, or the parse returns null, the exception is caught
        // and only printed, so opening the notification does nothing more.
        try {
            PushBean pushBean = JsonUtils.parseJson(PushBean.class, extras);
            IntentUtils.goToWebView(context, pushBean.linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
