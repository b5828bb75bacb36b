/*
 * Lets the user edit a consultation's title, goals and description and sends the edit to the
 * consult manager. On create, it reuses the manager's cached ConsultInfo when its id equals the
 * "consult_id" extra. Otherwise it requests the info by id and waits for "/consult/info/get" to
 * fill the fields. Saving builds a new ConsultInfo from the fields and carries over image data and
 * creation time from the cached one when the ids match. It then finishes with RESULT_OK without
 * waiting for any reply to the update.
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
import com.health.core.domain.consult.ConsultInfo;

/**
 * 编辑预约（会诊）信息：主题、会诊目的、病历描述。
 * 由 ConsultInfoActivity 以 requestCode 213 启动，extras: "consult_id"（以及 patient_id、id、tag）。
 * 保存后返回 RESULT_OK，调用方重新获取详情。
 */
public class ConsultAddActivity extends BaseActivity {

    /**
     * Holds the "consult_id" extra, or null when the extra is absent. In that case
     * TextUtils.equals only matches a cached info whose id is also null.
     */
    private String mConsultId;
    private EditText mEtTitle;
    private EditText mEtGoals;
    private EditText mEtDescr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_add);
        mConsultId = getIntent().getStringExtra("consult_id");
        initViews();

        ConsultInfo info = PTEngine.singleton().getConsultMgr().getConsultInfo();
        // TextUtils.equals accepts null on either side. The id check keeps a cached info for a
        // different consultation out of the form.
        if (info != null && TextUtils.equals(info.getId(), mConsultId)) {
            setInfo(info);
        } else {
            PTEngine.singleton().getConsultMgr().requestConsultById(mConsultId);
            // The receiver for "/consult/info/get" closes this dialog, whether or not the request
            // succeeded.
            showWaitDialog();
        }
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_consult_edit_title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        Button saveBtn = (Button) titleBar.setRightTool(2);
        saveBtn.setText(R.string.save);
        titleBar.setOnNextListener(new TitleBar.OnNextListener() {
            @Override
            public void onNext(View v) {
                save();
            }
        });

        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtGoals = (EditText) findViewById(R.id.et_goals);
        mEtDescr = (EditText) findViewById(R.id.et_descr);
    }

    /**
     * Goals are stored joined with "、" (ConsultInfoActivity splits them so); here one goal a line.
     */
    private void setInfo(ConsultInfo info) {
        mEtTitle.setText(info.getTitle() == null ? "" : info.getTitle());
        // Stored goals "a、b" show as two lines, "a" and "b".
        mEtGoals.setText(info.getGoals() == null ? "" : info.getGoals().replace("、", "\n"));
        mEtDescr.setText(info.getDescr() == null ? "" : info.getDescr());
    }

    private void save() {
        String title = mEtTitle.getText().toString().trim();
        // The title is required. An empty or blank title shows the hint, and the screen stays open
        // without sending anything.
        if (TextUtils.isEmpty(title)) {
            Constant.showTipInfo(this, R.string.str_consult_subject_hint);
            return;
        }
        StringBuilder goals = new StringBuilder();
        // Lines are trimmed and blank lines dropped, so "a\n\n b " is saved as "a、b". An empty
        // field saves an empty string.
        for (String line : mEtGoals.getText().toString().split("\n")) {
            String goal = line.trim();
            if (!TextUtils.isEmpty(goal)) {
                if (goals.length() > 0) {
                    goals.append("、");
                }
                goals.append(goal);
            }
        }

        ConsultInfo old = PTEngine.singleton().getConsultMgr().getConsultInfo();
        ConsultInfo info = new ConsultInfo();
        info.setId(mConsultId);
        // The new object starts empty, so without this the update would carry no images or
        // creation time. If the cache is missing or has another id, both stay unset.
        if (old != null && TextUtils.equals(old.getId(), mConsultId)) {
            info.setImageData(old.getImageData());
            info.setCreatedTime(old.getCreatedTime());
        }
        info.setTitle(title);
        info.setGoals(goals.toString());
        info.setDescr(mEtDescr.getText().toString().trim());
        // The reply is not awaited: the success tip, RESULT_OK and finish all follow right after
        // the request is sent.
        PTEngine.singleton().getConsultMgr().requestConsultInfoUpdate(info);

        Constant.showTipInfo(this, R.string.str_success_save);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/consult/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                // Fields are filled only on success, and only if the manager now holds an info;
                // otherwise the form stays as it was.
                if (isMsgOK(msg)) {
                    ConsultInfo info = PTEngine.singleton().getConsultMgr().getConsultInfo();
                    if (info != null) {
                        setInfo(info);
                    }
                }
            }
        });
    }
}
