/*
 * Entry screen for a patient's anti-aging care: it reads the patient ID and patient info from the
 * launching intent and, when the program row is tapped, opens AntiAgingProgramListActivity with
 * both values under the same extra keys.
 */
package com.health.client.doctor.myHealth.antiage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.doctor.R;
import com.health.core.domain.user.UserInfo;

/**
 * 抗衰
 */
public class AntiAgingActivity extends BaseActivity {

    @BindView(R.id.tv_anti_aging_program_title)
    TextView mTvAntiAgingProgramTitle;
    @BindView(R.id.tv_anti_aging_program_desc)
    TextView mTvAntiAgingProgramDesc;
    @BindView(R.id.rl_anti_aging_program)
    RelativeLayout mRlAntiAgingProgram;
    boolean isExist = false;
    private String mPatientId;
    private UserInfo mPatientInfo;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_aging);
        // Must follow setContentView, because the views are found in the layout it inflates.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        Intent intent = getIntent();
        mPatientId = intent.getStringExtra("patient_id");
        mPatientInfo = (UserInfo) intent.getSerializableExtra("patient_info");
    }



    @OnClick(R.id.rl_anti_aging_program)
    public void onClick() {
        // Either extra may be null if the launching intent lacked it; it is passed on as is.
        Intent intent = new Intent(AntiAgingActivity.this,AntiAgingProgramListActivity.class);
        intent.putExtra("patient_id", mPatientId);
        intent.putExtra("patient_info", mPatientInfo);
        startActivity(intent);
    }
}
