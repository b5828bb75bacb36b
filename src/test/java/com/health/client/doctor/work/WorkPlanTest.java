/*
 * Covers the doctor's work plans end to end: the day-grouped list, adding a plan with a remind
 * time, editing and deleting, and the alarm screen that plan reminders lead to. Plans are checked
 * in HealthServer's workplans array, and alarms through Robolectric's ShadowAlarmManager. A fired
 * alarm is followed to AlarmAlertActivity, and its dialog and lock-screen handling are checked.
 * The alert only shows when its time is within the current minute, so the first test waits on the
 * real clock before starting it. The second test uses fixed and near times to cover both outcomes.
 */
package com.health.client.doctor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.AlarmAlertActivity;
import com.health.client.doctor.activity.NoteEditActivity;
import com.health.client.doctor.activity.WorkPlanListActivity;
import com.health.client.doctor.bean.WorkPlanListItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Work plans by day; add, edit, delete; the alarm at the plan's time. */
public class WorkPlanTest extends WorkTestBase {

    @Test
    public void addAPlanWithAReminderAndGetItsAlarm() {
        Activity menu = openWork(DOCTOR_PHONE);
        click(menu, R.id.menu1);
        WorkPlanListActivity list = follow(menu, WorkPlanListActivity.class);
        layout(list);
        String plans = texts(list);
        assertTrue(plans, plans.contains("随访赵强"));
        // grouped by the day the plan was made (yesterday's plan under yesterday's date)
        assertTrue(plans, plans.contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() - 86400000L))));

        click(list, R.id.iv_add);
        NoteEditActivity edit = follow(list, NoteEditActivity.class);
        type(edit, R.id.et_content, "术前讨论\n准备5床的手术方案");
        click(edit, R.id.rl_remind_time);
        // Flooring to the minute and adding one gives the next whole minute, for example 10:15:42
        // gives 10:16:00.
        long at = (System.currentTimeMillis() / 60000 + 1) * 60000;   // the next minute: the alarm is due within a minute
        pickTime(at);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at));
        // The form shows the picked time as yyyy-MM-dd HH:mm, which is also the stored remindTime.
        assertTrue(texts(edit), texts(edit).contains(time));
        click(edit, R.id.common_title_bar_right_btn);

        JsonObject saved = stored("workplans", "content", "术前讨论\n准备5床的手术方案");
        assertNotNull(saved);
        assertEquals(time, saved.get("remindTime").getAsString());
        assertTrue(edit.isFinishing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        // The scheduled alarm must trigger exactly at the picked minute.
        assertEquals(at, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        settle();

        // A fired alarm starts its activity from the application context, so the started intent is
        // read from the application.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the alarm opened nothing", next);
        assertEquals(AlarmAlertActivity.class.getName(), next.getComponent().getClassName());
        // the phone's alarm tone, which the screen plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the alert shows only when its time is under a minute away (to the second): not in that minute's first second
        while (at - System.currentTimeMillis() > 58000) Thread.yield();
        AlarmAlertActivity alert = start(AlarmAlertActivity.class, next);
        AlertDialog d = dialog();
        // The dialog's message must carry the plan's second line.
        assertTrue(texts(alert) + "", shadowOf(d).getMessage().toString().contains("准备5床的手术方案"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming the alert leads to the plan list.
        follow(alert, WorkPlanListActivity.class);
    }

    /** An alert out of its minute closes at once; a shown one closes on confirm and gives back the lock screen. */
    @Test
    public void alertClosesAndGivesBackTheLockScreen() {
        Intent i = new Intent().putExtra("data", "查房").putExtra("time", "2020-01-01 08:00");
        // A time years past is outside its minute, so the alert finishes as soon as it starts.
        assertTrue(start(AlarmAlertActivity.class, i).isFinishing());
        i.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 30000)));   // its minute is within 30 s of now
        // Built with a controller so the activity can be destroyed later, which is when the lock
        // screen is restored.
        ActivityController<AlarmAlertActivity> c = Robolectric.buildActivity(AlarmAlertActivity.class, i).setup();
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) c.get().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
        // While the alert is shown, the keyguard lock reads as disabled.
        assertFalse(shadowOf(lock).isEnabled());
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(c.get().isFinishing());
        c.destroy();
        // After destroy, the lock reads as enabled again.
        assertTrue(shadowOf(lock).isEnabled());
    }

    /** Editing a plan keeps its id and moves its alarm to the new text; deleting it removes the plan and its alarm. */
    @Test
    public void editThenDeleteAPlanMovesThenCancelsItsAlarm() {
        Activity menu = openWork(DOCTOR_PHONE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Baseline count, since other plans may have alarms already set.
        int before = alarms.getScheduledAlarms().size();

        NoteEditActivity edit = openPlan(menu, "病区查房");
        EditText content = (EditText) edit.findViewById(R.id.et_content);
        // The plan's content keeps its title and text as two lines.
        assertEquals("病区查房\n上午九点查房,重点关注3床血压", content.getText().toString());
        content.setText("病区查房\n上午九点查房,重点关注3床和7床");
        click(edit, R.id.common_title_bar_right_btn);
        assertTrue(edit.isFinishing());
        JsonObject plan = stored("workplans", "id", "70001");
        assertEquals("病区查房\n上午九点查房,重点关注3床和7床", plan.get("content").getAsString());
        // Saving the edited plan 70001 leaves exactly one more scheduled alarm than the baseline.
        assertEquals(before + 1, alarms.getScheduledAlarms().size());

        edit = openPlan(menu, "病区查房");
        click(edit, R.id.btn_delete);
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(edit.isFinishing());
        assertNull(stored("workplans", "id", "70001"));
        // Deleting the plan brings the alarm count back to the baseline.
        assertEquals(before, alarms.getScheduledAlarms().size());
    }

    private static NoteEditActivity openPlan(Activity menu, String title) {
        click(menu, R.id.menu1);
        WorkPlanListActivity list = follow(menu, WorkPlanListActivity.class);
        layout(list);
        WorkPlanListItemView row = up(withText(root(list), title), WorkPlanListItemView.class);
        ListView lv = (ListView) list.findViewById(R.id.list);
        int pos = lv.getPositionForView(row);
        // The row's list position serves as both position and id.
        lv.performItemClick(row, pos, pos);
        return follow(list, NoteEditActivity.class);
    }
}
