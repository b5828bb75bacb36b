/*
 * Exercises the reminder screens on the doctor's account: the list, the new and edit forms, and
 * the pickers for early-remind time, repeat and invitees that return results to the form. Each
 * form is reached by tapping through from the work menu with follow and returnResult, and saved
 * through the title bar's right button. Results are checked both in the reminders array of
 * HealthServer's state and in the texts the screens show afterwards. Some tests add to that state
 * before opening the list, so the list loads the added records. The private helpers open the list,
 * open reminder 80002, tap picker rows and pick invitees.
 */
package com.health.client.doctor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientSelectListActivity2;
import com.health.client.doctor.remind.RemindActivity;
import com.health.client.doctor.remind.RemindEditActivity;
import com.health.client.doctor.remind.RemindListActivity;
import com.health.client.doctor.remind.RemindListItemView;
import com.health.client.doctor.remind.RemindNewActivity;
import com.health.client.doctor.remind.RepeatActivity;
import com.health.client.doctor.view.PatientListSelectItemView;
import com.health.server.HealthServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Reminders: list, new (invitees, times, early remind, repeat), edit, and the checks of these screens. */
public class RemindTest extends WorkTestBase {

    /**
     * One hour in milliseconds, used to place pick times relative to now.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void createAReminderForTwoMembers() {
        // The seeded list must already show a daily reminder, its invitees joined with 、, and a
        // finished one.
        RemindListActivity list = openList();
        String shown = texts(list);
        assertTrue(shown, shown.contains("按时服用降压药"));
        assertTrue(shown, shown.contains("每1天重复"));
        assertTrue(shown, shown.contains("赵强、孙浩"));
        assertTrue(shown, shown.contains("已完成"));

        click(list, R.id.common_title_bar_right_img);
        RemindNewActivity form = follow(list, RemindNewActivity.class);
        click(form, R.id.et_title);
        type(form, R.id.et_title, "复查血压");
        // Start two hours ahead so the form's past-time check passes; end one week after that, 7 ×
        // 24 hours.
        long start = System.currentTimeMillis() + 2 * HOUR, end = start + 7 * 24 * HOUR;
        click(form, R.id.et_start_time);
        pickTime(start);
        click(form, R.id.et_end_time);
        pickTime(end);

        click(form, R.id.tv_remind);
        RemindActivity early = follow(form, RemindActivity.class);
        tapRow(early, "1 小时前");
        // Hands the picker's result back to the form, as onActivityResult would.
        returnResult(form, early);
        click(form, R.id.tv_repeat);
        RepeatActivity repeat = follow(form, RepeatActivity.class);
        tapRow(repeat, "每周重复");
        returnResult(form, repeat);
        click(form, R.id.tv_show_invite_name);
        PatientSelectListActivity2 members = follow(form, PatientSelectListActivity2.class);
        layout(members);
        click(up(withText(root(members), "钱丽"), PatientListSelectItemView.class));
        click(up(withText(root(members), "周敏"), PatientListSelectItemView.class));
        click(members, R.id.common_title_bar_right_btn);
        returnResult(form, members);
        // Invitee names are joined with 、 in the order they were tapped.
        assertEquals("钱丽、周敏", textOf(form, R.id.tv_show_invite_name));
        assertEquals("1 小时前", textOf(form, R.id.tv_remind));

        click(form, R.id.common_title_bar_right_btn);
        assertTrue(form.isFinishing());
        JsonObject saved = stored("reminders", "title", "复查血压");
        assertNotNull(saved);
        // A weekly repeat is stored as unit 5 with hz 1, and "1 小时前" as earlyTime 60, in minutes.
        assertEquals(5, saved.get("unit").getAsInt());
        assertEquals(1, saved.get("hz").getAsInt());
        assertEquals(60, saved.get("earlyTime").getAsInt());
        // Only the first 16 characters, "yyyy-MM-dd HH:mm", are compared, so any seconds the
        // server adds do not matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)), saved.get("startTime").getAsString().substring(0, 16));
        // The invitees' user ids, in the order they were picked.
        assertEquals("[{\"userId\":\"20002\"},{\"userId\":\"20004\"}]", saved.get("userList").toString());

        // Reopens the list from a fresh work menu, so the new reminder is loaded from the server.
        RemindListActivity again = openListFrom(list);
        assertTrue(texts(again).contains("复查血压"));
        assertTrue(texts(again).contains("每1周重复"));
    }

    /** The new-reminder form refuses a time already past and a save without invitees. */
    @Test
    public void newReminderChecksTimeAndFields() {
        RemindListActivity list = openList();
        click(list, R.id.common_title_bar_right_img);
        RemindNewActivity form = follow(list, RemindNewActivity.class);
        type(form, R.id.et_title, "空腹血糖");
        click(form, R.id.et_start_time);
        // A start time one day in the past is refused with a toast, and the field is left empty.
        pickTime(System.currentTimeMillis() - 24 * HOUR);
        assertEquals("请选择正确的时间", toast());
        assertEquals("", textOf(form, R.id.et_start_time));
        click(form, R.id.et_start_time);
        pickTime(System.currentTimeMillis() + HOUR);
        click(form, R.id.et_end_time);
        pickTime(System.currentTimeMillis() + 2 * HOUR);

        // Title and times are valid, but no invitees were chosen, so nothing is saved.
        click(form, R.id.common_title_bar_right_btn);
        assertEquals("信息不能为空", toast());
        assertNull(stored("reminders", "title", "空腹血糖"));
    }

