/*
 * Lets a signed-in doctor replace the account's phone number. The user can pick a country code,
 * types an 11-digit number, asks for a verification code, then submits the number with a 4-digit
 * code. Two text watchers turn the buttons on and off. The get-code button's tag marks a running
 * 60-second countdown, which mHandler drives. Submission goes through PTEngine's user manager, and
 * results come back only on registered message paths: "/doctor/phone/update" triggers a
 * doctor-info reload, and the "/doctor/info/get" reply closes the screen with a success tip.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.system.PhoneParam;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initViews; the listener callbacks use it for strings and tips.
     */
    private Context mContext;

    private TextView mTVCurrentPhone;
    private EditText mNumber;
    private TextView mGetCode;
    private EditText mCode;
    private TextView mChangePhone;
    //选择国家
    private LinearLayout mRlChoseCountry;
    //国家编号 和 区域名称
    private TextView mTVChoseCountryNum;
    private TextView mTVChoseCountryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        initViews();
    }

    private void initViews() {
            mContext = this;
            mRlChoseCountry = (LinearLayout)findViewById(R.id.rl_chose_country);
            mRlChoseCountry.setOnClickListener(this);

            mTVChoseCountryNum = (TextView)findViewById(R.id.tv_chose_country_num);
            mTVChoseCountryName = (TextView)findViewById(R.id.tv_chose_country_name);
            // Defaults to the China entry until onActivityResult replaces both labels with the
            // user's choice.
            mTVChoseCountryName.setText(getString(R.string.china));
            mTVChoseCountryNum.setText(R.string.country_code_china);

            TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
            titleBar.setTitle(R.string.change_phone);
            titleBar.setLeftTool(1);
            titleBar.setOnBackListener(new TitleBar.OnBackListener(){
                @Override
                public void onBack(View v) {
                    finish();
                }
            });

            mTVCurrentPhone = (TextView)findViewById(R.id.current_phone);
            mNumber = (EditText)findViewById(R.id.et_number);
            mGetCode = (TextView)findViewById(R.id.btn_getcode);
            mGetCode.setOnClickListener(this);
            mCode = (EditText)findViewById(R.id.et_code);
            mChangePhone = (TextView)findViewById(R.id.btn_changephone);
            mChangePhone.setOnClickListener(this);

            // Read once at creation, so the current-number label is not refreshed while the screen
            // stays open.
            DoctorInfo doctorInfo = PTEngine.singleton().getConfig().getDoctorInfo();
            mTVCurrentPhone.setText(mContext.getString(R.string.you_current_number) + doctorInfo.getPhone());


            mNumber.addTextChangedListener(new TextWatcher() {

                private int editStart;
                private int editEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Cursor positions are read before trimming so that the character just typed,
                    // the one before the cursor, is the one removed.
                    editStart = mNumber.getSelectionStart();
                    editEnd = mNumber.getSelectionEnd();

                    // Keeps the number to at most 11 characters by cutting the character before
                    // the cursor, writing the text back and restoring the cursor.
                    if (s.length() > 11) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editEnd;
                        mNumber.setText(s);
                        mNumber.setSelection(tempSelection);
                    }

                    // Any length other than 11 disables both buttons. Exactly 11 re-enables only
                    // get-code, and only when no countdown is running (tag is null); the change
                    // button is enabled only by the code watcher.
                    if (s.length() != 11) {
                        mGetCode.setBackgroundResource(R.drawable.login_gray_bg);
                        mGetCode.setClickable(false);
                        mChangePhone.setBackgroundResource(R.drawable.login_gray_bg);
                        mChangePhone.setClickable(false);
                    } else {
                        if(mGetCode.getTag()==null){
                            mGetCode.setBackgroundResource(R.drawable.login_blue_bg);
                            mGetCode.setClickable(true);
                        }
                    }
                }
            });

            mCode.addTextChangedListener(new TextWatcher() {

                private int editStart;
                private int editEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = mCode.getSelectionStart();
                    editEnd = mCode.getSelectionEnd();

                    // Same trimming rule as the number field, with a limit of 4 characters for the
                    // code.
                    if (s.length() > 4) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editEnd;
                        mCode.setText(s);
                        mCode.setSelection(tempSelection);
                    }

                    // Exactly 4 code characters enable the change button whatever the number's
                    // length; a later number edit that leaves a length other than 11 disables it
                    // again.
                    if (s.length() != 4) {
                        mChangePhone.setBackgroundResource(R.drawable.login_gray_bg);
                        mChangePhone.setClickable(false);
                    } else {
                        mChangePhone.setBackgroundResource(R.drawable.login_blue_bg);
                        mChangePhone.setClickable(true);
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {

        // Computed on every click, though only the get-code branch uses it.
        String zoneCode = mTVChoseCountryNum.getText().toString().trim();
        // sent without the "+" the country list gives, as the login screen sends it
        zoneCode = zoneCode.replace("+", "");
        switch (v.getId()){

            case R.id.rl_chose_country:
                Intent intent = new Intent();
                intent.setClass(this, CountryListActivity.class);
                // Request code 1000 is the value onActivityResult checks for.
                startActivityForResult(intent, 1000);
                break;

            case R.id.btn_getcode:
                Message msg = Message.obtain();
                // The countdown starts at 60 and the first tick comes after one second. So the
                // button shows "60s" at about 1 s and "1s" at about 60 s, then resets when the 0
                // message arrives at about 61 s.
                msg.arg1 = 60;
                mHandler.sendMessageDelayed(msg, 1000);
                mGetCode.setBackgroundResource(R.drawable.login_gray_bg);
                mGetCode.setClickable(false);
                // A non-null tag keeps the number watcher from re-enabling the button
                // mid-countdown; the handler clears it at zero.
                mGetCode.setTag(1);

                String phone = mNumber.getText().toString();
                // The number is not trimmed here, unlike in the change branch.
                getCheckPhone(zoneCode, phone);
                break;

            case R.id.btn_changephone:
                // The dialog is shown before validation, so the invalid path must hide it. On the
                // valid path it stays up until a reply arrives on a registered path.
                showWaitDialog();

                PhoneParam phoneParam = new PhoneParam();
                String phoneNum = mNumber.getText().toString().trim();
                // Only the number is checked here; the code is sent as typed, gated only by the
                // 4-character rule in its watcher.
                if(!Utils.isVaildPhonum(phoneNum)){
                    Constant.showTipInfo(this, R.string.str_invalid_phone);
                    hideWaitDialog();
                    break;
                }
                phoneParam.setUid(String.valueOf(PTEngine.singleton().getConfig().getUID()));
                phoneParam.setPhone(phoneNum);
                phoneParam.setCode(mCode.getText().toString());
                // Returns nothing to this screen; the outcome arrives as a message on
                // "/doctor/phone/update".
                PTEngine.singleton().getUserMgr().changePhone(phoneParam);
                break;

            default:
                break;
        }



    }

    private void getCheckPhone(String zoneCode, String phone) {
        PTEngine.singleton().getUserMgr().check(zoneCode, phone);
    }

    /**
     * Each message carries the seconds left in arg1. A non-zero value is shown and arg1 - 1 is
     * posted one second later; zero ends the chain.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                // At the end of the countdown, get-code is enabled for any non-empty number, not
                // only an 11-digit one.
                if (!TextUtils.isEmpty(mNumber.getText().toString())) {
                    mGetCode.setBackgroundResource(R.drawable.login_blue_bg);
                    mGetCode.setClickable(true);
                } else {
                    mGetCode.setBackgroundResource(R.drawable.login_gray_bg);
                    mGetCode.setClickable(false);
                }
                mGetCode.setText(R.string.str_check_code);
                // Clearing the tag lets the number watcher enable the button again.
                mGetCode.setTag(null);
            } else {
                mGetCode.setText(msg.arg1 + "s");
                Message m = Message.obtain();
                m.arg1 = msg.arg1 - 1;
                mHandler.sendMessageDelayed(m, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the queued ticks stops the countdown chain from touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the country list applies; a cancel leaves the current code
        // and name.
        if ((requestCode == 1000)              //判断是哪个请求
                && (resultCode == RESULT_OK)) {
            Bundle bundle = data.getExtras();

            String countryName = bundle.getString("countryName");
            String countryNumber = bundle.getString("countryNumber");

            mTVChoseCountryNum .setText(countryNumber);
            mTVChoseCountryName.setText(countryName);
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // On success the doctor info is reloaded, and the wait dialog stays up until that reply
        // comes.
        registerMsgReceiver("/doctor/phone/update", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    PTEngine.singleton().getUserMgr().getDoctorInfo();
                } else if (isMsgError(msg)) {
                    hideWaitDialog();
                    BaseRes baseRes = (BaseRes) msg.obj;
                    String status = baseRes.getStatus();
                    // Known status codes each map to their own tip; any other error status shows
                    // the generic change_fail tip.
                    if ("E34003".equals(status)) {
                        Constant.showTipInfo(mContext, R.string.phone_used);
                    } else if ("EC000".equals(status)) {
                        Constant.showTipInfo(mContext, R.string.connect_fail);
                    } else if ("E34001".equals(status)) {
                        Constant.showTipInfo(mContext, R.string.checkcode_fail);
                    } else if ("E34002".equals(status)) {
                        Constant.showTipInfo(mContext, R.string.checkcode_overdue);
                    } else {
                        Constant.showTipInfo(mContext, R.string.change_fail);
                    }
                }
            }
        });

        // Reached after a successful update: it closes the dialog, shows the success tip and
        // finishes the screen.
        registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                Constant.showTipInfo(mContext, R.string.change_success);
                finish();
            }
        });
    }

}
