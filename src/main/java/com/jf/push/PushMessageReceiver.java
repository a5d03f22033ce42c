package com.jf.push;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * The push wrapper's receiver: an app subclasses it and overrides onNotifyMessageArrived and
 * onNotifyMessageOpened; all routing is inherited.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
}