    /** Editing: nothing touched is not saved again; a new title is saved and the weekly repeat stays. */
    @Test
    public void editAReminderKeepsItsRepeat() {
        // Reminder 80002 is seeded as weekly, for 赵强 and 钱丽.
        RemindEditActivity edit = openFastingGlucoseReminder();
        assertEquals("每1周重复", textOf(edit, R.id.tv_repeat));
        assertEquals("赵强、钱丽", textOf(edit, R.id.tv_show_invite_name));

        // Saving with no change is refused with a toast.
        click(edit, R.id.common_title_bar_right_btn);
        assertEquals("请勿重复保存", toast());

        // invitees picked, then 钱丽 unticked for 赵强 on the next pick; the rows drawn again meanwhile
        pickInvitees(edit, "钱丽");
        assertEquals("钱丽", textOf(edit, R.id.tv_show_invite_name));
        // 钱丽 comes back ticked from the first pick, so tapping her again unticks her and tapping
        // 赵强 ticks him, which leaves only 赵强.
        pickInvitees(edit, "钱丽", "赵强");
        assertEquals("赵强", textOf(edit, R.id.tv_show_invite_name));

        click(edit, R.id.et_title);
        type(edit, R.id.et_title, "测量空腹及餐后血糖");
        click(edit, R.id.common_title_bar_right_btn);
        assertTrue(edit.isFinishing());
        JsonObject saved = stored("reminders", "id", "80002");
        assertEquals("测量空腹及餐后血糖", saved.get("title").getAsString());
        // Only 20001 remains, and unit 5 with hz 1 shows the weekly repeat survived the title
        // change.
        assertEquals("[{\"userId\":\"20001\"}]", saved.get("userList").toString());
        assertEquals(5, saved.get("unit").getAsInt());
        assertEquals(1, saved.get("hz").getAsInt());
    }

    /** The edit form saves the remind-ahead time in minutes, as the new form does, and shows it again. */
    @Test
    public void earlyTimeIsSavedInMinutes() {
        RemindEditActivity edit = openFastingGlucoseReminder();
        // The seeded value is shown back as minutes.
        assertEquals("30 分钟前", textOf(edit, R.id.tv_remind));
        click(edit, R.id.tv_remind);
        RemindActivity early = follow(edit, RemindActivity.class);
        tapRow(early, "2 小时前");
        returnResult(edit, early);
        click(edit, R.id.common_title_bar_right_btn);
        assertTrue(edit.isFinishing());
        // "2 小时前" is stored as 2 × 60 = 120 minutes, and reopening the reminder turns 120 back
        // into the same label.
        assertEquals(120, stored("reminders", "id", "80002").get("earlyTime").getAsInt());
        assertEquals("2 小时前", textOf(openFastingGlucoseReminder(), R.id.tv_remind));
    }

