/*
 * Opens the main screen after sign-in and walks its four tabs, checking what each shows from the
 * server: patients on the workspace, conversations on the message page, the patient list the
 * patient tab starts, and the doctor's profile on the me page. settleIm from ImTestBase runs after
 * sign-in and again after the message tab is tapped, so the IM work is done before the texts are
 * read.
 */
package com.health.client.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientListActivity;
import com.health.client.doctor.im.ImTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen after login and what each of its four tabs shows from the server. */
public class MainTest extends ImTestBase {

    @Test
    public void eachTabShowsItsDataFromTheServer() {
        signIn(DOCTOR_PHONE);
        settleIm();
        // as the login screen starts it
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String shown = shownTexts(main.findViewById(R.id.main_page_workspace));
        assertTrue(shown, shown.contains("赵强") && shown.contains("钱丽"));

        main.findViewById(R.id.main_tab_message).performClick();
        settleIm();
        // Switching tabs hides the workspace page.
        assertEquals(View.GONE, main.findViewById(R.id.main_page_workspace).getVisibility());
        shown = shownTexts(main.findViewById(R.id.main_page_message));
        assertTrue(shown, shown.contains("孙浩的咨询") && shown.contains("王芳"));

        main.findViewById(R.id.main_tab_patient).performClick();
        // The patient tab starts an activity instead of showing a page.
        assertEquals(PatientListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_tab_me).performClick();
        // Title, certification state and the work section show next to the doctor's name.
        shown = shownTexts(main.findViewById(R.id.main_page_me));
        assertTrue(shown, shown.contains("李明") && shown.contains("副主任医师") && shown.contains("已认证")
                && shown.contains("我的工作"));
    }
}
