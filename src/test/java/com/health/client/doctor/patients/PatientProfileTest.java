package com.health.client.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.ImagePagerActivity;
import com.health.client.common.PatientHistoryLineChartSingleActivity;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientDataActivity;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.activity.PatientListActivity;
import com.health.client.doctor.activity.PatientRecordListActivity;
import com.health.client.doctor.activity.ReportInfoImageListActivity;
import com.health.client.doctor.activity.TextAreaActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.RecordNewestDao;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.WaveView;
import com.health.server.HealthServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A patient's profile and its tabs, an indicator's history and chart, reports, a diagnosis. */
public class PatientProfileTest extends PatientsTestBase {

    private PatientDataActivityNew openZhaoQiang() {
        PatientListActivity list = openPatientsTab();
        tapRow((ListView) list.findViewById(R.id.list), "赵强");
        PatientDataActivityNew data = follow(list, PatientDataActivityNew.class);
        settle();
        return data;
    }

    /** Header, call, chat and the four tabs. */
    @Test
    public void profileHeaderCallChatAndTabs() {
        PatientDataActivityNew data = openZhaoQiang();
        String shown = texts(data);
        assertTrue(shown, shown.contains("赵强") && shown.contains("年度会员 | 有效期: "));

        data.findViewById(R.id.body_data_call).performClick();
        Intent dial = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        data.findViewById(R.id.body_data_im_entry).performClick();
        Intent chat = shadowOf(data).getNextStartedActivity();
        assertTrue(String.valueOf(chat), String.valueOf(chat.getData()).contains("u20001"));

        // newest data (the default tab): one block per indicator type
        assertTrue(shown, shown.contains("血压") && shown.contains("135 mmHg".substring(0, 3)) && shown.contains("生活方式"));
        // and stored for a later start
        assertEquals(PTEngine.singleton().getRecordMgr().getNewestDatas().size(), RecordNewestDao.Instance().queryList().size());

        TabLayout tabs = (TabLayout) data.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        settle();
        firstOf(root(data), View.class, R.id.rl_health_page_base).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("web_url"), web.getStringExtra("web_url").contains("userId=20001&appType=1"));

        tabs.getTabAt(2).select();
        settle();
        assertTrue(texts(data).contains("高血压2级,血脂异常,超重。"));

