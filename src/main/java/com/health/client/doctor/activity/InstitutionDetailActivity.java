/*
 * Shows one institution's details, passed in as an OrganizationInfo, and links to its
 * recommendation list. onCreate calls initView before initData, because initData writes into the
 * text views that initView looks up. The detail button forwards the same OrganizationInfo to
 * RecommendListActivity.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.HealthDataUtil;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构-详情
 */
public class InstitutionDetailActivity extends BaseActivity {


    private PopupWindow popupWindow;
    List<UserInfo> mInfoList = new ArrayList<>();
    private ListView listView;
    /**
     * Institution being shown; set in initData and reused when the detail button opens the
     * recommendation list.
     */
    private OrganizationInfo mInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_detail);
        initView();
        initData();
    }

    private void initData() {
        // The "institution_info" extra must be present. The class id is turned into display text
        // by HealthDataUtil.getClassId before it is shown.
        mInfo = (OrganizationInfo) getIntent().getSerializableExtra("institution_info");
        tvInstitutionName.setText(mInfo.getName());

        String mClassId = HealthDataUtil.getClassId(mInfo.getClassId());
        tvInstitutionStatus.setText(mClassId);
        tvInstitutionAddress.setText(mInfo.getAddress());
        tvDetailsDesc.setText(mInfo.getDescr());
        tvInstitutionPhone.setText(mInfo.getTelephone());
    }


    private Button button;
    TextView tvInstitutionName, tvInstitutionStatus, tvInstitutionAddress, tvDetailsDesc, tvInstitutionPhone;
    Button btnDetails;

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.institution_detail);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // The search icon only shows a toast on this screen.
        titleBar.setRightTool(6, R.mipmap.ic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InstitutionDetailActivity.this, R.string.search, Toast.LENGTH_SHORT).show();
            }
        });

        btnDetails = (Button) findViewById(R.id.btn_details);
        tvInstitutionName = (TextView) findViewById(R.id.tv_institution_name);
        tvInstitutionStatus = (TextView) findViewById(R.id.tv_institution_status);
        tvDetailsDesc = (TextView) findViewById(R.id.tv_details_desc);
        tvInstitutionPhone = (TextView) findViewById(R.id.tv_institution_phone);
        tvInstitutionAddress = (TextView) findViewById(R.id.tv_institution_address);

        btnDetails.setText(R.string.str_recommend);
        // Shows a toast, then sends the institution under the same "institution_info" key this
        // screen reads, so the next screen can read it the same way.
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InstitutionDetailActivity.this, R.string.str_recommend, Toast.LENGTH_SHORT).show();
                Intent mIntent1 = new Intent(InstitutionDetailActivity.this, RecommendListActivity.class);
                mIntent1.putExtra("institution_info", mInfo); // 机构信息
                startActivity(mIntent1);
            }
        });
    }
}
