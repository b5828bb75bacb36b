/*
 * Lists the specialty menus for the patient, and each row opens HealthArchivesDetailAllActivity
 * for its menu. Menus the manager has cached are shown at once, and the request is sent on every
 * create anyway. An OK reply makes updateList rebuild the rows from the manager's list.
 */
package com.health.client.common.healthrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.common.BaseMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 专科档案目录：服务器给出的专科菜单，每项打开该专科的全部记录。
 */
public class HealthArchivesSpecialityTitleActivity extends HealthArchivesBaseActivity {

    private static final String TITLE = "专科档案";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(TITLE);
        // A cached list, even an empty one, skips the spinner; only a null result shows it.
        List<BaseMenu> cached = BaseEngine.singleton().getHealthArchivesMgr().getSpecialMenuList(mPatientId);
        if (cached != null) {
            updateList();
        } else {
            showLoading(true);
        }
        BaseEngine.singleton().getHealthArchivesMgr().requestSpecialMenu(mPatientId);
    }

    /**
     * Reads the list from the manager again rather than from the reply, so the same code serves
     * the cached case and the fresh case. Null menus are skipped.
     */
    private void updateList() {
        List<BaseMenu> list = BaseEngine.singleton().getHealthArchivesMgr().getSpecialMenuList(mPatientId);
        List<Row> rows = new ArrayList<Row>();
        if (list != null) {
            for (BaseMenu menu : list) {
                if (menu == null) {
                    continue;
                }
                Intent intent = childIntent(HealthArchivesDetailAllActivity.class);
                intent.putExtra("id", menu.getId());
                intent.putExtra("data", menu.getName());
                // Menu rows have no value; the menu name is both the row label and the title
                // passed to the child.
                rows.add(new Row(menu.getName(), null, intent));
            }
        }
        setRows(rows);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_HEALTH_ARCHIVES_SPECIAL_SUMMA_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (checkReply(msg)) {
                    updateList();
                }
            }
        });
    }

    @Override
    protected int getShareType() {
        return 2;
    }

    @Override
    protected String getShareTitle() {
        return TITLE;
    }
}
