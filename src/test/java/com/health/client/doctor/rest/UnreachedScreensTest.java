/*
 * Opens activities directly, with the extras their code reads, and checks that what they show came
 * from the fake server. assertShows reports the activity, the missing word and everything shown;
 * rowOf turns a visible row's text into an adapter position for item clicks. Most tests sign in
 * first; the guide test gets only the app token and signs in through the older LoginActivity. The
 * two health info tests open that screen once and twice and expect one page per news menu.
 */
package com.health.client.doctor.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.GuideActivity;
import com.health.client.doctor.activity.HealthInfoActivity2;
import com.health.client.doctor.activity.HistoryChannelActivity;
import com.health.client.doctor.activity.InstitutionDetailActivity;
import com.health.client.doctor.activity.InstitutionListActivity;
import com.health.client.doctor.activity.InstitutionRecommendActivity;
import com.health.client.doctor.activity.LoginActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientListActivity2;
import com.health.client.doctor.activity.PatientRecordRecycleViewActivity;
import com.health.client.doctor.activity.PatientSelectListActivity;
import com.health.client.doctor.activity.RecommendDoctorListActivity;
import com.health.client.doctor.activity.RecommendListActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.view.ShareDialog;
import com.health.server.HealthServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens nothing in the first commit starts open with the extras their code reads and
 * show what they load from the server replacement. The other such screens show only fixed texts,
 * their extras or nothing from the server, so they have no case.
 */
public class UnreachedScreensTest extends AppTestBase {

    /**
     * Fails on the first missing word; the message names the activity's simple class name and
     * prints the whole shown text.
     */
    private static void assertShows(Activity a, String... words) {
        String shown = texts(a);
        for (String w : words) {
            assertTrue(a.getClass().getSimpleName() + " lacks " + w + ":\n" + shown, shown.contains(w));
        }
    }

    /**
     * Looks only at attached children and adds getFirstVisiblePosition, turning a child index into
     * an adapter position; a row scrolled out of view is not found and ends in the AssertionError.
     */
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
        // A hospital listed under another menu must be absent, so the list is filtered by the
        // tapped menu.
        assertTrue(!texts(orgs).contains("市第一人民医院"));

        // Position 0 is the organization checked above.
        shadowOf((ListView) orgs.findViewById(R.id.institution_list)).performItemClick(0);
        InstitutionDetailActivity detail = follow(orgs, InstitutionDetailActivity.class);
        assertShows(detail, "健康体检中心", "其他等级", "0571-88000002", "专业健康体检机构。");

        // The view with id btn_details is the one that leads to RecommendListActivity.
        click(detail, R.id.btn_details);
        RecommendListActivity share = follow(detail, RecommendListActivity.class);
        assertShows(share, "赵强", "钱丽");
    }

    @Test
    public void guideLeadsToTheOldLoginWhichSignsIn() {
        // settle lets the token request finish before any screen starts.
        BaseEngine.singleton().doAuth();   // the app token, as the splash gets it
        settle();
        GuideActivity guide = start(GuideActivity.class, new Intent());
        // Tapping the third guide view finishes the guide and starts the login.
        click(guide, R.id.rl_guide_three);
        assertTrue(guide.isFinishing());
        LoginActivity login = follow(guide, LoginActivity.class);

        type(login, R.id.user_edittext, EXPERT_PHONE);
        click(login, R.id.click_identifying_code_Tv);
        // codeFor gives the code the fake server accepts for this phone after the request above.
        type(login, R.id.identifying_code_edittext, HealthServer.codeFor(EXPERT_PHONE));
        click(login, R.id.loginTv);
        follow(login, MainActivity.class);
        // The expert's uid, 10003, differs from the doctor's 10001.
        assertEquals("10003", PTEngine.singleton().getConfig().getUID());
    }

    @Test
    public void patientScreensShowTheServersPatients() {
        signIn(DOCTOR_PHONE);
        assertShows(start(PatientSelectListActivity.class, new Intent()), "钱丽", "赵强");
        // 钱丽's age, worked out from her seeded birthday and today
        assertShows(start(PatientListActivity2.class, new Intent()), "钱丽", java.time.Period.between(java.time.LocalDate.of(1972, 7, 21), java.time.LocalDate.now()).getYears() + "岁", "赵强");
        assertShows(start(HistoryChannelActivity.class, new Intent()), "赵强的咨询", "钱丽的咨询");
        RecommendDoctorListActivity recommend = start(RecommendDoctorListActivity.class, new Intent());
        assertShows(recommend, "孙浩");
        // a tap on a row opens the share dialog
        shadowOf((ListView) recommend.findViewById(R.id.list)).performItemClick(0);
        // The row tap shows a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertShows(start(PatientRecordRecycleViewActivity.class, new Intent().putExtra("patient_id", "20001")),
                "血压", "135", "空腹血糖");
        // 钱丽's report row, at the end of her history
        Activity history = start(PatientRecordRecycleViewActivity.class, new Intent().putExtra("patient_id", "20002"));
        ListView list = history.findViewById(R.id.list);
        // Scrolls to the last row; the advance then gives the list time to draw the rows at its
        // end before the texts are read.
        list.setSelection(list.getCount() - 1);
        advance(100);
        assertShows(history, "妇科超声报告", "子宫附件未见明显异常");
    }

    @Test
    public void healthInfoShowsAPagePerNewsMenuOnTheFirstOpening() {
        ViewPager pages = start(HealthInfoActivity2.class, new Intent()).findViewById(R.id.id_viewPager);
        // Two pages, one per news menu the server returns.
        assertEquals(2, pages.getAdapter().getCount());
    }

    /** Its receivers draw nothing: a second opening has a page per news menu the first one fetched. */
    @Test
    public void healthInfoHasAPagePerNewsMenu() {
        start(HealthInfoActivity2.class, new Intent());
        ViewPager pages = start(HealthInfoActivity2.class, new Intent()).findViewById(R.id.id_viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // The second page's title is the second menu's name.
        assertEquals("医学前沿", pages.getAdapter().getPageTitle(1));
    }
}
