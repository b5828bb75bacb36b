/*
 * Shows a patient's health program row and, when tapped, opens the anti-aging program list for the
 * same patient. onCreate inflates the layout, binds the views, then init reads the patient id and
 * info from the launching intent and fires a health care existence request. onClick passes both
 * patient extras on to the list screen, but only while isExist is true.
 */
package com.health.client.doctor.myHealth.healthCare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.antiage.AntiAgingProgramListActivity;
import com.health.core.domain.user.UserInfo;

/**
 * 健康项目Activity
 */

public class HealthCareActivity extends BaseActivity {

    @BindView(R.id.tv_health_program_title)
    TextView mTvHealthProgramTitle;
    @BindView(R.id.tv_health_program_value)
    TextView mTvHealthProgramValue;
    @BindView(R.id.rl_health_program)
    RelativeLayout mRlHealthProgram;

    private String mPatientId;
    private UserInfo mPatientInfo;

    /**
     * Gates navigation in onClick and starts as true.
     */
    boolean isExist = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_care);
        // Binding must follow setContentView, since the views are found in the inflated layout.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        Intent intent = getIntent();
        // If an extra is absent, the field becomes null and that null is later passed to the list
        // screen.
        mPatientId = intent.getStringExtra("patient_id");
        mPatientInfo = (UserInfo) intent.getSerializableExtra("patient_info");

        // The request's result is not read in this class, and onRegisterMsgReceiver registers
        // nothing.
        BaseEngine.singleton().getHealthCareMgr().requestHealthCareExist();
    }

    @Override
    public void onRegisterMsgReceiver() {
    }

    @OnClick(R.id.rl_health_program)
    public void onClick() {
        if (isExist){
            Intent  intent = new Intent(HealthCareActivity.this, AntiAgingProgramListActivity.class);
            // These keys match those read in init, so the list screen gets the same patient.
            intent.putExtra("patient_id",mPatientId);
            intent.putExtra("patient_info",mPatientInfo);
            startActivity(intent);
        }
    }

}
