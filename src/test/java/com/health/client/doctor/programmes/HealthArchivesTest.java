/*
 * Tests the health archive screens of one patient with Robolectric, after a doctor sign-in and
 * with the engine config holding patient 20001. One test walks from the standard-file tab to the
 * archive titles and then to the personal section. Another opens the titles in share mode, picks
 * the family section and checks the card that comes back as the titles screen's result. The last
 * opens the specialty menus of two patients in turn and holds back the HTTP executor, so the
 * second screen is checked before its reply arrives.
 */
package com.health.client.doctor.programmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.health.client.common.engine.HttpCommand;
import com.health.client.common.healthrecord.activity.HealthArchivesFamilyHistoryActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesPersonalInformationActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesSpecialityTitleActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientStandardFileActivity;
import com.health.client.doctor.engine.PTEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** A patient's health archive, from the profile's standard-file tab; a section picked for a chat. */
public class HealthArchivesTest extends AppTestBase {

    @Before
    public void pickThePatient() {
        // The doctor account is signed in afresh before each test, so no test depends on another's
        // session.
        signIn(DOCTOR_PHONE);
        // as the patient list does before it opens the profile
        PTEngine.singleton().getConfig().setPatientId("20001");
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found. The child
     * index p is passed both as the position and as the id, which matches the adapter only while
     * the first visible position is 0.
     */
    private static void click(Activity a, String row) {
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int p = 0; p < list.getChildCount(); p++) {
            if (allOf(list.getChildAt(p), android.widget.TextView.class).get(0).getText().toString().equals(row)) {
                list.performItemClick(list.getChildAt(p), p, p);
                return;
            }
        }
        // The whole screen text goes into the message, so a failure shows which rows were there.
        throw new AssertionError("no row " + row + " in\n" + texts(a));
    }

    @Test
    public void summaryThenTitlesThenASection() {
        Intent i = new Intent();
        i.putExtra("patient_id", "20001");
        PatientStandardFileActivity tab = start(PatientStandardFileActivity.class, i);
        // init() is called directly, as selecting the tab would call it, and settle() then runs
        // the queued request and redraw.
        tab.init();
        settle();
        assertTrue(texts(tab), texts(tab).contains("高血压2级,血脂异常,超重"));

        tab.findViewById(R.id.rl_health_data).performClick();
        HealthArchivesTitleActivity titles = follow(tab, HealthArchivesTitleActivity.class);
        String shown = texts(titles);
        assertTrue(shown, shown.contains("健康小结：高血压2级,血脂异常,超重"));
        assertTrue(shown, shown.contains("家族史") && shown.contains("专科档案"));

        click(titles, "个人信息");
        HealthArchivesPersonalInformationActivity personal = follow(titles, HealthArchivesPersonalInformationActivity.class);
        shown = texts(personal);
        assertTrue(shown, shown.contains("赵强") && shown.contains("工程师") && shown.contains("1965-03-15"));
    }

    @Test
    public void aSectionPickedFromTheChatPluginComesBackAsTheCard() {
        Intent i = new Intent();
        // With these two flags the titles screen acts as the chat plugin's picker, and no patient
        // id is passed in the intent.
        i.putExtra("isArchivesData", true);
        i.putExtra("isshare", true);
        HealthArchivesTitleActivity titles = start(HealthArchivesTitleActivity.class, i);
        click(titles, "家族史");
        HealthArchivesFamilyHistoryActivity family = follow(titles, HealthArchivesFamilyHistoryActivity.class);
        assertTrue(texts(family), texts(family).contains("2型糖尿病"));
        clickText(family, "发送");

        // The family screen's result is checked first and then handed to the titles screen, which
        // must finish with the card as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(family).getResultCode());
        returnResult(titles, family);
        assertTrue(titles.isFinishing());
        IMHealthArchives card = (IMHealthArchives) shadowOf(titles).getResultIntent().getSerializableExtra("data");
        assertEquals(3, card.getType());
        assertEquals("家族史", card.getArchivesTitle());
        // The intent carried no id, so 20001 can only match the id set on the engine config before
        // the test.
        assertEquals("20001", card.getUserId());
    }

    /** The special menus of one patient are not shown for the next one, not even before its reply comes. */
    @Test
    public void specialMenusAreThoseOfThePatientOpened() throws Exception {
        HealthArchivesSpecialityTitleActivity first = start(HealthArchivesSpecialityTitleActivity.class, new Intent().putExtra("patientid", "20001"));
        assertTrue(texts(first), texts(first).contains("心血管专科"));

        // the second patient's reply is held back until the screen has shown what it had
        java.lang.reflect.Field http = HttpCommand.class.getDeclaredField("sExecutor");
        http.setAccessible(true);
        // The task queued here blocks an executor thread until countDown(), or for at most 5
        // seconds. The test relies on the second patient's request being run only after this task
        // ends.
        CountDownLatch reply = new CountDownLatch(1);
        ((ExecutorService) http.get(null)).execute(() -> { try { reply.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        HealthArchivesSpecialityTitleActivity second = Robolectric.buildActivity(HealthArchivesSpecialityTitleActivity.class,
                new Intent().putExtra("patientid", "20002")).setup().get();
        // Before any reply the list must be empty, so no menu of the first patient is ever shown.
        assertEquals(0, ((ListView) second.findViewById(R.id.list)).getAdapter().getCount());
        reply.countDown();
        settle();
        String shown = texts(second);
        assertTrue(shown, shown.contains("妇科专科") && !shown.contains("心血管专科"));
    }
}
