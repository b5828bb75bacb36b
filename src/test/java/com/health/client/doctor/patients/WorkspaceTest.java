package com.health.client.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientRecordActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.RecordDataDao;
import com.health.client.doctor.view.MainListItemView;
import com.health.client.doctor.view.RecordWorkspaceItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.server.HealthServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The Workspace feed; a row opens the patient's data since that update. */
public class WorkspaceTest extends PatientsTestBase {

    @Test
    public void feedRowOpensTheRecordsAndRefreshDoesNotDouble() {
        signIn(DOCTOR_PHONE);
        MainActivity main = start(MainActivity.class, new Intent());
        String shown = texts(main);
        assertTrue(shown, shown.contains("赵强") && shown.contains("钱丽"));

        ListView list = (ListView) main.findViewById(R.id.list);
        MainListItemView row = firstOf(list, MainListItemView.class);
        row.findViewById(R.id.ll_data).performClick();
        PatientRecordActivity records = follow(main, PatientRecordActivity.class);
        ListView rl = (ListView) records.findViewById(R.id.list);
        int rows = rl.getAdapter().getCount();
        assertTrue(rows > 0);

        // pulling the list again shows the same rows, not each one twice
        pull((RefreshableView) records.findViewById(R.id.update_bar));
        assertEquals(rows, rl.getAdapter().getCount());

        // a pull that fails keeps the stored records
        PTEngine.singleton().getConfig().setHost("http://127.0.0.1:1/doctor/app");
        pull((RefreshableView) records.findViewById(R.id.update_bar));
        assertEquals(PTEngine.singleton().getWorkSpaceMgr().getDetailRecordData().size(), RecordDataDao.Instance().queryList().size());
    }

    /** A patient posts new data: after a pull the feed has one row a patient, the newest first. */
    @Test
    public void newDataMovesThePatientUpOnce() {
        signIn(DOCTOR_PHONE);
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.list);
        int rows = list.getCount();
        JsonArray sets = HealthServer.state().getAsJsonArray("recordSets");
        JsonObject set = stored("recordSets", "userId", "20004").deepCopy();
        set.addProperty("id", "39999");
        // later than each of the seed's times of today, whatever the clock says
        set.addProperty("modifiedTime", new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(new Date()));
        sets.add(set);

        pull((RefreshableView) main.findViewById(R.id.update_bar));
        assertEquals(rows, list.getCount());
        assertEquals("20004", ((RecordWorkspaceItem) list.getItemAtPosition(0)).mWorkspaceItemInfo.getUserId());
    }
}
