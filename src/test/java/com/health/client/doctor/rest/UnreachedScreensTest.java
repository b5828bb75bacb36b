package com.health.client.doctor.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.DiseaseListActivity;
import com.health.client.doctor.activity.DoctorListActivity;
import com.health.client.doctor.activity.DoctorRecommendActivity;
import com.health.client.doctor.activity.ExpandableListviewActivity;
import com.health.client.doctor.activity.ExpertTeamListActivity2;
import com.health.client.doctor.activity.GuideActivity;
import com.health.client.doctor.activity.HealthInfoActivity2;
import com.health.client.doctor.activity.HealthInfoActivity3;
import com.health.client.doctor.activity.HistoryChannelActivity;
import com.health.client.doctor.activity.IndexLibraryActivity2;
import com.health.client.doctor.activity.IndexListActivity;
import com.health.client.doctor.activity.InstitutionDetailActivity;
import com.health.client.doctor.activity.InstitutionListActivity;
import com.health.client.doctor.activity.InstitutionRecommendActivity;
import com.health.client.doctor.activity.KeyMemberDetailActivity;
import com.health.client.doctor.activity.KeyMemberEditActivity;
import com.health.client.doctor.activity.KeyMemberInputDetailActivity;
import com.health.client.doctor.activity.KeyMemberListActivity;
import com.health.client.doctor.activity.LoginActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.MedicalNewsListActivity;
import com.health.client.doctor.activity.PatientHealthEditActivity;
import com.health.client.doctor.activity.PatientListActivity2;
import com.health.client.doctor.activity.PatientSelectListActivity;
import com.health.client.doctor.activity.RecommendDoctorListActivity;
import com.health.client.doctor.activity.RecommendListActivity;
import com.health.client.doctor.activity.TextActivity;
import com.health.client.doctor.activity.WebDemoActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.myHealth.antiage.AntiAgingActivity;
import com.health.client.doctor.myHealth.antiage.AntiAgingProgramListActivity;
import com.health.client.doctor.myHealth.healthCare.HealthCareActivity;
import com.health.server.HealthServer;

import org.junit.Test;

/**
 * J36: the screens nothing in the first commit starts open with the extras their code reads and
 * show what they load from the server replacement.
 */
public class UnreachedScreensTest extends AppTestBase {

