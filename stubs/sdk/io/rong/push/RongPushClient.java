// Stand-in for RongCloud push (io.rong.push.RongPushClient): plain stand-in; there is no push channel
// here, registering only logs.
package io.rong.push;

import android.content.Context;
import android.util.Log;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
        Log.i("RongPushClient", "registerMiPush (stand-in, no push channel)");
    }

    public static void registerHWPush(Context context) {
        Log.i("RongPushClient", "registerHWPush (stand-in, no push channel)");
    }
}
