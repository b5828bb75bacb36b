/*
 * RongIM push receiver that logs arriving notifications and leaves both arrival and click handling
 * to the SDK.
 */
package com.health.client.doctor.im;

import android.content.Context;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云的消息
 */
public class ImNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e("pushNotificationMessage", pushNotificationMessage.toString());

        // Returning false lets the SDK show its default notification.
        return false;
    }

    //处理消息的点击事件

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

        // Returning false keeps the SDK's default click behavior.
        return false;

    }
}
