package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush Android SDK's JPushMessageReceiver (the SDK is not served). A notification
 * event arrives as a broadcast: action ACTION_NOTIFICATION_ARRIVED or ACTION_NOTIFICATION_OPENED
 * (tapped), with the notification's extras JSON in EXTRA_NOTIFICATION_EXTRAS; onReceive routes it to
 * onNotifyMessageArrived or onNotifyMessageOpened.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_ARRIVED = "cn.jpush.android.intent.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_EXTRAS = "cn.jpush.android.NOTIFICATION_EXTRAS";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRAS);
        if (ACTION_NOTIFICATION_ARRIVED.equals(intent.getAction())) {
            onNotifyMessageArrived(context, message);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
