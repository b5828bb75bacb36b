package com.health.client.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.engine.ImageLoader;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.doctor.activity.NewPatientActivity;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.activity.PatientBriefInfoCreateActivity;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.activity.SearchPhonePatientActivity;
import com.health.client.doctor.activity.PatientListActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;
import com.health.server.HealthServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The signed patients A-Z, side bar, pull to refresh, open one; applications; search; add. */
public class PatientListTest extends PatientsTestBase {

    @Test
    public void signedPatientsAToZOpenOne() {
        PatientListActivity list = openPatientsTab();
        String shown = texts(list);
        // the doctor's five signed patients, not the two applicants, under their initials
        for (String name : new String[]{"赵强", "钱丽", "孙浩", "周敏", "吴刚", "Q", "S", "W", "Z"}) {
            assertTrue(name + " in\n" + shown, shown.contains(name));
        }
        assertFalse(shown.contains("冯涛"));
        assertTrue(shown.indexOf("钱丽") < shown.indexOf("孙浩") && shown.indexOf("吴刚") < shown.indexOf("赵强"));
        assertTrue("applications badge", shown.contains("新的申请\n2\n"));

        // a patient signed on the server meanwhile shows after a pull
        sign("20007").addProperty("status", 1);
        pull((RefreshableView) list.findViewById(R.id.update_bar));
        assertTrue(texts(list).contains("冯涛"));
        // and stored beside the others
        assertEquals(6, PatientDao.getInstance().queryList().size());

        tapRow((ListView) list.findViewById(R.id.list), "孙浩");
        PatientDataActivityNew data = follow(list, PatientDataActivityNew.class);
        assertEquals("20003", data.getIntent().getStringExtra("patient_id"));
        assertEquals("孙浩", ((UserInfo) data.getIntent().getSerializableExtra("patient_info")).getName());
        assertTrue(texts(data).contains("孙浩"));
    }

    /** A tap on the header row beside its entries opens no patient and keeps the list. */
    @Test
    public void tapOnTheHeaderRowOpensNoPatient() {
        PatientListActivity list = openPatientsTab();
        ListView lv = (ListView) list.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        settle();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertTrue(texts(list).contains("赵强"));
    }

    /** The side bar brings the first patient of the letter to the top, below the header row. */
    @Test
    public void sideBarJumpsToTheLetter() {
        PatientListActivity list = openPatientsTab();
        SideBar bar = (SideBar) list.findViewById(R.id.side_bar);
        ListView lv = (ListView) list.findViewById(R.id.list);
        float y = (("W".charAt(0) - 'A') + 0.5f) * bar.getHeight() / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        settle();
        Object item = lv.getItemAtPosition(lv.getSelectedItemPosition() < 0 ? lv.getFirstVisiblePosition() : lv.getSelectedItemPosition());
        assertEquals("吴刚", ((com.health.client.doctor.bean.PatientListItem) item).mPatientInfo.getName());
    }

