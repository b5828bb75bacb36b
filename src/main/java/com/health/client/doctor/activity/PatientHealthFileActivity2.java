/*
 * One page of the patient screen, offering two health questionnaires as rows; tapping a row opens
 * WebActivity on a URL that carries the session token, the patient id and appType=1. The host
 * calls init() to read "patient_id" from the intent, and onViewClicked builds the URL from that
 * id. Before init() runs, mPatientId is null and the URL carries userId=null.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.Constant;

public class PatientHealthFileActivity2 extends BaseActivity {

    private String mPatientId;

    @BindView(R.id.rl_health_page_base)
    RelativeLayout mRlHealthPageBase;


    @BindView(R.id.tv_health_page_base_desc)
    TextView mTvHealthPageBaseDesc;
    @BindView(R.id.tv_health_page_base_title)
    TextView mTvHealthPageBaseTitle;
    @BindView(R.id.tv_health_page_climacteric_desc)
    TextView mTvHealthPageClimactericDesc;
    @BindView(R.id.tv_health_page_climacteric_title)
    TextView mTvHealthPageClimactericTitle;
    @BindView(R.id.rl_health_page_climacteric)
    RelativeLayout mRlHealthPageClimacteric;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_health_file2);
        // Binding must follow setContentView because the views are looked up in that layout.
        ButterKnife.bind(this);

    }

    /**
     * PatientDataActivityNew calls this when the page is selected; it reads the id that the host
     * put into this activity's start intent.
     */
    public void init() {
        Intent i = getIntent();
        mPatientId = i.getStringExtra("patient_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick({R.id.rl_health_page_base,R.id.rl_health_page_climacteric})
    public void onViewClicked(View view) {

        Intent intent = new Intent();
        // The token is read at click time, so it reflects the current login rather than the one at
        // page creation.
        String token = BaseEngine.singleton().getBaseConfig().getToken();
        String url;
        switch (view.getId()) {
            case R.id.rl_health_page_base:
                intent.setClass(PatientHealthFileActivity2.this, WebActivity.class);
                // The resulting URL has the shape
                // <HEALTH_FILE_URL>?eslupnek=<token>&userId=<patient id>&appType=1.
                url = Constant.HEALTH_FILE_URL + "?eslupnek=" + token + "&userId=" + mPatientId + "&appType=1";
                // the token is kept out of the log
                Log.d("PatientHealthFile", "女性基础文卷:　" + Constant.HEALTH_FILE_URL);
                intent.putExtra("web_url",url);
                intent.putExtra("web_type",0);
                startActivity(intent);
                break;
            case R.id.rl_health_page_climacteric:
                intent.setClass(PatientHealthFileActivity2.this, WebActivity.class);
                // Same URL shape and web_type as the base row; only the base address differs.
                url = Constant.HEALTH_PAGE_CLIMACTERIC_URL + "?eslupnek=" + token + "&userId=" + mPatientId + "&appType=1";
                Log.d("PatientHealthFile", "围绝经期筛选　:　" + Constant.HEALTH_PAGE_CLIMACTERIC_URL);
                intent.putExtra("web_url",url);
                intent.putExtra("web_type",0);
                startActivity(intent);
                break;
        }
    }

}
