package com.health.client.doctor.patients;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientListActivity;

/** Helpers of the patient tests: the Patients tab, a row tap. */
abstract class PatientsTestBase extends AppTestBase {

    /** Signs in, opens the main screen and its Patients tab. */
    protected PatientListActivity openPatientsTab() {
        signIn(DOCTOR_PHONE);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_patient).performClick();
        return follow(main, PatientListActivity.class);
    }

    /** Taps the list row whose texts contain {@code text}. */
    protected static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (rowText(row).contains(text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * The next activity started from a tab of PatientDataActivityNew (an embedded activity starts
     * through the application's queue, not its host's), launched after checking its class.
     */
    protected static <T extends Activity> T followFromTab(Class<T> cls) {
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but started " + next);
        }
        return start(cls, next);
    }
}