    private static void assertShows(Activity a, String... words) {
        String shown = texts(a);
        for (String w : words) {
            assertTrue(a.getClass().getSimpleName() + " lacks " + w + ":\n" + shown, shown.contains(w));
        }
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void institutionsOpenByMenuThenDetailThenRecommend() {
        signIn(DOCTOR_PHONE);
        InstitutionListActivity menus = start(InstitutionListActivity.class, new Intent());
        assertShows(menus, "综合医院", "体检中心", "康复机构");

        // each menu row opens its own organizations
        ListView list = menus.findViewById(R.id.institution_list);
        shadowOf(list).performItemClick(rowOf(list, "体检中心"));
        InstitutionRecommendActivity orgs = follow(menus, InstitutionRecommendActivity.class);
        assertShows(orgs, "体检中心", "健康体检中心", "杭州市西湖区文三路10号");
        assertTrue(!texts(orgs).contains("市第一人民医院"));

        shadowOf((ListView) orgs.findViewById(R.id.institution_list)).performItemClick(0);
        InstitutionDetailActivity detail = follow(orgs, InstitutionDetailActivity.class);
        assertShows(detail, "健康体检中心", "其他等级", "0571-88000002", "专业健康体检机构。");

        detail.findViewById(R.id.btn_details).performClick();
        RecommendListActivity share = follow(detail, RecommendListActivity.class);
        assertShows(share, "赵强", "钱丽");

        // a menu whose only organization has closed shows none
        synchronized (HealthServer.state()) {
            HealthServer.state().getAsJsonArray("organizations").remove(2);
        }
        shadowOf(list).performItemClick(rowOf(list, "康复机构"));
        String none = texts(follow(menus, InstitutionRecommendActivity.class));
        assertTrue(none, none.contains("康复机构") && !none.contains("市第一人民医院") && !none.contains("健康体检中心"));
    }

    @Test
    public void guideLeadsToTheOldLoginWhichSignsIn() {
        BaseEngine.singleton().doAuth();   // the app token, as the splash gets it
        settle();
        GuideActivity guide = start(GuideActivity.class, new Intent());
        assertShows(guide, "立即体验");
        guide.findViewById(R.id.rl_guide_three).performClick();
        assertTrue(guide.isFinishing());
        LoginActivity login = follow(guide, LoginActivity.class);

        ((EditText) login.findViewById(R.id.user_edittext)).setText(EXPERT_PHONE);
        login.findViewById(R.id.click_identifying_code_Tv).performClick();
        settle();
        ((EditText) login.findViewById(R.id.identifying_code_edittext)).setText(HealthServer.codeFor(EXPERT_PHONE));
        login.findViewById(R.id.loginTv).performClick();
        settle();
        follow(login, MainActivity.class);
        assertEquals("10003", PTEngine.singleton().getConfig().getUID());
    }

    @Test
    public void patientScreensOpenWithTheirExtras() {
        signIn(DOCTOR_PHONE);
        Intent qian = new Intent().putExtra("patient_id", "20002");

        // both entries hand the patient on to the plan list
        AntiAgingActivity antiAging = start(AntiAgingActivity.class, qian);
        assertShows(antiAging, "抗衰老方案");
        antiAging.findViewById(R.id.rl_anti_aging_program).performClick();
        Intent plans = shadowOf(antiAging).getNextStartedActivity();
        assertEquals(AntiAgingProgramListActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("20002", plans.getStringExtra("patient_id"));
        HealthCareActivity care = start(HealthCareActivity.class, qian);
        care.findViewById(R.id.rl_health_program).performClick();
        assertEquals("20002", shadowOf(care).getNextStartedActivity().getStringExtra("patient_id"));

        assertShows(start(PatientSelectListActivity.class, new Intent()), "钱丽", "赵强", "全选");
        assertShows(start(PatientListActivity2.class, new Intent()), "钱丽", "54岁", "赵强");
        assertShows(start(HistoryChannelActivity.class, new Intent()), "赵强的咨询", "钱丽的咨询");
        assertShows(start(RecommendDoctorListActivity.class, new Intent()), "孙浩");
        assertShows(start(ExpertTeamListActivity2.class, new Intent()), "专家团");
    }

    @Test
    public void libraryAndDemoScreensOpen() {
        IndexLibraryActivity2 library = start(IndexLibraryActivity2.class, new Intent());
        ExpandableListView groups = library.findViewById(R.id.list);
        assertShows(library, "指标库", "B超");
        groups.performItemClick(null, 1, 0); // the first child of the first group
        IndexListActivity index = follow(library, IndexListActivity.class);
        assertShows(index, "临床体液、血液专业");

        assertShows(start(ExpandableListviewActivity.class, new Intent()), "检验项目3");
        assertShows(start(DiseaseListActivity.class, new Intent().putExtra("extra_system_disease", "消化系统")), "消化系统");
        assertShows(start(DoctorListActivity.class, new Intent().putExtra("doctor_recommend_title", "心内科")
                .putExtra("menuId", "1")), "心内科");
        assertShows(start(DoctorRecommendActivity.class, new Intent()), "医生推荐");
        assertShows(start(KeyMemberListActivity.class, new Intent()), "重点会员");
        start(KeyMemberDetailActivity.class, new Intent());
        assertShows(start(KeyMemberEditActivity.class, new Intent().putExtra("patient_id", "20001")), "保存");
        assertShows(start(KeyMemberInputDetailActivity.class, new Intent().putExtra("patient_id", "20001")),
                "健康状况", "关注要点");
        assertShows(start(HealthInfoActivity2.class, new Intent()), "保健资讯");
        start(HealthInfoActivity3.class, new Intent().putExtra("mChild_title", "健康资讯").putExtra("mChild_menuId", "11"));
        assertShows(start(TextActivity.class, new Intent().putExtra("data", "诊断").putExtra("value", "高血压二级")),
                "诊断", "高血压二级");
        start(WebDemoActivity.class, new Intent());
        start(MedicalNewsListActivity.class, new Intent());
        start(PatientHealthEditActivity.class, new Intent());
    }
}
