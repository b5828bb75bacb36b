// Stand-in for the Tencent QQ Open SDK. There is no QQ app on this host: a share with a target
// URL is taken as done and reported to onComplete with {"ret":0} (as QQ answers), one without
// is reported to onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "Tencent";
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", params, listener);
    }

    private void share(String where, Bundle params, IUiListener listener) {
        String url = params == null ? null : params.getString("targetUrl");
        Log.i(TAG, "share to " + where + " app=" + mAppId + " url=" + url);
        if (listener == null) {
            return;
        }
        if (url == null || url.length() == 0) {
            listener.onError(new UiError(-6, "传入参数有误!", "targetUrl is empty"));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            // cannot happen for a plain int
        }
        listener.onComplete(response);
    }
}
