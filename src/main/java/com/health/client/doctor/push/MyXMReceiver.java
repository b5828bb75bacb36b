/*
 * Turns push SDK callbacks into app actions: both message callbacks first run the content through
 * parse and drop the message when it gives null. A pass-through message raises a counter stored in
 * the "push_message" preferences before PushUtils shows it. A clicked notification is handed to
 * PushUtils to open its screen. A successful register result stores its first argument as the push
 * client id in the engine config.
 */
package com.health.client.doctor.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.push.PushInfo;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives Xiaomi push callbacks. A pass-through message is posted as a notification by
 * PushUtils; an opened notification jumps to its screen; a register result stores the regId.
 * Message contents are PushInfo JSON.
 */
public class MyXMReceiver extends PushMessageReceiver {

    private static final String TAG = "XMReceiver---";
    private static final String PREFERENCE_FILE = "push_message";
    private static final String KEY_MESSAGE_NUM = "message_num";

    private Gson mGson = GsonUtil.createGson();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d(TAG, "收到一条Push消息： " + message.getContent());
        PushInfo pushInfo = parse(message);
        if (pushInfo == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The counter starts from 0 when the key is missing, so the first message gets 1 and the
        // next 2; the new value is passed on as messageNum.
        int messageNum = sp.getInt(KEY_MESSAGE_NUM, 0) + 1;
        // commit writes synchronously, so the raised count is already stored when showMsgType gets
        // the same preferences object.
        sp.edit().putInt(KEY_MESSAGE_NUM, messageNum).commit();
        PushUtils pushUtils = new PushUtils(context);
        pushUtils.showMsgType(context, message.getMessageId(), messageNum, sp, pushInfo);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushInfo pushInfo = parse(message);
        if (pushInfo == null) {
            return;
        }
        PushUtils pushUtils = new PushUtils(context);
        pushUtils.pushMsgJump(pushInfo);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // Only a register command with result code 0 and at least one argument counts; any other
        // command or a failure leaves the stored client id unchanged.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && arguments != null && arguments.size() > 0) {
            PTEngine.singleton().getConfig().setPushClientId(arguments.get(0));
            Log.d(TAG, "regId = " + arguments.get(0));
        }
    }

    /**
     * PushUtils unboxes the type, so a message without one gives null.
     */
    private PushInfo parse(MiPushMessage message) {
        if (message.getContent() == null) {
            return null;
        }
        // Gson gives null for empty content, which the next check turns into a dropped message.
        PushInfo pushInfo = mGson.fromJson(message.getContent(), PushInfo.class);
        if (pushInfo == null || pushInfo.getType() == null) {
            return null;
        }
        return pushInfo;
    }
}
