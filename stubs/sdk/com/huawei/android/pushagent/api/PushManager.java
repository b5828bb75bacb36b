// Stand-in for the Huawei push SDK. There is no Huawei push agent here: requestToken gives this
// installation a token (made once, kept in the "hwpush" preferences) and delivers it the way the
// agent does, as a REGISTRATION broadcast to the app's own package, which reaches the app's
// PushEventReceiver.onToken when the manifest declares that receiver for the action.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "hwpush";
    private static final String KEY_TOKEN = "token";

    public static void requestToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", token.getBytes(Charset.forName("UTF-8")));
        intent.putExtra("belongId", "1");
        context.sendBroadcast(intent);
    }
}
