/*
 * Shows a patient's standard health file: a summary text and a round wave gauge of how complete
 * the archives are. The activity sets up its views and data only when init() is called, because
 * onCreate only sets the layout. initData draws any archives the shared manager already holds,
 * then asks for the newest copy. The reply arrives through the registered message receiver, which
 * calls setInfo again. onResume and onPause start and cancel the wave animation that setInfo
 * creates.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.HealthArchivesMgr;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.WaveHelper;
import com.health.client.doctor.view.WaveView;
import com.health.core.domain.archives.ArchivesInfo;
import com.health.core.domain.user.UserInfo;

/**
 * 标准档案
 */
public class PatientStandardFileActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlHealthData;
    private ImageView mIvEvaluation;
    private TextView mTvSelfEvaluationValue;
    private TextView mTvHealthDataValue;
    private WaveView mWaveView;
    private float perfectDegree;
    /**
     * Border color and width given to the wave view in initView.
     */
    private int mBorderColor = Color.parseColor("#ebeff5");
    private int mBorderWidth = 1;
    private WaveHelper mWaveHelper;
    private TextView mTvProgressText;
    private Button mBtnMoreEvaluation;
    private RelativeLayout mRlHealthPage;
    /**
     * Only sets the layout; views and data are not bound until init() runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_standard_file);
    }
    private UserInfo mPatientInfo;
    /**
     * mPatientInfo must be read before initView so a later tap can forward it.
     */
    public void init() {
        mPatientInfo = (UserInfo) getIntent().getSerializableExtra("patient_info");
        initView();
        initData();
    }

    /**
     * Cached archives are drawn first, and the request for the newest ones is sent every time init
     * runs.
     */
    private void initData() {
        HealthArchivesMgr standardFileMgr = BaseEngine.singleton().getHealthArchivesMgr();
        if (standardFileMgr.getArchivesInfo() != null) {
            setInfo();
        }
        standardFileMgr.requestHealthArchivesInfoNewst();
    }

    private void initView() {
        mRlHealthData = (RelativeLayout) findViewById(R.id.rl_health_data);
        mTvProgressText = (TextView) findViewById(R.id.tv_progress_text);
        mTvHealthDataValue = (TextView) findViewById(R.id.tv_health_data_value);
        mWaveView = (WaveView) findViewById(R.id.wave);
        mRlHealthPage = (RelativeLayout) findViewById(R.id.rl_health_page);
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveView.setBorder(mBorderWidth, mBorderColor);
        // First and second wave colors for the gauge.
        int white = Color.parseColor("#99e8f1");
        int alphaCcTeal = Color.parseColor("#60ccde");
        mWaveView.setWaveColor(white, alphaCcTeal);
        mRlHealthData.setOnClickListener(this);
        mRlHealthPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the health-data row opens a screen; clicks on the health-page row fall to the
        // default branch and do nothing.
        switch (v.getId()) {
            case R.id.rl_health_data:
                Intent intent = new Intent(this, HealthArchivesTitleActivity.class);
                intent.putExtra("value", mTvHealthDataValue.getText().toString());
                if (mPatientInfo != null) {
                    intent.putExtra("patient_info",mPatientInfo);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Fills the summary text, or a placeholder when the summary is null, and then drives the gauge
     * from the completion degree.
     */
    private void setInfo() {
        HealthArchivesMgr standardFileMgr = BaseEngine.singleton().getHealthArchivesMgr();
        ArchivesInfo archivesInfo = standardFileMgr.getArchivesInfo();
        if (archivesInfo!=null) {
            String archivesSummary = archivesInfo.getHealthSummary();
            if (archivesSummary!=null) {
                if (mTvHealthDataValue!=null) {
                    mTvHealthDataValue.setText(archivesSummary);
                }
            } else if (mTvHealthDataValue!=null) {
                mTvHealthDataValue.setText(R.string.str_no_health_result);
            }
            float degree = archivesInfo.getCompleteDegree();
            if(degree > 0) {
                // The degree arrives as a percentage: 45 becomes 0.45, which sets the water level
                // and starts a new wave; a value of 0 or below leaves the gauge untouched.
                degree = degree/100f;
                // At exactly 100 the progress text is cleared and no wave is started.
                if(degree==1f) {
                    mTvProgressText.setText("");
                    return;
                }
                try {
                    // The previous animation is cancelled before its replacement is created, so a
                    // second reply does not leave two waves running.
                    if (mWaveHelper!=null) {
                        mWaveHelper.cancel();
                    }
                    mWaveHelper = new WaveHelper(mWaveView,degree);
                    if (mWaveView!=null) {
                        mWaveView.setWaterLevelRatio(degree);
                    }
                    if (mWaveHelper!=null) {
                        mWaveHelper.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWaveHelper!=null) {
            mWaveHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWaveHelper!=null) {
            mWaveHelper.cancel();
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Reply to the newest-archives request: it closes the wait dialog, redraws on success and
        // shows the error on failure.
        registerMsgReceiver("/health/archives/info/newest/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    setInfo();
                } else if (isMsgError(msg)) {
                    Constant.showError(PatientStandardFileActivity.this, msg);
                }
            }
        });
    }
}
