/*
 * Receives the WeChat SDK's callbacks: onCreate builds the API object and passes the launching
 * intent to handleIntent with this activity as the handler, and the SDK answers through onResp.
 * onResp turns the response error code into a localized message, shows it as a short toast and
 * closes the activity, while onReq ignores incoming requests.
 */
package com.health.client.doctor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//通过WXAPIFactory工厂，获取IWXAPI的实例  
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		mApi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	
	/** 
     * 第三方向微信终端发送一个消息，微信终端回应第三方应用程序时，回调该方法 
     * onResp里回调的内容就是请求结果 
     */
	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Only success, user cancel and auth denied get their own strings; every other code falls
		// to the unknown message.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = getString(R.string.errcode_success);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = getString(R.string.errcode_cancel);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = getString(R.string.errcode_deny);
				break;
			default:
				result = getString(R.string.errcode_unknown);
				break;
		}
		
		ToastUtil.showShort(this, result);
		// The activity never sets a layout, so it closes right after the toast.
		finish();
	}
}
