/*
 * Collects feedback text and sends it through the common manager of the PTEngine singleton when
 * the title bar's send button is pressed. Empty input shows a tip and sends nothing. Otherwise a
 * wait dialog stays up until the reply on "/system/feedback/add" arrives through the receiver
 * registered in onRegisterMsgReceiver. Only a successful reply shows the success tip and closes
 * the screen; any other reply just hides the dialog and leaves the text for another try.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    private EditText mFeedEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        mFeedEt = (EditText) findViewById(R.id.et_feedback);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_feedback);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View view) {
                finish();
            }
        });

        // setRightTool returns the right-side view, which is cast to Button so its label can be
        // set to the send text.
        Button saveBtn = (Button) titleBar.setRightTool(2);
        saveBtn.setText(R.string.str_send);
        titleBar.setOnNextListener(new TitleBar.OnNextListener() {

            @Override
            public void onNext(View view) {
                String feedback = null;
                if (mFeedEt != null) {
                    feedback = mFeedEt.getText().toString().toString();
                }
                // TextUtils.isEmpty is true for both null and "", so a missing field and blank
                // input take the same tip path; whitespace-only text is still sent.
                if (TextUtils.isEmpty(feedback)) {
                    Constant.showTipInfo(FeedbackActivity.this,
                            R.string.str_feedback_content_empty_tip);
                } else {
                    PTEngine.singleton().getCommonMgr().requestAddFeedBack(mFeedEt.getText().toString());
                    showWaitDialog();
                }
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/system/feedback/add", new BaseMsgLooper.OnMsgListener() {

            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (BaseActivity.isMsgOK(msg)) {
                    Constant.showTipInfo(FeedbackActivity.this, R.string.str_feedback_succeed);
                    finish();
                }
            }
        });
    }

}
