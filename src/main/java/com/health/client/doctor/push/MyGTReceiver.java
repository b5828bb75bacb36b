package com.health.client.doctor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.push.PushInfo;
import com.igexin.sdk.PushConsts;

import java.io.UnsupportedEncodingException;

/**
 * Receives Getui broadcasts: the client id, and pass-through messages, whose JSON payload is a
 * PushInfo that PushUtils posts as a notification.
 */
public class MyGTReceiver extends BroadcastReceiver {

    private static final String TAG = "GTReceiver---";
    private static final String PREFERENCE_FILE = "push_message";
    private static final String KEY_MESSAGE_NUM = "message_num";

    private Gson mGson = GsonUtil.createGson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA: {
                // 透传消息
                byte[] payload = bundle.getByteArray("payload");
                String messageid = bundle.getString("messageid");
                if (payload == null) {
                    break;
                }
                String data;
                try {
                    data = new String(payload, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    break;
                }
                Log.d(TAG, "收到一条Push消息： " + data);
                PushInfo pushInfo = mGson.fromJson(data, PushInfo.class);
                // showMsgType unboxes the type, so a payload without one is dropped here.
                if (pushInfo == null || pushInfo.getType() == null) {
                    break;
                }
                SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
                int messageNum = sp.getInt(KEY_MESSAGE_NUM, 0) + 1;
                sp.edit().putInt(KEY_MESSAGE_NUM, messageNum).commit();
                PushUtils pushUtils = new PushUtils(context);
                pushUtils.showMsgType(context, messageid, messageNum, sp, pushInfo);
                break;
            }
            case PushConsts.GET_CLIENTID: {
                String clientid = bundle.getString("clientid");
                if (clientid != null) {
                    PTEngine.singleton().getConfig().setPushClientId(clientid);
                    Log.d(TAG, "clientid = " + clientid);
                }
                break;
            }
            default:
                break;
        }
    }
}
