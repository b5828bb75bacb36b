// Stand-in for RongCloud push (io.rong.push.notification.PushMessageReceiver): plain stand-in. Nothing
// here broadcasts push notifications; a broadcast with the actions below and the extras conversationType,
// targetId, targetUserName, senderId, pushContent, pushData is handed to the two callbacks.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(
                Conversation.ConversationType.fromName(intent.getStringExtra("conversationType")),
                intent.getStringExtra("targetId"), intent.getStringExtra("targetUserName"),
                intent.getStringExtra("senderId"), intent.getStringExtra("pushContent"),
                intent.getStringExtra("pushData"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }
}
