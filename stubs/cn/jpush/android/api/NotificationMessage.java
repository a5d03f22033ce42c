package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK's NotificationMessage (the SDK is not served): a notification
 * handed to JPushMessageReceiver, with the one field the app reads.
 */
public class NotificationMessage {
    /** The notification's extras as JSON text, such as {"linkUrl": "https://..."}. */
    public String notificationExtras;
}
