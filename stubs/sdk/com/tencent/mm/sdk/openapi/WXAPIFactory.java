// Stand-in for the WeChat Open SDK. There is no WeChat app on this host, so the API object plays
// its part in the plainest way: sendReq accepts a well-formed SendMessageToWX.Req and answers at
// once the way WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the answer
// in the intent's extras (ERR_OK, or ERR_COMM for a request without content); handleIntent reads
// that answer and hands it to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";
    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }

    private static class WXApiImpl implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApiImpl(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
            boolean wellFormed = sendReq.message != null && sendReq.message.mediaObject != null;
            Log.i(TAG, "sendReq app=" + mAppId + " scene=" + sendReq.scene + " transaction=" + req.transaction
                    + (wellFormed ? "" : " (no content)"));

            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putInt(EXTRA_COMMAND, COMMAND_SENDMESSAGE_TO_WX);
            extras.putInt("_wxapi_baseresp_errcode", wellFormed ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
            extras.putString("_wxapi_baseresp_transaction", req.transaction);
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no WXEntryActivity", e);
                return false;
            }
            return wellFormed;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
