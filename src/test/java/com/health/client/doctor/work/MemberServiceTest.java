/*
 * Drives the member-service order list and the delay editor with the helpers inherited from
 * WorkTestBase, then reads the results back from HealthServer's in-memory state rather than from
 * the screen. Each delay is checked in two places: the consult record's timeInterval, and the chat
 * message sent to the consult's discussion target. The two list tests tap a row's delay button and
 * pick from the dialog's list. The third test starts EditDelayTimeActivity directly with the
 * extras a consult page passes. messagesTo and lastMessageTo scan the shared messages array by
 * toUserId.
 */
package com.health.client.doctor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.EditDelayTimeActivity;
import com.health.client.doctor.activity.MemberServiceActivity;
import com.health.client.doctor.bean.MySelectItem;
import com.health.client.doctor.view.ServiceInfoListItemView;
import com.health.server.HealthServer;

import org.junit.Test;

/** Member-service orders; postpone a consult reply, which updates the consult and sends the delay notice. */
public class MemberServiceTest extends WorkTestBase {

    /** The first of three rows is delayed (not the last one drawn), and its chat gets "医生将在2天后回复". */
    @Test
    public void postponeTheTappedOrdersConsult() {
        // Signed in as the doctor; menu4 on the work menu leads to the member-service orders.
        Activity menu = openWork(DOCTOR_PHONE);
        click(menu, R.id.menu4);
        MemberServiceActivity orders = follow(menu, MemberServiceActivity.class);
        layout(orders);
        String shown = texts(orders);
        // All three order rows must be on screen before one is tapped; on failure the whole screen
        // text is printed.
        assertTrue(shown, shown.contains("订单号：90003") && shown.contains("订单号：90002") && shown.contains("订单号：90001"));

        // Kept so the last assertion can prove that the consult behind the last-drawn row (90001,
        // consult 91001) was left alone.
        int lastRow = stored("consults", "id", "91001").get("timeInterval").getAsInt();
        // Climbs from the order-number label to its row view, so the delay button found is the one
        // in the 90003 row and not in another row.
        View row = up(withText(root(orders), "订单号：90003"), ServiceInfoListItemView.class);
        click(row.findViewById(R.id.tv_consult_delay));
        AlertDialog sheet = dialog();
        // the rows are drawn again (last 90001) before a choice is made
        ((ListView) orders.findViewById(R.id.list)).invalidateViews();
        layout(orders);
        ListView choices = (ListView) sheet.findViewById(R.id.mylistview);
        // Three delay choices; index 1 is the two-day one, which is why 2 is expected in the
        // stored timeInterval.
        assertEquals(3, choices.getCount());
        assertEquals("2天后回复", ((MySelectItem) choices.getAdapter().getItem(1)).name);
        // Position and id are both 1; the view is null because no row view is needed for the item
        // click.
        choices.performItemClick(null, 1, 1);
        // Lets the IM send finish, so the delay notice is in the server's messages before they are
        // read.
        settleIm();

        assertEquals(2, stored("consults", "id", "91003").get("timeInterval").getAsInt());
        // Consult 91001 keeps the value read before the tap.
        assertEquals(lastRow, stored("consults", "id", "91001").get("timeInterval").getAsInt());
        JsonObject notice = lastMessageTo("disc91003");
        assertNotNull("no delay notice", notice);
        String content = notice.get("content").getAsString();
        // The phrase must appear, and "回复" must not be doubled, which would show the choice label
        // appended after a template that already ends in it.
        assertTrue(content, content.contains("医生将在2天后回复") && !content.contains("回复回复"));
    }

    /** An expert delays only while the consult's channel is open: an expired one gets a tip and no notice. */
    @Test
    public void expertCannotDelayAnExpiredConsult() {
        // The expert's work menu puts the orders under menu3, not menu4 as for the doctor.
        Activity menu = openWork(EXPERT_PHONE);
        click(menu, R.id.menu3);
        MemberServiceActivity orders = follow(menu, MemberServiceActivity.class);
        layout(orders);
        // Baseline count, so the refused delay can be shown to have sent nothing at all.
        int before = messagesTo("disc91002");

        delay(orders, "订单号：90012", 0);     // consult 91002, its channel closed days ago
        assertEquals("预约已开启或失效无法延时", toast());
        assertEquals(before, messagesTo("disc91002"));

        delay(orders, "订单号：90011", 0);     // consult 91001, channel open
        String content = lastMessageTo("disc91001").get("content").getAsString();
        // Choice 0 is the one-day delay; the expert's notice carries it without the doctor's
        // "医生将在" wording.
        assertTrue(content, content.contains("1天后回复") && !content.contains("医生将在"));
    }

    /**
     * Taps the delay button in the row labelled with this order number, picks the dialog entry at
     * this index (used as both position and id), then waits for the IM send.
     */
    private static void delay(Activity orders, String row, int choice) {
        View item = up(withText(root(orders), row), ServiceInfoListItemView.class);
        click(item.findViewById(R.id.tv_consult_delay));
        ((ListView) dialog().findViewById(R.id.mylistview)).performItemClick(null, choice, choice);
        settleIm();
    }

    /** EditDelayTimeActivity (started as WebActivity's consult page does): a chosen delay and a typed reason. */
    @Test
    public void delayWithAReason() {
        // Signs in and settles IM first, so the notice can be sent once the delay is saved.
        signIn(DOCTOR_PHONE);
        settleIm();
        Intent i = new Intent();
        i.putExtra("CONSULT_ID", "91002");
        i.putExtra("TARGET_ID", "disc91002");
        // CONSULT_ID picks the consult record that is updated, and TARGET_ID picks the chat that
        // gets the notice.
        EditDelayTimeActivity edit = start(EditDelayTimeActivity.class, i);
        click(edit, R.id.tv_delay_time);
        AlertDialog list = dialog();
        // Index 1 of the time list, stored below as timeInterval 2.
        list.getListView().performItemClick(null, 1, 1);
        settle();
        // Clicked before typing, so the reason field has focus when the text goes in.
        click(edit, R.id.et_delay_reason);
        type(edit, R.id.et_delay_reason, "今天手术，明天下午回复");
        click(edit, R.id.common_title_bar_right_btn);
        settleIm();

        assertTrue(edit.isFinishing());
        assertEquals(2, stored("consults", "id", "91002").get("timeInterval").getAsInt());
        JsonObject notice = lastMessageTo("disc91002");
        // The typed reason must reach the chat notice text unchanged.
        assertTrue(notice.toString(), notice.get("content").getAsString().contains("今天手术，明天下午回复"));
    }

    /**
     * Counts every message whose toUserId equals the target; each message must carry toUserId, or
     * getAsString is called on null.
     */
    private static int messagesTo(String target) {
        int n = 0;
        for (JsonElement e : HealthServer.state().getAsJsonArray("messages")) {
            if (target.equals(e.getAsJsonObject().get("toUserId").getAsString())) n++;
        }
        return n;
    }

    /**
     * Returns the last match in array order, or null when the target has none (which the "no delay
     * notice" assertion catches).
     */
    private static JsonObject lastMessageTo(String target) {
        JsonObject last = null;
        for (JsonElement e : HealthServer.state().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (target.equals(m.get("toUserId").getAsString())) last = m;
        }
        return last;
    }
}