    /** The applications, confirm one by its row and one by its 接受 button. */
    @Test
    public void confirmAnApplication() {
        // 冯涛's application pending (another test of this class signs him)
        sign("20007").addProperty("status", 0);
        PatientListActivity list = openPatientsTab();
        list.findViewById(R.id.re_new_friends).performClick();
        NewPatientActivity apply = follow(list, NewPatientActivity.class);
        settle();
        String shown = texts(apply);
        assertTrue(shown, shown.contains("郑雪") && shown.contains("设计师"));
        assertFalse(shown.contains("赵强"));

        tapRow((ListView) apply.findViewById(R.id.list), "郑雪");
        assertEquals(1, signStatus("20006"));

        ListView rows = (ListView) apply.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rowText(rows.getChildAt(i)).contains("冯涛")) rows.getChildAt(i).findViewById(R.id.accept).performClick();
        }
        settle();
        assertEquals(1, signStatus("20007"));
        assertTrue(texts(apply).contains("已添加"));
    }

    /** 20 applications, rows reused: 接受 on 安宁, then scrolled down and up, each row shows its own state. */
    @Test
    public void applicationRowsShowTheirOwnState() {
        java.util.List<JsonObject> added = addPatients(0, "安宁 白雪 陈一 丁二 范三 高四 何五 金六 康七 林八 马九 欧十 潘一 秦二 任三 沈四 唐五 穆青".split(" "));
        PatientListActivity list = openPatientsTab();
        list.findViewById(R.id.re_new_friends).performClick();
        NewPatientActivity apply = follow(list, NewPatientActivity.class);
        ListView rows = (ListView) apply.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rowText(rows.getChildAt(i)).contains("安宁")) rows.getChildAt(i).findViewById(R.id.accept).performClick();
        }
        settle();
        dropSigns(added);
        for (int i = 0; i < 60; i++) {
            rows.scrollListBy(i < 30 ? 100 : -100); // rows scrolled out are reused for the ones scrolled in
            if (i == 30) assertTrue(texts(apply).contains("穆青"));
            for (int j = 0; j < rows.getChildCount(); j++) {
                String row = shownTexts(rows.getChildAt(j));
                assertTrue(row, row.contains("安宁") == row.contains("已添加"));
            }
        }
    }

    /**
     * 新的申请 tapped while the avatars load: the list, stopped under the new screen, shrinks to the
     * applicants before the avatars of its old rows arrive.
     */
    @Test
    public void applicationsWhileAvatarsLoad() throws Exception {
        sign("20007").addProperty("status", 0); // an applicant
        signIn(DOCTOR_PHONE);
        ImageLoader loader = PTEngine.singleton().getImageLoader();
        loader.stop(); // no avatar in memory or on disk yet
        File[] cached = new File(Config.getDoctorCachePath()).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) cached[i].delete();
        // the loader (one load at a time) is busy until the list has shrunk
        final CountDownLatch busy = new CountDownLatch(1);
        String url = HealthServer.baseUrl() + "/files/img/u20001.png";
        loader.getBitmapFitOut(Config.getDoctorCachePath() + "/busy.png", url, 0, 0, 0, new ImageLoader.OnLoadedListener() {
            public void onProgress(String source, int progress, int max) {
                try { busy.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            public void onLoad(Object tag, String source, int result, Bitmap data) {}
        }, null, false);

        ActivityController<PatientListActivity> c = Robolectric.buildActivity(PatientListActivity.class, new Intent()).setup();
        settle();
        ListView lv = (ListView) c.get().findViewById(R.id.list);
        FileItem last = ((BaseItem) lv.getItemAtPosition(lv.getLastVisiblePosition())).getAllFileItems().get(0);
        c.get().findViewById(R.id.re_new_friends).performClick();
        // Android stops the list's window under the new screen: no layout until it shows again
        WindowManagerGlobal.getInstance().setStoppedState(c.get().getActivityToken(), true);
        settle();
        busy.countDown();
        assertTrue("shrank under its old rows", lv.getCount() < lv.getChildCount());
        long end = System.currentTimeMillis() + 10000;
        while (last.loadState == 1 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, last.loadState);
    }

    /** Search by phone, then by name; a result opens the patient, with his own archive. */
    @Test
    public void searchByPhoneOrName() {
        PatientListActivity list = openPatientsTab();
        // 赵强's profile was the last opened from the list
        tapRow((ListView) list.findViewById(R.id.list), "赵强");
        follow(list, PatientDataActivityNew.class);
        list.findViewById(R.id.top_search_layout).performClick();
        SearchPhonePatientActivity search = follow(list, SearchPhonePatientActivity.class);
        EditText et = (EditText) search.findViewById(R.id.et_search);
        ListView lv = (ListView) search.findViewById(R.id.list_search);

        et.setText("13900000002");
        click(search, R.id.search_submit);
        assertEquals(1, lv.getCount());
        assertTrue(texts(search).contains("钱丽"));

        et.setText("孙");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, lv.getCount());
        String shown = texts(search);
        assertTrue(shown, shown.contains("孙浩") && !shown.contains("钱丽"));

        tapRow(lv, "孙浩");
        PatientDataActivityNew data = follow(search, PatientDataActivityNew.class);
        assertEquals("20003", data.getIntent().getStringExtra("patient_id"));
        ((TabLayout) data.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        shown = texts(data);
        assertTrue(shown, shown.contains("高血压3级,需加强随访。") && !shown.contains("高血压2级"));
    }

    /** Add a patient with a grade and trial days; it is saved and shows in the list. */
    @Test
    public void addAPatient() {
        PatientListActivity list = openPatientsTab();
        titleRightTool(list).performClick();
        PatientBriefInfoCreateActivity add = follow(list, PatientBriefInfoCreateActivity.class);
        EditText phone = (EditText) add.findViewById(R.id.telephone).findViewById(R.id.tv_content);
        EditText name = (EditText) add.findViewById(R.id.name).findViewById(R.id.tv_content);
        View rank = add.findViewById(R.id.rank).findViewById(R.id.tv_content);
        View days = add.findViewById(R.id.try_use_time).findViewById(R.id.tv_content);

        // the checks, in order: phone, then trial days
        phone.setText("1390000");
        click(add, R.id.save);
        assertEquals("手机号格式不正确", toast());
        phone.setText("13911112222");
        name.setText("林青");
        click(add, R.id.save);
        assertEquals("请选择体验时长", toast());

        rank.performClick();
        pickInDialog("年度会员");
        days.performClick();
        pickInDialog("15天");

        // 钱丽 is a signed member already: refused, her membership stays
        JsonObject member = stored("users", "phone", "13900000002");
        String membership = member.get("vipInfo").toString();
        phone.setText("13900000002");
        click(add, R.id.save);
        assertFalse(add.isFinishing());
        assertEquals(membership, member.get("vipInfo").toString());

        phone.setText("13911112222");
        click(add, R.id.save);
        assertTrue(add.isFinishing());

        JsonObject user = null;
        for (JsonElement e : HealthServer.state().getAsJsonArray("users")) {
            if ("13911112222".equals(e.getAsJsonObject().get("phone").getAsString())) user = e.getAsJsonObject();
        }
        assertEquals("林青", user.get("name").getAsString());
        assertEquals("年度会员", user.getAsJsonObject("vipInfo").get("name").getAsString());
        assertEquals(1, signStatus(user.get("userId").getAsString()));

        pull((RefreshableView) list.findViewById(R.id.update_bar));
        assertTrue(texts(list).contains("林青"));
    }

    private static int signStatus(String userId) {
        return sign(userId).get("status").getAsInt();
    }

    /** The seeded doctor's sign with this patient. */
    private static JsonObject sign(String userId) {
        for (JsonElement e : HealthServer.state().getAsJsonArray("signs")) {
            JsonObject s = e.getAsJsonObject();
            if ("10001".equals(s.get("doctorId").getAsString()) && userId.equals(s.get("userId").getAsString())) return s;
        }
        return null;
    }

    private static View titleRightTool(PatientListActivity a) {
        return a.findViewById(R.id.title_bar_patient_list).findViewById(com.health.client.common.R.id.common_title_bar_right_img);
    }

    /** Taps the entry of the list dialog on screen. */
    private static void pickInDialog(String entry) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = firstOf(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < lv.getCount(); i++) {
            if (entry.equals(String.valueOf(lv.getItemAtPosition(i)))) {
                lv.performItemClick(lv.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the dialog");
    }

    /** A row that showed a patient without a birthday, reused for one with a birthday, shows the age. */
    @Test
    public void reusedRowShowsTheAgeAgain() {
        stored("users", "userId", "20005").remove("birthday");
        PatientListActivity list = openPatientsTab();
        ListView lv = (ListView) list.findViewById(R.id.list);
        View row = null;
        for (String name : new String[]{"吴刚", "赵强"}) {
            for (int pos = 0; pos < lv.getAdapter().getCount(); pos++) {
                Object item = lv.getAdapter().getItem(pos);
                if (item instanceof PatientListItem && name.equals(((PatientListItem) item).mPatientInfo.getName())) {
                    row = lv.getAdapter().getView(pos, row, lv);
                }
            }
        }
        TextView age = (TextView) row.findViewById(R.id.tv_sex_age);
        assertEquals(View.VISIBLE, age.getVisibility());
        assertTrue(String.valueOf(age.getText()), age.getText().toString().endsWith("岁"));
    }
}
