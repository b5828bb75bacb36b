/*
 * Base of the simple archive sections. A subclass names an API path, and that one path serves to
 * send the request, to register the reply listener, and to look up the stored table. Each entry
 * becomes a row that can't be clicked, in the map's iteration order, which a LinkedHashMap keeps
 * as inserted.
 */
package com.health.client.common.healthrecord.activity;

import android.os.Bundle;
import android.os.Message;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One section of the archive (个人信息, 健康状况 ...): the server's name → value table of the
 * section's path, one row each.
 */
public abstract class HealthArchivesSectionActivity extends HealthArchivesBaseActivity {

    /**
     * 该节的接口路径（CommonAPI.*）
     */
    protected abstract String getPath();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getShareTitle());
        showLoading(true);
        BaseEngine.singleton().getHealthArchivesMgr().requestSection(getPath(), mPatientId);
    }

    @Override
    public void onRegisterMsgReceiver() {
        // getPath is called again here and in the lookup, so it must return the same value each
        // time for request, listener and lookup to match.
        registerMsgReceiver(getPath(), new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (checkReply(msg)) {
                    LinkedHashMap<String, String> section = BaseEngine.singleton().getHealthArchivesMgr().getSection(getPath());
                    List<Row> rows = new ArrayList<Row>();
                    if (section != null) {
                        for (Map.Entry<String, String> entry : section.entrySet()) {
                            rows.add(new Row(entry.getKey(), entry.getValue(), null));
                        }
                    }
                    setRows(rows);
                }
            }
        });
    }

    @Override
    protected int getShareType() {
        // All sections return this one type and no code, so on the card sections differ only by
        // title.
        return 3;
    }
}