    /** Reminders created on one day stand under one header, dated that day, whatever their start days. */
    @Test
    public void remindersCreatedOnOneDayShareOneHeader() {
        // Copies reminder 80001 as 80009 with the same created day but a start two days ahead, so
        // the two differ only in start day.
        JsonObject first = stored("reminders", "id", "80001");
        String day = first.get("createdTime").getAsString().substring(0, 10);
        JsonObject later = first.deepCopy();
        later.addProperty("id", "80009");
        later.addProperty("title", "复诊提醒");
        later.addProperty("createdTime", day + " 09:00:00");
        later.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 48 * HOUR)));
        // Locks on the same state object while adding, so the add does not interleave with other
        // code that locks it.
        synchronized (HealthServer.state()) {
            HealthServer.state().getAsJsonArray("reminders").add(later);
        }
        RemindListActivity list = openList();
        // Turns "yyyy-MM-dd" into the header form "yyyy年MM月dd日", taking characters 0–4 for the
        // year, 5–7 for the month and 8–10 for the day.
        String header = day.substring(0, 4) + "年" + day.substring(5, 7) + "月" + day.substring(8, 10) + "日";
        int headers = 0;
        for (TextView v : allOf(root(list), TextView.class)) {
            if (v.getId() == R.id.tv_create_date && header.equals(v.getText().toString())) headers++;
        }
        // Both reminders must fall under a single tv_create_date header.
        assertEquals(1, headers);
    }

    /** The picker reopened with 钱丽 and 赵强 chosen among 17 patients, 白雪 ticked, 确定 unscrolled: the undrawn chosen come back too. */
    @Test
    public void chosenMembersComeBackDrawnOrNot() {
        // Twelve more patients make the list 17 long, so some chosen rows are not drawn in the
        // picker.
        java.util.List<JsonObject> added = addPatients(1, "安宁 白雪 陈一 丁二 范三 高四 何五 金六 康七 林八 马九 欧十".split(" "));
        RemindEditActivity edit = openFastingGlucoseReminder();
        pickInvitees(edit, "钱丽", "赵强");
        click(edit, R.id.tv_show_invite_name);
        PatientSelectListActivity2 members = follow(edit, PatientSelectListActivity2.class);
        // 赵强 is chosen but not drawn, so no view holds his name.
        assertNull(withText(root(members), "赵强"));
        click(up(withText(root(members), "白雪"), PatientListSelectItemView.class));
        click(members, R.id.common_title_bar_right_btn);
        returnResult(edit, members);
        dropSigns(added);
        // The undrawn 赵强 is still returned along with the newly ticked 白雪 and the drawn 钱丽.
        assertEquals("白雪、钱丽、赵强", textOf(edit, R.id.tv_show_invite_name));
    }

    /** The list's row of the reminder 测量空腹血糖 (80002, weekly, for 赵强 and 钱丽), tapped open. */
    private static RemindEditActivity openFastingGlucoseReminder() {
        RemindListActivity list = openList();
        ListView lv = (ListView) list.findViewById(R.id.list);
        RemindListItemView row = up(withText(root(list), "测量空腹血糖"), RemindListItemView.class);
        // Clicks the row at its own list position, as a tap would; the id passed is 0.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        return follow(list, RemindEditActivity.class);
    }

    /** Opens the invitee picker, taps these rows, has the rows drawn again, then 确定. */
    private static void pickInvitees(Activity form, String... taps) {
        // Each name is tapped once, so a name already ticked becomes unticked.
        click(form, R.id.tv_show_invite_name);
        PatientSelectListActivity2 members = follow(form, PatientSelectListActivity2.class);
        layout(members);
        for (String name : taps) {
            click(up(withText(root(members), name), PatientListSelectItemView.class));
        }
        ((ListView) members.findViewById(R.id.list)).invalidateViews();
        layout(members);
        click(members, R.id.common_title_bar_right_btn);
        returnResult(form, members);
    }

    private static RemindListActivity openList() {
        Activity menu = openWork(DOCTOR_PHONE);
        return openListFrom(menu);
    }

    private static RemindListActivity openListFrom(Activity from) {
        Activity menu = from;
        // A RemindListActivity is not the menu, so a new work menu is opened first; any other
        // activity is used as the menu itself.
        if (from instanceof RemindListActivity) {
            // back on the menu: open the list again (it reloads)
            menu = openWork(DOCTOR_PHONE);
        }
        click(menu, R.id.menu2);
        RemindListActivity list = follow(menu, RemindListActivity.class);
        layout(list);
        return list;
    }

    /**
     * Climbs from the label to the list's direct child, because getPositionForView gives a
     * position for that row view and not for a view inside it.
     */
    private static void tapRow(Activity picker, String label) {
        layout(picker);
        ListView lv = (ListView) picker.findViewById(R.id.list);
        android.view.View row = withText(lv, label);
        while (row.getParent() != lv) row = (android.view.View) row.getParent();
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        settle();
    }
}
