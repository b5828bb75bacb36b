// Stand-in for the Xiaomi push SDK: the base of the app's receiver. onReceive hands the message in
// the intent to the matching method: extra "message_type" 1 = pass-through message, 2 = the user
// opened a notification, 3 = command result; extra "key_message" = the MiPushMessage or
// MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;
    public static final int TYPE_COMMAND = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                if (message instanceof MiPushMessage) {
                    onReceivePassThroughMessage(context, (MiPushMessage) message);
                }
                break;
            case TYPE_NOTIFICATION_CLICKED:
                if (message instanceof MiPushMessage) {
                    onNotificationMessageClicked(context, (MiPushMessage) message);
                }
                break;
            case TYPE_COMMAND:
                if (message instanceof MiPushCommandMessage) {
                    onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                }
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
