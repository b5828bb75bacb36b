// Stand-in for the Xiaomi push SDK. There is no Xiaomi push service here: registerPush gives this
// installation a registration id at once (made once, kept in the "mipush" preferences) and
// getRegId returns it; no message is ever pushed. Messages reach the app's PushMessageReceiver only
// as broadcasts that a test or driver sends (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_REG_ID, null) == null) {
            sp.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
