// Stand-in for the Getui (igexin) push SDK: the SDK's own receiver component, which the app
// switches on and off (PushUtils). It has nothing to receive here.
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
