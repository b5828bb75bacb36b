/*
 * Shows the patient's abnormal-indicator history. It is requested on create, and after an OK reply
 * every record set the manager holds is stacked into rows, each with its header, indicator rows
 * and image row.
 */
package com.health.client.common.healthrecord.activity;

import android.os.Bundle;
import android.os.Message;

import com.health.client.common.R;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案：异常指标的历史，按记录分组。
 */
public class HealthArchivesExceptionActivity extends HealthArchivesBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar title and the card title come from the same string resource through
        // getShareTitle.
        setTitleText(getShareTitle());
        showLoading(true);
        BaseEngine.singleton().getHealthArchivesMgr().requestAbnormalHistory(mPatientId);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_HEALTH_ARCHIVES_ABNORMAL_HISTORY_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (checkReply(msg)) {
                    List<RecordSet> list = BaseEngine.singleton().getHealthArchivesMgr().getAbnormalList();
                    List<Row> rows = new ArrayList<Row>();
                    // A null list yields no rows, so setRows shows the empty view.
                    if (list != null) {
                        for (RecordSet recordSet : list) {
                            addRecordSetRows(rows, recordSet);
                        }
                    }
                    setRows(rows);
                }
            }
        });
    }

    @Override
    protected int getShareType() {
        return 3;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.str_exception);
    }
}
