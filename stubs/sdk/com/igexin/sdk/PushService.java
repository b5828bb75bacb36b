// Stand-in for the Getui (igexin) push SDK: the SDK's service component, which the app switches on
// and off (PushUtils). It does nothing here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
