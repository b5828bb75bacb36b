package com.health.client.doctor.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.MyTeamWorkActivity;
import com.health.client.doctor.activity.MyWorkActivity;

import java.util.Calendar;
/** The way into the work screens (Me tab, "my work" row) and small helpers for their pickers. */
abstract class WorkTestBase extends AppTestBase {

    /** Signs in and opens the Me tab's "my work" row: MyWorkActivity for an assistant, MyTeamWorkActivity for an expert. */
    static Activity openWork(String phone) {
        signIn(phone);
        settleIm();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_tab_me);
        click(main, R.id.main_me_work);
        Class<? extends Activity> menu = EXPERT_PHONE.equals(phone) ? MyTeamWorkActivity.class : MyWorkActivity.class;
        return follow(main, menu);
    }

    /** Lays out the screen in a tall window, so that every list row gets drawn. */
    static void layout(Activity a) {
        View root = root(a);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The nearest ancestor (or the view) of the given class. */
    static <T extends View> T up(View v, Class<T> cls) {
        while (v != null && !cls.isInstance(v)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return cls.cast(v);
    }

    /** Turns the spinners of the open DateTimePickerDialog to the given time, as a user would, and presses 确定. */
    static void pickTime(long ms) {
        AlertDialog d = dialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        turn(d, R.id.npYear, c.get(Calendar.YEAR));
        turn(d, R.id.npMonth, c.get(Calendar.MONTH) + 1);
        turn(d, R.id.npDay, c.get(Calendar.DAY_OF_MONTH));
        turn(d, R.id.npHour, c.get(Calendar.HOUR_OF_DAY));
        turn(d, R.id.npMinute, c.get(Calendar.MINUTE));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void turn(AlertDialog d, int id, int value) {
        NumberPicker p = (NumberPicker) d.findViewById(id);
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }
}
