/*
 * Shows the most recent record set, images included, of one specialty menu. onCreate reads the
 * menu id and title from extras and requests the last image record for that menu and patient. The
 * reply listener turns the set that the manager stores into rows through addRecordSetRows. A
 * shared card carries the menu id as its code and the menu title.
 */
package com.health.client.common.healthrecord.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.CommonAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案：一个专科菜单（extra "id"，标题 "data"）下最近一次的记录，含影像。
 */
public class HealthArchivesDetailActivity extends HealthArchivesBaseActivity {

    private String mMenuId;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("data");
        // A missing title falls back to the generic specialty label for the bar, while
        // getShareTitle still returns the raw title, which may be null.
        setTitleText(TextUtils.isEmpty(mTitle) ? "专科档案" : mTitle);
        showLoading(true);
        BaseEngine.singleton().getHealthArchivesMgr().requestLastImageRecordByMenu(mMenuId, mPatientId);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_HEALTH_ARCHIVES_IMAGE_RECORD_LAST_SHOW_BY_MENU, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (checkReply(msg)) {
                    List<Row> rows = new ArrayList<Row>();
                    // A null set from the manager adds no rows, so setRows shows the empty view.
                    addRecordSetRows(rows, BaseEngine.singleton().getHealthArchivesMgr().getLastImageRecord());
                    setRows(rows);
                }
            }
        });
    }

    @Override
    protected int getShareType() {
        return 5;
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
