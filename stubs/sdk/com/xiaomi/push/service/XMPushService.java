// Stand-in for the Xiaomi push SDK: its service component, which the app switches on and off
// (PushUtils). It does nothing here.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
