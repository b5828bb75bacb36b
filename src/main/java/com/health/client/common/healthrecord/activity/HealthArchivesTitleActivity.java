/*
 * Top of the health archive: a summary header and a fixed menu of nine rows, each opening one
 * archive screen through childIntent with the same patient and share mode. The summary comes from
 * the "value" extra when it is given. Otherwise, if a patient id is known, that id is stored in
 * BaseConfig and the newest archive info is requested, and its reply fills the header. A reply
 * that is not OK is ignored and leaves the header as it was.
 */
package com.health.client.common.healthrecord.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.health.client.common.R;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.archives.ArchivesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案目录：健康小结，以及个人信息、健康状况……专科档案各节。
 * Started with "value" (the summary already shown) and "patient_info", or from a chat card, or
 * (share mode) from the archive plugin.
 */
public class HealthArchivesTitleActivity extends HealthArchivesBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.health_file));
        // An empty or missing summary leaves the header as the layout has it.
        setSummary(getIntent().getStringExtra("value"));

        // The rows are fixed and need no request, so they are set at once; setRows also hides the
        // spinner.
        List<Row> rows = new ArrayList<Row>();
        rows.add(new Row(getString(R.string.str_personal_information), null, childIntent(HealthArchivesPersonalInformationActivity.class)));
        rows.add(new Row(getString(R.string.str_health_condition), null, childIntent(HealthArchivesHealthConditionActivity.class)));
        rows.add(new Row(getString(R.string.str_life_habit), null, childIntent(HealthArchivesLifeHabitActivity.class)));
        rows.add(new Row(getString(R.string.str_menstrual_history), null, childIntent(HealthArchivesMenstrualHistoryActivity.class)));
        rows.add(new Row(getString(R.string.str_childbearing_history), null, childIntent(HealthArchivesChildbearingHistoryActivity.class)));
        rows.add(new Row(getString(R.string.str_family_history), null, childIntent(HealthArchivesFamilyHistoryActivity.class)));
        rows.add(new Row(getString(R.string.str_health_summary), null, childIntent(HealthArchivesSummaryActivity.class)));
        rows.add(new Row(getString(R.string.str_exception), null, childIntent(HealthArchivesExceptionActivity.class)));
        rows.add(new Row("专科档案", null, childIntent(HealthArchivesSpecialityTitleActivity.class)));
        setRows(rows);

        // Fetch only when no summary was passed and a patient id is known. The request call takes
        // no patient argument, and the patient id is stored in BaseConfig just before it.
        if (TextUtils.isEmpty(getIntent().getStringExtra("value")) && !TextUtils.isEmpty(mPatientId)) {
            BaseEngine.singleton().getBaseConfig().setPatientId(mPatientId);
            BaseEngine.singleton().getHealthArchivesMgr().requestHealthArchivesInfoNewst();
        }
    }

    private void setSummary(String summary) {
        if (!TextUtils.isEmpty(summary)) {
            mTvHeader.setVisibility(View.VISIBLE);
            mTvHeader.setText(getString(R.string.str_health_summary) + "：" + summary);
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_HEALTH_ARCHIVES_INFO_NEWEST_GET, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Uses isMsgOK rather than checkReply, so a failed reply shows no error and
                // doesn't touch the list or the empty view.
                if (isMsgOK(msg)) {
                    ArchivesInfo info = BaseEngine.singleton().getHealthArchivesMgr().getArchivesInfo();
                    if (info != null) {
                        setSummary(info.getHealthSummary());
                    }
                }
            }
        });
    }

    @Override
    protected int getShareType() {
        return 1;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.health_file);
    }
}
