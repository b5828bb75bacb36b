/*
 * Tests, under Robolectric, that a patient's health-care plan shows a category's entries, lets the
 * doctor rewrite them and refuses an empty save. Both screen tests begin with openCarePlan: it
 * starts the anti-aging plan screen with patient, plan and query extras, taps its fifth node and
 * follows the started intent into HealthCareDetailActivity. The edit screen is reached from there
 * through 修订, and contents reads the fake server's shared state to check what the save stored,
 * apart from what the screens draw. The row test inflates HealthCareText on its own and binds it
 * twice.
 */
package com.health.client.doctor.programmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.common.antiagingnew.AntiAgingDetailActivityNew;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.HealthCareDetailActivity;
import com.health.client.doctor.myHealth.healthCare.HealthCareEditActivity;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.client.doctor.myHealth.healthCare.view.HealthCareText;
import com.health.core.domain.antiAging.HealthCareInfo;
import com.health.server.HealthServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A patient's health-care plan by category, opened from the plan's 保健方案 node; edit a category. */
public class HealthCarePlanTest extends AppTestBase {

    @Before
    public void signInFirst() {
        // Runs before every test, including the row test, which uses no server data.
        signIn(DOCTOR_PHONE);
    }

    /** The plan 40003 as its list row opens it, then its 保健方案 node. */
    private HealthCareDetailActivity openCarePlan() {
        Intent i = new Intent();
        // Patient 20001 is also the userId that contents filters on, so the stored entries checked
        // later belong to this patient.
        i.putExtra("patient_id", "20001");
        i.putExtra("plan_id", "40003");
        i.putExtra("query_anti_aging_plan", true);
        AntiAgingDetailActivityNew plan = start(AntiAgingDetailActivityNew.class, i);
        ListView nodes = (ListView) plan.findViewById(R.id.list);
        // the nodes in the tree's order: 101, 201, 202, 203, 301 保健方案, 302
        withTextOrFail(nodes.getChildAt(4), "保健方案");
        // Index 4 is passed as both position and id of the tapped row.
        nodes.performItemClick(nodes.getChildAt(4), 4, 4);
        return follow(plan, HealthCareDetailActivity.class);
    }

    /**
     * Collects, in stored order, the content of each healthCare record whose userId and categoryId
     * both match; no match gives an empty list. A record without either field makes JsonObject.get
     * return null, and the getAsString call on it throws.
     */
    private static List<String> contents(String userId, String categoryId) {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : HealthServer.state().getAsJsonArray("healthCare")) {
            JsonObject o = e.getAsJsonObject();
            // equals is called on the arguments, so both must be non-null.
            if (userId.equals(o.get("userId").getAsString()) && categoryId.equals(o.get("categoryId").getAsString())) {
                l.add(o.get("content").getAsString());
            }
        }
        return l;
    }

    @Test
    public void editsTheShownCategory() {
        HealthCareDetailActivity care = openCarePlan();
        // the drawer's first category has sub-categories: its first one is shown
        String shown = texts(care);
        // The whole shown text is the failure message, so a miss prints what the screen drew.
        assertTrue(shown, shown.contains("饮食-早餐"));
        assertTrue(shown, shown.contains("1、燕麦粥一碗、水煮蛋一个、低脂牛奶250毫升"));

        clickText(care, "修订");
        HealthCareEditActivity edit = follow(care, HealthCareEditActivity.class);
        EditText value = (EditText) edit.findViewById(R.id.et_value);
        // The one shown entry comes into the edit box as one line ending in a newline.
        assertEquals("1、燕麦粥一碗、水煮蛋一个、低脂牛奶250毫升\n", value.getText().toString());
        // Two numbered lines: the stored list expected below holds each line as its own entry with
        // its "1、" or "2、" prefix gone.
        value.setText("1、小米粥一碗\n2、鸡蛋一个\n");
        clickText(edit, "保存");
        // Category 11 is where the save writes the shown category's entries.
        assertEquals(Arrays.asList("小米粥一碗", "鸡蛋一个"), contents("20001", "11"));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Hands the edit screen's RESULT_OK back to the detail screen; the texts read after it
        // show the new entries numbered again.
        returnResult(care, edit);
        shown = texts(care);
        assertTrue(shown, shown.contains("1、小米粥一碗"));
        assertTrue(shown, shown.contains("2、鸡蛋一个"));
    }

    /** A text row, reused after an empty one, shows the entry it is given. */
    @Test
    public void aTextRowShowsItsEntry() {
        // Inflated with no parent, so only the row's own layout is involved.
        HealthCareText row = (HealthCareText) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.health_care_text, null);
        // The first binding uses an item with null info, an empty entry; the second binding below
        // reuses the same row.
        row.setInfo(new HealthCareItem(null, 0, HealthCareDetailActivity.TYPE_TEXT));
        HealthCareInfo info = new HealthCareInfo();
        info.setContent("小米粥一碗");
        row.setInfo(new HealthCareItem(info, 0, HealthCareDetailActivity.TYPE_TEXT));
        assertEquals("小米粥一碗", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void savingAnEmptyCategoryShowsTheErrorAndKeepsTheEntries() {
        HealthCareDetailActivity care = openCarePlan();
        clickText(care, "修订");
        HealthCareEditActivity edit = follow(care, HealthCareEditActivity.class);
        // An empty value is what the server refuses.
        type(edit, R.id.et_value, "");
        clickText(edit, "保存");
        // The toast carries the server's error code inside the app's request-failed text.
        assertEquals("请求失败（E70003）", toast());
        assertFalse(edit.isFinishing());
        // The category still holds exactly its one seeded entry, so the failed save removed
        // nothing.
        assertEquals(1, contents("20001", "11").size());
    }
}
