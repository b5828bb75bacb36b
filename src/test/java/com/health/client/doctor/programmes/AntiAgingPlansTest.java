package com.health.client.doctor.programmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.common.antiage.AntiAgingHealthStatusEditActivity;
import com.health.client.common.antiage.AntiAgingInfoListItemView;
import com.health.client.common.antiagingnew.AntiAgingDetailActivityNew;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.antiage.AntiAgingProgramListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A patient's anti-aging plans (the profile's fourth tab), their workflow, a plan and a section of it. */
public class AntiAgingPlansTest extends AppTestBase {

    private ActivityController<AntiAgingProgramListActivity> mPage;
    private AntiAgingProgramListActivity mProfile;

    /** The profile's fourth page: the list with the extras PatientDataActivityNew gives it, init() as selecting the page calls it. */
    @Before
    public void openPlans() {
        signIn(DOCTOR_PHONE);
        openPlansOf("20001");
    }

    private void openPlansOf(String patientId) {
        mPage = Robolectric.buildActivity(AntiAgingProgramListActivity.class, new Intent().putExtra("patient_id", patientId)).setup();
        mProfile = mPage.get();
        mProfile.init();
        settle();
    }

    /** Only one plan list listens at a time, as in the app. */
    @After
    public void closePlans() {
        mPage.pause().stop().destroy();
    }

    private List<AntiAgingInfoListItemView> rows() {
        return allOf(root(mProfile), AntiAgingInfoListItemView.class);
    }

    private static TextView next(AntiAgingInfoListItemView row) {
        return (TextView) row.findViewById(R.id.tv_next);
    }

    private static String status(AntiAgingInfoListItemView row) {
        TextView t = (TextView) row.findViewById(R.id.tv_status);
        return t.isShown() ? t.getText().toString() : "";
    }

    @Test
    public void assistantSubmitsTheCheckThenEditsASectionOfThePlan() {
        List<AntiAgingInfoListItemView> rows = rows();
        assertEquals(4, rows.size());
        // newest first: 40001 draft, 40002 evaluated, 40003 reviewed, 40004 waiting for the member
        assertEquals("提交总审", next(rows.get(1)).getText().toString());
        next(rows.get(1)).performClick();
        // the list redraws before the reply (any change of its rows makes it ask the row ids)
        ((BaseAdapter) ((ListView) mProfile.findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
        settle();
        assertEquals("4", stored("antiAging", "id", "40002").get("status").getAsString());
        // the row acted on (not the first one) now waits for the review
        int waiting = 0;
        for (AntiAgingInfoListItemView row : rows()) {
            if ("方案总审中".equals(status(row))) waiting++;
        }
        assertEquals(texts(mProfile), 1, waiting);
        assertEquals("方案总审中", status(rows().get(1)));

        rows().get(1).findViewById(R.id.rl_health_program).performClick();
        AntiAgingDetailActivityNew plan = follow(mProfile, AntiAgingDetailActivityNew.class);
        String shown = texts(plan);
        assertTrue(shown, shown.contains("赵强抗衰老方案(评估完成)"));
        assertTrue(shown, shown.contains("激素水平"));
        ListView nodes = (ListView) plan.findViewById(R.id.list);
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        AntiAgingHealthStatusEditActivity section = follow(plan, AntiAgingHealthStatusEditActivity.class);
        EditText summary = (EditText) section.findViewById(R.id.et_summary);
        assertEquals("血压偏高,超重", summary.getText().toString());
        summary.setText("血压偏高,超重,睡眠不足");
        clickText(section, "保存");
        assertTrue(section.isFinishing());
        String saved = null;
        for (JsonElement n : stored("antiAging", "id", "40002").getAsJsonArray("nodes")) {
            if ("101".equals(n.getAsJsonObject().get("id").getAsString())) {
                saved = n.getAsJsonObject().get("summary").getAsString();
            }
        }
        assertEquals("血压偏高,超重,睡眠不足", saved);
    }

    @Test
    public void revokeSendsThePlanBackToTheDraftAndTheListShowsIt() {
        AntiAgingInfoListItemView waiting = rows().get(3);
        assertEquals("撤回", next(waiting).getText().toString());
        next(waiting).performClick();
        settle();
        assertEquals("1", stored("antiAging", "id", "40004").get("status").getAsString());
        assertEquals("提交方案建议", next(rows().get(3)).getText().toString());
    }

    @Test
    public void aStepOnAPlanThatMovedOnMeanwhileShowsTheErrorAndChangesNothing() {
        // the expert took the draft meanwhile
        stored("antiAging", "id", "40001").addProperty("status", "2");
        AntiAgingInfoListItemView draft = rows().get(0);
        assertEquals("提交方案建议", next(draft).getText().toString());
        next(draft).performClick();
        settle();
        assertEquals("请求失败（E70002）", toast());
        assertEquals("2", stored("antiAging", "id", "40001").get("status").getAsString());
        assertEquals("提交方案建议", next(rows().get(0)).getText().toString());
    }

    @Test
    public void aPatientWithoutPlansGetsOneFromTheAddRow() {
        mPage.pause().stop().destroy();
        openPlansOf("20004");
        assertTrue(texts(mProfile), texts(mProfile).contains("暂无抗衰方案，点击新建方案"));
        rows().get(0).findViewById(R.id.rl_health_program).performClick();
        AntiAgingDetailActivityNew plan = follow(mProfile, AntiAgingDetailActivityNew.class);
        JsonObject created = stored("antiAging", "userId", "20004");
        assertEquals("1", created.get("status").getAsString());
        assertTrue(texts(plan), texts(plan).contains("方案制定中"));
        // the list behind shows the new plan with its first step
        assertEquals("提交方案建议", next(rows().get(0)).getText().toString());
    }

    /** The expert's list: when a new draft moves the rows down, no row shows the state text of the plan it showed before. */
    @Test
    public void aNewDraftOnTopShowsNoFormerStateToTheExpert() {
        mPage.pause().stop().destroy();
        signIn(EXPERT_PHONE);
        openPlansOf("20002");
        assertEquals("方案评估中", status(rows().get(0)));
        // the assistant starts a new plan meanwhile
        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanAdd("20002");
        settle();
        pull((RefreshableView) mProfile.findViewById(R.id.update_bar));
        assertEquals(4, rows().size());
        assertEquals("", status(rows().get(0)));
    }
}
