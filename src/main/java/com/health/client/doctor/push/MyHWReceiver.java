/*
 * Handles callbacks from the com.huawei pushagent SDK. onToken stores the registration token as
 * the engine config's push client id, and onPushMsg only logs a pass-through payload decoded as
 * UTF-8. When a notification is opened or one of its buttons clicked, onEvent cancels that
 * notification, parses the "pushMsg" extra from JSON into PushInfo with the shared Gson, and hands
 * it to PushUtils.pushMsgJump to open the matching screen. Plugin report events are only logged,
 * and every event is then passed on to the superclass.
 */
package com.health.client.doctor.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.push.PushInfo;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class MyHWReceiver extends PushEventReceiver {

    /**
     * One Gson from GsonUtil, reused for every clicked notification instead of being built per
     * event.
     */
    private Gson mGson = GsonUtil.createGson();
    private Handler handler;


    public void showPushMessage(final int type, final String msg) {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message = handler.obtainMessage();
                message.what = type;
                message.obj = msg;
                handler.sendMessageDelayed(message, 1);
            }
        };
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        PTEngine.singleton().getConfig().setPushClientId(token);
        Log.e("HWToken-----", token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // 透传消息
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.d("HWReceiver---", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // The id defaults to 0 when the extra is absent, and 0 is treated as no notification
            // to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            Log.d("HWReceiver---", content);
            //解析Gson
            PushInfo pushInfo = mGson.fromJson(content, PushInfo.class);
            PushUtils pushUtils = new PushUtils(context);
            pushUtils.pushMsgJump(pushInfo);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int TYPE_LBS = 1;
            final int TYPE_TAG = 2;
            // A reportType of 1 or 2 picks the log prefix and anything else leaves it empty, so a
            // successful type-2 report logs "TAG report result :true".
            int tokenType = extras.getInt("reportType", -1);
            boolean isSucceed = extras.getBoolean("isReportSuccess", false);
            String content = "";
            if (TYPE_LBS == tokenType) {
                content = "LBS report result :";
            } else if (TYPE_TAG == tokenType) {
                content = "TAG report result :";
            }
            Log.d("HWReceiver---", content + isSucceed);
        }
        super.onEvent(context, event, extras);
    }
}
