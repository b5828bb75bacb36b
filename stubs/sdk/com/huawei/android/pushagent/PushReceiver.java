// Stand-in for the Huawei push SDK: the base receiver that turns the push agent's broadcasts into
// calls. Actions and extras:
//   ACTION_REGISTRATION: "device_token" (byte[], UTF-8) -> onToken(context, token, extras)
//   ACTION_RECEIVE:      "msg_data" (byte[])            -> onPushMsg(context, msg, extras)
//   ACTION_EVENT:        "event_type" (an Event name)   -> onEvent(context, event, extras)
// Here the only sender is PushManager.requestToken (and tests).
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                onToken(context, new String(token, Charset.forName("UTF-8")), extras);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        } else if (ACTION_EVENT.equals(action)) {
            String type = intent.getStringExtra("event_type");
            for (Event event : Event.values()) {
                if (event.name().equals(type)) {
                    onEvent(context, event, extras);
                }
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
