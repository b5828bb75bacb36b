/*
 * Runs the phone-number and SMS-code login screen. initViews sets the dialing prefix from the
 * device locale and wires the buttons. It also adds two text watchers that cap the phone at 11
 * characters and the code at 4, and turn the code and login buttons on or off. Requesting a code
 * starts a 60-second countdown driven by mHandler. The code button's tag marks that a countdown is
 * running. Login goes through UserMgr, and its reply arrives on "/account/login". That handler
 * asks for the doctor's info, and the "/doctor/info/get" reply opens MainActivity and starts the
 * background fetches.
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
import android.widget.LinearLayout;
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

public class LoginActivity_New extends BaseActivity implements View.OnClickListener{
    private LinearLayout mRlChoseCountry;
    private EditText mETPhone;
    private EditText mETCode;
    private TextView mTVCode;
    private TextView mTVLogin;
    private TextView mTvLaw;
    /**
     * Time in milliseconds of the last Back press that showed the exit tip. It starts at 0, so the
     * first press always shows the tip.
     */
    private long mExitTime;
    private short mPushPlatform = 0;
    private TextView mTVChoseCountryNum;
    private TextView mTVChoseCountryNum2;
    private TextView mTVChoseCountryName;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press shows the tip and stores the time. A second press within 2000 ms
        // finishes the screen and exits the process. For example, presses at 10000 and 11500
        // differ by 1500, so the app exits; a second press at 12500 differs by 2500, so the tip
        // shows again. Other keys go to the superclass.
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Constant.showTipInfo(LoginActivity_New.this, R.string.exit_app);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        initViews();
    }

    private void checkBrand() {
        PushUtils pushUtils = new PushUtils(this);
        Config config = PTEngine.singleton().getConfig();
        if(Build.BRAND.equals("Xiaomi")){
            pushUtils.enableXiaomiPush();
            pushUtils.disableGetuiPush();
            pushUtils.disableHuaweiPush();
            // 注册push服务
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            String regId = MiPushClient.getRegId(this);
            config.setPushClientId(regId);
            mPushPlatform = 3;

        } else if (Build.BRAND.equals("Huawei") || Build.BRAND.equals("honor")) {

            pushUtils.enableHuaweiPush();
            pushUtils.disableGetuiPush();
            pushUtils.disableXiaomiPush();

            com.huawei.android.pushagent.api.PushManager.requestToken(this);
            mPushPlatform = 4;

        } else {
            pushUtils.enableGetuiPush();
            pushUtils.disableXiaomiPush();
            pushUtils.disableHuaweiPush();

            PushManager pushManager = PushManager.getInstance();
            pushManager.initialize(this.getApplicationContext());
            String clientid = pushManager.getClientid(this.getApplicationContext());
            Log.d("clientid = ",""+clientid);
            config.setPushClientId(clientid);
            mPushPlatform = 2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown messages so none run after the screen is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 初始化控件*/
    private void initViews() {
        // Each CountryCodes entry is split on commas: index 0 is the dial number, index 1 is
        // compared with the locale's country, and index 2 is the display name.
        String[] codeArray = getResources().getStringArray(R.array.CountryCodes);

        String countryCode = getResources().getConfiguration().locale.getCountry();
        String countryName = null;
        String countryNum = null;

        // The first matching entry wins. If no entry matches, both countryNum and countryName stay
        // null.
        for(int i = 0; i < codeArray.length; i++){
            String[] country = codeArray[i].split(",");
            if(  country[1].trim().equals(countryCode.trim())){
                countryNum = country[0];
                countryName = country[2];
                break;
            }
        }
        mRlChoseCountry = (LinearLayout) findViewById(R.id.rl_chose_country);
        mRlChoseCountry.setOnClickListener(this);
        mTVChoseCountryNum = (TextView) findViewById(R.id.tv_chose_country_num);
        mTVChoseCountryNum2 = (TextView) findViewById(R.id.tv_chose_country_num2);
        mTVChoseCountryName = (TextView) findViewById(R.id.tv_chose_country_name);
        mTVChoseCountryName.setText(countryName);
        mTVChoseCountryNum2.setText("+" + countryNum);

        mETPhone = (EditText) findViewById(R.id.user_edittext); // 手机号
        mTVCode = (TextView) findViewById(R.id.click_identifying_code_Tv); // 验证码
        mTVCode.setOnClickListener(this);
        mETCode = (EditText) findViewById(R.id.identifying_code_edittext); // 验证码
        mETCode.setOnClickListener(this);

        mTVLogin = (TextView) findViewById(R.id.loginTv); // 登录
        mTVLogin.setOnClickListener(this);

        mTvLaw = (TextView) findViewById(R.id.click_law_Tv); // 法律
        mTvLaw.setOnClickListener(this);

        getIntent();

        mETPhone.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read before any trimming, so the character just before the
                // cursor (the one just typed) can be removed.
                editStart = mETPhone.getSelectionStart();
                editEnd = mETPhone.getSelectionEnd();
                // Past 11 characters, the text from one before the cursor to the selection end is
                // deleted. Setting the text again runs this watcher once more, on the shortened
                // text.
                if (s.length() > 11) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    mETPhone.setText(s);
                    mETPhone.setSelection(tempSelection);
                }
                // Any length other than 11 disables the code button. Login then stays enabled only
                // if the code field already holds 4 characters.
                if (s.length() != 11) {
                    mTVCode.setBackgroundResource(R.drawable.login_gray_bg);  // 验证码
                    mTVCode.setClickable(false);
                    mTVLogin.setBackgroundResource(R.drawable.login_gray_bg); // 登录
                    mTVLogin.setClickable(false);
                    if (mETCode.length() == 4) {
                        mTVLogin.setBackgroundResource(R.drawable.login_blue_bg); // 登录
                        mTVLogin.setClickable(true);
                    } else {
                        mTVLogin.setBackgroundResource(R.drawable.login_gray_bg); // 登录
                        mTVLogin.setClickable(false);
                    }
                } else if(mTVCode.getTag() ==null){
                    mTVCode.setBackgroundResource(R.drawable.login_blue_bg);  // 验证码
                    mTVCode.setClickable(true);
                }

            }
        });

        mETCode.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mETCode.getSelectionStart();
                editEnd = mETCode.getSelectionEnd();
                // The code is capped at 4 characters in the same way as the phone field. Login is
                // enabled exactly when the code is 4 characters long, whatever the phone length.
                if (s.length() > 4) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    mETCode.setText(s);
                    mETCode.setSelection(tempSelection);
                }
                if (s.length() != 4) {
                    mTVLogin.setBackgroundResource(R.drawable.login_gray_bg); // 登录
                    mTVLogin.setClickable(false);
                } else {
                    mTVLogin.setBackgroundResource(R.drawable.login_blue_bg); // 登录
                    mTVLogin.setClickable(true);
                }
            }
        });
    }

    private void initListener() {
        // Called only after a successful login, once MainActivity has started. It asks the
        // managers for the patient list, the assistant and expert doctor lists, and the IM token.
        PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
        PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Assistant);
        PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);

        PTEngine.singleton().getUserMgr().requestIMToken(); // 获取IM Token.
    }

    /**
     * 登录
     * */
    private void loginClick(String areaCode, String phone, String code) {
        // The wait dialog shown here is hidden by the "/account/login" receiver on both success
        // and error.
        showWaitDialog();
        PTEngine.singleton().getUserMgr().login(areaCode, phone, code);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/account/login", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Read before the branch so the error path can both pick the auth call and show
                // the error text.
                String error_code = msg.getData().getString("error_code", null);
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    // Local patient and doctor tables are cleared before the doctor info is
                    // fetched, so rows from an earlier account do not remain.
                    PatientDao.getInstance().deleteAll();
                    DoctorDao.getInstance().deleteAll();
                    UserMgr userMgr = PTEngine.singleton().getUserMgr();
                    userMgr.getDoctorInfo();
                } else if (isMsgError(msg)) {
                    hideWaitDialog();
                    // doAuth runs when no error code came back or the code is "E00005". Any other
                    // code only shows the error through Constant.showError.
                    if (error_code != null) {
                        if (error_code.equals("E00005")) {
                            BaseEngine.singleton().doAuth(); // 获取授权码
                        }
                    } else {
                        BaseEngine.singleton().doAuth(); // 获取授权码
                    }

                    Constant.showError(LoginActivity_New.this, error_code);
                }
            }
        });

        registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                String error_code = msg.getData().getString("error_code", null);
                if (isMsgOK(msg)) {

                    // The push client is registered before Config is checked for a DoctorInfo.
                    UserMgr userMgr = PTEngine.singleton().getUserMgr();
                    userMgr.updatePushClient(LoginActivity_New.this);

                    Intent intent = new Intent();
                    Config config = PTEngine.singleton().getConfig();
                    DoctorInfo doctor = config.getDoctorInfo();
                    // Navigation happens only if Config now holds a DoctorInfo. If it is null, the
                    // screen stays open and no message is shown.
                    if (doctor != null) {
                        aSyncResources();
                        config.setCanLogin(true);
                        intent.setClass(LoginActivity_New.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        initListener();
                    }
                } else {
                    Constant.showError(LoginActivity_New.this, error_code);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The prefix is read from the label with "+" removed, so "+44" becomes "44". Both the code
        // request and the login send it in that form.
        String mCountryNumber = mTVChoseCountryNum2.getText().toString().trim();
        if(mCountryNumber.contains("+")){
            mCountryNumber = mCountryNumber.replace("+","");
        }
        switch (v.getId()) {
            case R.id.rl_chose_country:
                intent.setClass(LoginActivity_New.this, CountryListActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.click_identifying_code_Tv: { // 验证码
                String account = mETPhone.getText().toString().trim();
                // The phone format is checked here only when the prefix equals the
                // country_code_china string. Other prefixes request a code without a format check.
                if (!TextUtils.isEmpty(mCountryNumber) && mCountryNumber.equals(getString(R.string.country_code_china))) {
                    if (!Utils.isVaildPhonum(account)) {
                        Constant.showTipInfo(LoginActivity_New.this, R.string.str_invalid_phone);
                        return;
                    }
                }
                mTVLogin.setBackgroundResource(R.drawable.login_gray_bg); // 登录
                // 更新倒计时
                Message msg = Message.obtain();
                msg.arg1 = 60;
                mHandler.sendMessageDelayed(msg, 1000);
                mTVCode.setBackgroundResource(R.drawable.login_gray_bg); // 验证码
                mTVCode.setClickable(false);
                // A non-null tag tells the phone watcher not to re-enable the code button while
                // the countdown runs.
                mTVCode.setTag(1);
                getCheckPhone(mCountryNumber,account);
                break;
            }
            case R.id.loginTv: { // 登录
                String account = mETPhone.getText().toString().trim();
                String code = mETCode.getText().toString().trim();
                // Checks run in order: empty phone, then invalid format (here for every prefix),
                // then empty code. The first failure shows a tip and stops.
                if (TextUtils.isEmpty(account)) {
                    Constant.showTipInfo(LoginActivity_New.this, R.string.str_input_phone_tip);
                    return;
                } else if (!Utils.isVaildPhonum(account)) {
                    Constant.showTipInfo(LoginActivity_New.this, R.string.str_invalid_phone);
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    Constant.showTipInfo(LoginActivity_New.this, R.string.str_input_check_code_tip);
                    return;
                }
                // 登录
                loginClick(mCountryNumber, account, code);
                break;
            }
            case R.id.click_law_Tv: { // 法律
                // Opens the service agreement page: the URL goes in "web_url", and "web_type" is
                // set to 0.
                intent.setClass(LoginActivity_New.this, WebActivity.class);

                intent.putExtra("web_url", Constant.SERVICE_URL);
                intent.putExtra("web_type", 0);
                Log.d("LoginActivity服务协议:",Constant.SERVICE_URL);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getCheckPhone(String countryNumber,String account) {
        UserMgr userMgr = PTEngine.singleton().getUserMgr();
        userMgr.check(countryNumber,account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 206 with data, the returned intent itself is redirected to MainActivity, and
        // canLogin is set before starting it.
        if (requestCode == 206) {
            if (data != null) {
                data.setClass(LoginActivity_New.this, MainActivity.class);
                Config config = PTEngine.singleton().getConfig();
                config.setCanLogin(true);
                startActivity(data);
                finish();
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            final String countryName = bundle.getString("countryName");
            final String countryNumber = bundle.getString("countryNumber");
            mTVChoseCountryNum.setText(countryNumber);
            mTVChoseCountryNum2.setText(countryNumber);
            mTVChoseCountryName.setText(countryName);
        }
    }

    // Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // At zero the label is restored and the tag cleared. The code button is enabled if the
            // phone field is non-empty, whatever its length.
            if (msg.arg1 == 0) {
                if (!TextUtils.isEmpty(mETPhone.getText().toString())) {
                    mTVCode.setBackgroundResource(R.drawable.login_blue_bg);
                    mTVCode.setClickable(true);
                } else {
                    mTVCode.setBackgroundResource(R.drawable.login_gray_bg);
                    mTVCode.setClickable(false);
                }
                mTVCode.setText(R.string.str_check_code);
                mTVCode.setTag(null);
                return;
            }
            mTVCode.setText(msg.arg1 + "s");
            Message m = Message.obtain();
            m.arg1 = msg.arg1 - 1;
            mHandler.sendMessageDelayed(m, 1000);
        }
    };
}
