/*
 * Shows the anti-aging program row, and tapping it opens the program list with the patient id and
 * patient info. Those two fields are filled only by init, from the launching intent's extras, and
 * onClick forwards whatever values they hold.
 */
package com.health.client.doctor.activity;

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

public class AntiAgingActivity extends BaseActivity {
    private UserInfo mPatientInfo;
    private String mPatientId;
    @BindView(R.id.tv_anti_aging_program_title)
    TextView mTvAntiAgingProgramTitle;
    @BindView(R.id.tv_anti_aging_program_desc)
    TextView mTvAntiAgingProgramDesc;
    @BindView(R.id.rl_anti_aging_program)
    RelativeLayout mRlAntiAgingProgram;

    boolean isExist = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_aging);
        // bind fills the annotated view fields and wires the row click through the generated
        // binder; it comes after setContentView so the views already exist.
        ButterKnife.bind(this);

    }

    /**
     * Reads the same two extra keys that onClick later forwards: a string id and a serialized
     * UserInfo.
     */
    public void init(){
        Intent intent = getIntent();
        mPatientId = intent.getStringExtra("patient_id");
        mPatientInfo = (UserInfo) intent.getSerializableExtra(
                "patient_info");
    }

    /**
     * The generated binder calls this from the row's debounced click listener.
     */
    @OnClick(R.id.rl_anti_aging_program)
    public void onClick() {
        // Passes the patient extras on to the plan list, which reads them in initData.
        Intent intent = new Intent(this, com.health.client.doctor.myHealth.antiage.AntiAgingProgramListActivity.class);
        intent.putExtra("patient_id", mPatientId);
        intent.putExtra("patient_info", mPatientInfo);
        startActivity(intent);
    }
}