        tabs.getTabAt(3).select();
        settle();
        assertEquals(3, ((ViewPager) data.findViewById(R.id.vp_content)).getCurrentItem());
    }

    /** Opened with the patient's info but no id, its pages still get her id; closing the screen destroys them. */
    @Test
    public void profileWithInfoOnlyGivesItsPagesTheIdAndDestroysThemAtTheEnd() {
        PatientListActivity list = openPatientsTab();
        tapRow((ListView) list.findViewById(R.id.list), "赵强");
        Intent i = shadowOf(list).getNextStartedActivity();
        i.removeExtra("patient_id");
        ActivityController<PatientDataActivityNew> c = Robolectric.buildActivity(PatientDataActivityNew.class, i).setup();
        Activity page = (Activity) firstOf(root(c.get()), ListView.class, R.id.list).getContext();
        assertEquals("20001", page.getIntent().getStringExtra("patient_id"));
        c.destroy();
        assertTrue(page.isDestroyed());
    }

    /** A patient without an archive: her tab shows the no-result text, not the last one opened. */
    @Test
    public void archiveTabShowsOnlyItsOwnPatientsArchive() throws Exception {
        synchronized (HealthServer.state()) {
            HealthServer.state().getAsJsonObject("archives").remove("20005");
        }
        PatientListActivity list = openPatientsTab();
        PatientDataActivityNew data = null;
        for (String name : new String[]{"赵强", "吴刚"}) {
            tapRow((ListView) list.findViewById(R.id.list), name);
            data = follow(list, PatientDataActivityNew.class);
            ((TabLayout) data.findViewById(R.id.tabs)).getTabAt(2).select();
            settle();
        }
        String shown = texts(data);
        assertTrue(shown, shown.contains("暂无健康评估结果") && !shown.contains("高血压2级"));
        // and no wave: its circle stays empty
        advance(1000);
        java.lang.reflect.Field level = WaveView.class.getDeclaredField("mWaterLevelRatio");
        level.setAccessible(true);
        assertEquals(0f, level.getFloat(firstOf(root(data), WaveView.class)), 0f);
    }

    /** An indicator's history and its chart, the report images and pager, a diagnosis. */
    @Test
    public void historyChartReportsAndDiagnosis() {
        // a picture name with an H in it stays whole
        String[] urls = {HealthServer.baseUrl() + "/files/img/rpt30013a.png", HealthServer.baseUrl() + "/files/img/ct-Head.png"};
        stored("reports", "id", "31001").addProperty("imageUrl", urls[0] + "<![HM]>" + urls[1]);
        PatientDataActivityNew data = openZhaoQiang();

        MainListInfoItemView bp = firstOf(root(data), MainListInfoItemView.class);
        bp.findViewById(R.id.content).performClick();
        PatientRecordListActivity history = followFromTab(PatientRecordListActivity.class);
        String shown = texts(history);
        assertTrue(shown, shown.contains("152") && shown.contains("146") && shown.contains("138") && shown.contains("135"));

        firstOf(root(history), MainListInfoItemView.class).findViewById(R.id.rl_left_layout).performClick();
        PatientHistoryLineChartSingleActivity chart = follow(history, PatientHistoryLineChartSingleActivity.class);
        assertEquals("SBP", chart.getIntent().getStringExtra("id"));

        // the summary of the lipids opens the diagnosis (scrolled into view)
        ListView body = firstOf(root(data), ListView.class, R.id.list);
        rowOf(body, MainListSummaryView.class, "总胆固醇").findViewById(R.id.content).performClick();
        TextAreaActivity diag = followFromTab(TextAreaActivity.class);
        assertTrue(texts(diag), texts(diag).contains("建议低脂饮食"));

        // the report row opens the reports, an image the pager
        View report = rowOf(body, com.health.client.common.view.MainListImageItemView.class, "");
        View grid = report.findViewById(R.id.image_recycle_view);
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        ReportInfoImageListActivity reports = followFromTab(ReportInfoImageListActivity.class);
        shown = texts(reports);
        assertTrue(shown, shown.contains("血常规检查报告") && shown.contains("心电图报告"));
        RecyclerView images = firstOf(root(reports), RecyclerView.class, R.id.image_recycle_view);
        images.getChildAt(1).performClick();
        ImagePagerActivity pager = follow(reports, ImagePagerActivity.class);
        assertEquals(1, pager.getIntent().getIntExtra("image_index", -1));
        assertEquals(java.util.Arrays.asList(urls), pager.getIntent().getSerializableExtra("image_urls"));
    }

    /** Opened with only the id of a patient not stored here (an applicant, as a push opens it): the info comes by network and the chat opens. */
    @Test
    public void oldProfileOpenedByIdOnlyOpensTheChat() {
        signIn(DOCTOR_PHONE);
        PatientDataActivity data = start(PatientDataActivity.class, new Intent().putExtra("patient_id", "20007"));
        assertTrue(texts(data), texts(data).contains("冯涛"));
        data.findViewById(R.id.body_data_im_entry).performClick();
        Intent chat = shadowOf(data).getNextStartedActivity();
        assertTrue(String.valueOf(chat), String.valueOf(chat.getData()).contains("u20007"));
    }

    /** An indicator with a unit (blood pressure, mmHg) shows its value at the usual 16sp. */
    @Test
    public void valueOfAnIndicatorWithAUnitHasTheUsualSize() {
        PatientDataActivityNew data = openZhaoQiang();
        TextView value = (TextView) firstOf(root(data), MainListInfoItemView.class).findViewById(R.id.tv_value1);
        float usual = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, data.getResources().getDisplayMetrics());
        assertEquals(usual, value.getTextSize(), 0.01f);
    }

    /** The row the list's adapter makes at the first position whose view is a {@code cls} showing {@code text}. */
    private static <T extends View> T rowOf(ListView list, Class<T> cls, String text) {
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            View row = list.getAdapter().getView(pos, null, list);
            if (cls.isInstance(row) && rowText(row).contains(text)) return cls.cast(row);
        }
        throw new AssertionError("no row with " + text);
    }
}
