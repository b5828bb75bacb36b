/*
 * Runs the doctor login screen, where the user signs in with a phone number and an SMS code. Two
 * text watchers cap the inputs at 11 and 4 characters and switch the code and login buttons
 * between clickable blue and inert grey. The code button starts a 60-second countdown driven by
 * mHandler, and the button's tag marks that a countdown is running. Requests go through the
 * engine's user manager, and their replies arrive as messages on "/account/login" and then
 * "/doctor/info/get". A successful profile reply opens MainActivity.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.push.PushUtils;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.doctor.DoctorInfo;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText fvPhone, fvPassword;
	private TextView fvLogin, fvCheckCode;
	/**
	 * Written only in checkBrand, which sets 3, 4 or 2 depending on the device brand; it stays 0
	 * until that runs.
	 */
	private short mPushPlatform=0;
	/**
	 * Drives the countdown, where arg1 is the seconds left. A nonzero value shows "Ns" and posts
	 * arg1-1 one second later, so a start of 60 ticks 60, 59 … 1 and then 0. At 0 the label and
	 * tag are reset, and the button is re-enabled only if the phone field is non-empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				if (!TextUtils.isEmpty(fvPhone.getText().toString())){
					fvCheckCode.setBackgroundResource(R.drawable.login_blue_bg);
					fvCheckCode.setClickable(true);
				}else{
					fvCheckCode.setBackgroundResource(R.drawable.login_gray_bg);
					fvCheckCode.setClickable(false);
				}
				fvCheckCode.setText(R.string.str_check_code);
				fvCheckCode.setTag(null);
			} else {
				fvCheckCode.setText(msg.arg1 + "s");
				Message m = Message.obtain();
				m.arg1 = msg.arg1 - 1;
				mHandler.sendMessageDelayed(m, 1000);
			}
		}
	};
	private TextView mTvLaw;

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first press always shows the tip and records the time.
			// A second press within 2000 ms finishes and ends the process; for example, presses at
			// 0 and 1500 ms exit, but presses at 0 and 2500 ms just show the tip again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Constant.showTipInfo(this, R.string.exit_app);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		}else{
			// Keys other than a back press fall through to default handling, and its result is
			// returned.
			flag = super.onKeyDown(keyCode,event);
		}
		return flag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}
	//判断设备，是否使用高优先级的小米推送服务
	private void checkBrand(){
		PushUtils pushUtils = new PushUtils(this);
		Config config = PTEngine.singleton().getConfig();
		if (Build.BRAND.equals("Xiaomi")){ // 判断手机系统的制造商
			pushUtils.enableXiaomiPush();
			pushUtils.disableGetuiPush();
			pushUtils.disableHuaweiPush();
			//注册push服务
			MiPushClient.registerPush(this,"YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			//获取regId
			String regId = MiPushClient.getRegId(this);
			config.setPushClientId(regId);
			mPushPlatform = 3;
		}else if(Build.BRAND.equals("Huawei")||Build.BRAND.equals("honor")){
			pushUtils.enableHuaweiPush();
			pushUtils.disableGetuiPush();
			pushUtils.disableXiaomiPush();
			//调用Push接口获取通道号
			com.huawei.android.pushagent.api.PushManager.requestToken(this);
			mPushPlatform = 4;
		}
		else{
			pushUtils.enableGetuiPush();
			pushUtils.disableXiaomiPush();
			pushUtils.disableHuaweiPush();
			PushManager gtPushManager = PushManager.getInstance();
			gtPushManager.initialize(getApplicationContext());
			String clientid = gtPushManager.getClientid(getApplicationContext());
			Log.d("clientid = ",clientid+"");
			config.setPushClientId(clientid);
			mPushPlatform = 2;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so none of them touch views after destruction; mHandler is
		// null from here on.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	private void initViews(){
		fvPhone = (EditText) findViewById(R.id.user_edittext);
		fvCheckCode = (TextView) findViewById(R.id.click_identifying_code_Tv);
		fvCheckCode.setOnClickListener(this);
		fvPassword = (EditText) findViewById(R.id.identifying_code_edittext);
		fvPassword.setOnClickListener(this);
		fvLogin = (TextView) findViewById(R.id.loginTv);
		fvLogin.setOnClickListener(this);
		mTvLaw = (TextView) findViewById(R.id.click_law_Tv);
		mTvLaw.setOnClickListener(this);

		getIntent();

		fvPhone.addTextChangedListener(new TextWatcher() {
			private int editStart ;
			private int editEnd;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = fvPhone.getSelectionStart();
				editEnd = fvPhone.getSelectionEnd();
				// A twelfth character is removed again, because the watcher deletes the character
				// before the cursor. Calling setText re-enters this watcher with the shortened
				// text, so the checks below run on it.
				if (s.length() > 11) {
					s.delete(editStart-1, editEnd);
					int tempSelection = editEnd;
					fvPhone.setText(s);
					fvPhone.setSelection(tempSelection);
				}
				// Any length other than 11 greys out the code button. The login button then
				// depends only on the code field and becomes clickable when it holds exactly 4
				// characters.
				if(s.length()!=11){
					fvCheckCode.setBackgroundResource(R.drawable.login_gray_bg);
					fvCheckCode.setClickable(false);

					fvLogin.setBackgroundResource(R.drawable.login_gray_bg);
					fvLogin.setClickable(false);
					if (fvPassword.length() == 4){
						fvLogin.setBackgroundResource(R.drawable.login_blue_bg);
						fvLogin.setClickable(true);
					}else{
						fvLogin.setBackgroundResource(R.drawable.login_gray_bg);
						fvLogin.setClickable(false);
					}
				}else{
					// At exactly 11 characters the code button is re-enabled only when no
					// countdown tag is set, so finishing the number during a countdown leaves it
					// locked.
					if(fvCheckCode.getTag() == null){
						fvCheckCode.setBackgroundResource(R.drawable.login_blue_bg);
						fvCheckCode.setClickable(true);
					}
				}
			}
		});
		fvPassword.addTextChangedListener(new TextWatcher() {
			private int editStart ;
			private int editEnd;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = fvPassword.getSelectionStart();
				editEnd = fvPassword.getSelectionEnd();
				// Same trimming as the phone field with a limit of 4. The login button is
				// clickable exactly when the code has 4 characters, whatever the phone field
				// holds.
				if (s.length() > 4) {
					s.delete(editStart-1, editEnd);
					int tempSelection = editEnd;
					fvPassword.setText(s);
					fvPassword.setSelection(tempSelection);
				}
				if(s.length()!=4){
					fvLogin.setBackgroundResource(R.drawable.login_gray_bg);
					fvLogin.setClickable(false);
				}else{
					fvLogin.setBackgroundResource(R.drawable.login_blue_bg);
					fvLogin.setClickable(true);
				}
			}
		});
	}
	private void initListener(){
		// Called after the profile reply to preload the patient list, both the assistant and
		// expert doctor lists, and an IM token. Each request is fired without waiting on the
		// others.
		PTEngine.singleton().getPatientMgr().getPatientList(0, true);
		PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Assistant);
		PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);
		PTEngine.singleton().getUserMgr().requestIMToken();
	}
	private long mExitTime;
	private void loginClick(String phone,String checkCode) {

		// The wait dialog stays up until the "/account/login" reply hides it.
		showWaitDialog();
		PTEngine.singleton().getUserMgr().login("",phone, checkCode);

	}

	@Override
	public void onRegisterMsgReceiver() {
		registerMsgReceiver("/account/login", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				// On success, cached patient and doctor rows are cleared before the doctor profile
				// is requested; its reply comes back on "/doctor/info/get". On error, doAuth runs
				// when no error code is present or the code equals the one checked here, and the
				// error is shown in both cases.
				String errorCode = msg.getData()
						.getString("error_code", null);
				hideWaitDialog();
				if (isMsgOK(msg)) {
					PatientDao.getInstance().deleteAll();
					DoctorDao.getInstance().deleteAll();
					UserMgr userMgr = PTEngine.singleton().getUserMgr();
					userMgr.getDoctorInfo();
				} else if (isMsgError(msg)) {
					hideWaitDialog();
					if(errorCode!=null){
						if(errorCode.equals("E00005")){
							BaseEngine.singleton().doAuth();
						}
					}else{
						BaseEngine.singleton().doAuth();
					}
					Constant.showError(LoginActivity.this,
							errorCode);
				}
			}
		});

		registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
			public void onMsg(Message msg) {
				// On success the push client is registered first. If Config then holds doctor
				// info, resources are synced, login is flagged as allowed and MainActivity
				// replaces this screen. initListener runs whether or not that info exists.
				hideWaitDialog();
				String errorCode = msg.getData().getString("error_code", null);
				if (isMsgOK(msg)) {
					UserMgr userMgr = PTEngine.singleton().getUserMgr();
					userMgr.updatePushClient(LoginActivity.this);

					Intent intent = new Intent();
					Config config = PTEngine.singleton().getConfig();
					DoctorInfo info = config.getDoctorInfo();
					if(info!=null){
						aSyncResources();
						config.setCanLogin(true);
						intent.setClass(LoginActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}
					initListener();
				} else {
					Constant.showError(LoginActivity.this,errorCode);
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginTv:
				// The checks run in order (empty phone, phone format, empty code) and stop at the
				// first failure with its tip. loginClick runs only when all three pass.
				String mobile  = fvPhone.getText().toString().trim();
				String code  =fvPassword.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)){
					Constant.showTipInfo(LoginActivity.this,
							R.string.str_input_phone_tip);
					break;
				}
				if (!Utils.isVaildPhonum(mobile)) {
					Constant.showTipInfo(LoginActivity.this,
							R.string.str_invalid_phone);
					break;
				}
				if (TextUtils.isEmpty(code)){
					Constant.showTipInfo(LoginActivity.this,
							R.string.str_input_check_code_tip);
					break;
				}
				loginClick(mobile, code);
				break;
			case R.id.click_identifying_code_Tv:
				String phone = fvPhone.getText().toString().trim();
				if (!Utils.isVaildPhonum(phone)) {
					Constant.showTipInfo(LoginActivity.this,
							R.string.str_invalid_phone);
					break;
				}
				// A tag of 1 marks the countdown as active, and the phone watcher reads it. The
				// first tick arrives after one second and shows "60s"; the code request is sent at
				// the same time.
				fvLogin.setBackgroundResource(R.drawable.login_gray_bg);
				Message msg = Message.obtain();
				msg.arg1 = 60;
				mHandler.sendMessageDelayed(msg, 1000);
				fvCheckCode.setBackgroundResource(R.drawable.login_gray_bg);
				fvCheckCode.setClickable(false);
				fvCheckCode.setTag(1);
				getCheckPhone(phone);
				break;
			case R.id.click_law_Tv:
				// Opens the service agreement in WebActivity, passing its URL and a web_type of 0.
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("web_url", Constant.SERVICE_URL);
				intent.putExtra("web_type", 0);
				Log.d("LoginActivity服务协议:",Constant.SERVICE_URL);
				startActivity(intent);
			default:
				break;
		}
	}
	public void getCheckPhone(String phone){
		PTEngine.singleton().getUserMgr().check("",phone);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 206 with a returned intent, that same intent is redirected to MainActivity
		// after login is flagged as allowed. A null intent leaves this screen open.
		if(requestCode == 206){
			if(data!=null){
				data.setClass(this,MainActivity.class);
				PTEngine.singleton().getConfig().setCanLogin(true);
				startActivity(data);
				finish();
			}
		}
	}
}
