/*
 * Lists every record set of one specialty menu for the patient. When an OK reply arrives, a
 * leading "最近一次" row that opens HealthArchivesDetailActivity comes first, followed by each set's
 * header, indicator and image rows. A shared card carries the menu id as its code and the menu
 * title.
 */
package com.health.client.common.healthrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案：一个专科菜单（extra "id"，标题 "data"）下的全部记录；第一行打开最近一次的详情。
 */
public class HealthArchivesDetailAllActivity extends HealthArchivesBaseActivity {

    private String mMenuId;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("data");
        setTitleText(TextUtils.isEmpty(mTitle) ? "专科档案" : mTitle);
        showLoading(true);
        BaseEngine.singleton().getHealthArchivesMgr().requestRecordByMenu(mMenuId, mPatientId);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_HEALTH_ARCHIVES_RECORD_SHOW_BY_MENU, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (checkReply(msg)) {
                    List<RecordSet> list = BaseEngine.singleton().getHealthArchivesMgr().getMenuRecordList();
                    List<Row> rows = new ArrayList<Row>();
                    // The "最近一次" row is added only when at least one set exists, so an empty reply
                    // shows the empty view instead of a lone link.
                    if (list != null && list.size() > 0) {
                        // childIntent carries the patient and share mode; the menu id and title
                        // are added under the keys that HealthArchivesDetailActivity reads.
                        Intent intent = childIntent(HealthArchivesDetailActivity.class);
                        intent.putExtra("id", mMenuId);
                        intent.putExtra("data", mTitle);
                        rows.add(new Row("最近一次", null, intent));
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
        return 4;
    }

    @Override
    protected String getShareTitle() {
        return mTitle;
    }

    @Override
    protected String getShareCode() {
        return mMenuId;
    }
}
