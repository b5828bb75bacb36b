/*
 * Drives the doctor app's plan-sharing screens against the test server and checks what the server
 * recorded between the signed-in doctor and each recipient. Each test starts a share screen with
 * the plan JSON in the "data" extra. It then taps list rows and dialog buttons, and reads the
 * stored messages back with serverMessages. settleIm runs after sign-in and after every send, so
 * that IM traffic has reached the server before anything is counted. A plan card is recognised by
 * its "XM:AntiagingMsg" classname. A note is recognised by its content, and it is expected as the
 * last message, right after the card.
 */
package com.health.client.doctor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.ResentConversationListActivity;
import com.health.client.doctor.activity.ResentSessionListActivity;
import com.health.client.doctor.activity.SingleSelectListActivity;
import com.health.client.common.item.HistoryConversationListItem;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.client.doctor.view.ShareDialog;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * An anti-aging plan shared with an expert of a recent chat, and with experts picked from the
 * list. Nothing in the app starts ResentSessionListActivity: it is started with the extra it reads.
 */
public class ShareTest extends ImTestBase {

    /**
     * The plan has a nested tree, and the send dialog is expected to show that tree's name with a
     * leading "/".
     */
    private static final String PLAN = "{\"id\":\"40002\",\"name\":\"抗衰老方案\",\"userId\":\"20001\",\"status\":\"3\","
            + "\"antiAgingTree\":{\"id\":\"101\",\"name\":\"健康状况\",\"summary\":\"血压偏高,超重\"}}";

    /**
     * Scans the adapter's positions in order and skips rows that are not ExpertDoctorListItem,
     * such as headers. It returns the first row whose doctor name matches, so callers always click
     * a real expert row.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ExpertDoctorListItem && name.equals(((ExpertDoctorListItem) item).mDoctorInfo.getName())) {
                return i;
            }
        }
        // A missing name fails the test here instead of returning -1, which would otherwise be
        // passed to getView and performItemClick.
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns null when nothing was sent, so assertEquals reports a mismatch instead of an index
     * error.
     */
    private static String lastClassname(String from, String to) {
        List<JsonObject> sent = serverMessages(from, to);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("classname").getAsString();
    }

    @Test
    public void planSharedWithARecentExpertAndWithPickedExperts() {
        signIn(DOCTOR_PHONE);
        // Lets the IM connection settle before the share screen starts, because tapping a recent
        // expert sends straight away.
        settleIm();
        ResentSessionListActivity recent = start(ResentSessionListActivity.class, new Intent().putExtra("data", PLAN));
        // Second settle so the recent-expert list has loaded before rowOf reads it.
        settleIm();
        ListView list = (ListView) recent.findViewById(R.id.list);
        int row = rowOf(list, "张伟");

        // a recent expert: the card goes to him at once
        int before = serverMessages("d10001", "d10003").size();
        // The count is taken first, so the next assertion checks that this tap added exactly one
        // message (the card with no note), whatever the seed already holds.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settleIm();
        assertEquals(before + 1, serverMessages("d10001", "d10003").size());
        assertEquals("XM:AntiagingMsg", lastClassname("d10001", "d10003"));
        // Dismisses the dialog left by this send before the expert-list path opens its own.
        ShadowDialog.getLatestDialog().dismiss();

        // the whole expert list: pick one, add a note, send
        recent.findViewById(R.id.rl_expert_list).performClick();
        // follow starts the activity that recent launched, and returns it.
        SingleSelectListActivity pick = follow(recent, SingleSelectListActivity.class);
        ListView experts = (ListView) pick.findViewById(R.id.list);
        int chen = rowOf(experts, "陈静");
        experts.performItemClick(experts.getAdapter().getView(chen, null, experts), chen, chen);
        clickText(pick, "发送");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = shownTexts(dialog.getWindow().getDecorView());
        // The message argument prints everything the dialog shows if the plan name or the "/tree"
        // part is missing.
        assertTrue(shown, shown.contains("抗衰老方案") && shown.contains("/健康状况"));
        ((EditText) dialog.findViewById(R.id.et_message)).setText("请看看这个方案");
        dialog.findViewById(R.id.tv_send).performClick();
        settleIm();

        List<JsonObject> sent = serverMessages("d10001", "d10004");
        // Card then note: with the note typed, the card is second to last and the note is last.
        // Swapping that order fails these two lookups.
        assertEquals("XM:AntiagingMsg", sent.get(sent.size() - 2).get("classname").getAsString());
        assertTrue(sent.get(sent.size() - 1).get("content").getAsString().contains("请看看这个方案"));
    }

    /** The first consult chat of the list is a discussion: the card goes there, not to a private chat. */
    @Test
    public void planSharedIntoAConsultChat() {
        signIn(DOCTOR_PHONE);
        settleIm();
        ResentConversationListActivity chats = start(ResentConversationListActivity.class, new Intent().putExtra("data", PLAN));
        assertTrue(texts(chats), texts(chats).contains("赵强的咨询"));
        ListView list = (ListView) chats.findViewById(R.id.list);
        // The item at position 1 is read before the click, so its name and discussion id can be
        // checked against what the dialog shows and what gets sent.
        ConsultPipe first = ((HistoryConversationListItem) list.getAdapter().getItem(1)).mConsultPipe;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = shownTexts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(first.getName()));
        dialog.findViewById(R.id.tv_send).performClick();
        settleIm();

        // For a consult chat, the discussion id is the recipient the server files the message
        // under.
        List<JsonObject> sent = serverMessages("d10001", first.getDiscussionId());
        JsonObject card = sent.get(sent.size() - 1);
        assertEquals("XM:AntiagingMsg", card.get("classname").getAsString());
        // The card must go out as a DISCUSSION conversation, not as a private chat to one doctor.
        assertEquals("DISCUSSION", card.get("conversationType").getAsString());
    }

    /**
     * A plan without a tree: sent with a note to two picked experts, each gets the card and the
     * note; shared into a consult chat, its dialog opens.
     */
    @Test
    public void planWithoutTreeAndNoteReachEveryPickedExpert() {
        // This plan has no antiAgingTree, so the card and dialog must cope without the tree part.
        String plan = "{\"id\":\"40003\",\"name\":\"抗衰老方案\",\"userId\":\"20001\",\"status\":\"5\"}";
        signIn(DOCTOR_PHONE);
        settleIm();
        ResentSessionListActivity recent = start(ResentSessionListActivity.class, new Intent().putExtra("data", plan));
        settleIm();
        recent.findViewById(R.id.rl_expert_list).performClick();
        SingleSelectListActivity pick = follow(recent, SingleSelectListActivity.class);
        ListView experts = (ListView) pick.findViewById(R.id.list);
        // Both rows are tapped in the same picker before sending, so one send must reach two
        // experts.
        for (String name : new String[]{"张伟", "陈静"}) {
            int row = rowOf(experts, name);
            experts.performItemClick(experts.getAdapter().getView(row, null, experts), row, row);
        }
        clickText(pick, "发送");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("请看看这个方案");
        dialog.findViewById(R.id.tv_send).performClick();
        settleIm();
        for (String expert : new String[]{"d10003", "d10004"}) {
            List<JsonObject> sent = serverMessages("d10001", expert);
            // The expert id is the failure message, so a failure names the recipient that missed
            // the card or the note.
            assertEquals(expert, "XM:AntiagingMsg", sent.get(sent.size() - 2).get("classname").getAsString());
            assertTrue(expert, sent.get(sent.size() - 1).get("content").getAsString().contains("请看看这个方案"));
        }

        // The same tree-less plan, started through the consult list. Only the dialog's plan name
        // is checked here.
        ResentConversationListActivity chats = start(ResentConversationListActivity.class, new Intent().putExtra("data", plan));
        ListView list = (ListView) chats.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String shown = shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("抗衰老方案"));
    }

    /** ShareDialog's group share also sends the note to each doctor. */
    @Test
    public void groupShareDialogSendsTheNoteToEachDoctor() {
        String[] ids = {"d10003", "d10004"};
        HashMap<Integer, DoctorInfo> doctors = new HashMap<>();
        for (String id : ids) {
            DoctorInfo doctor = new DoctorInfo();
            doctor.setImUserInfo(new IMUserInfo());
            doctor.getImUserInfo().setImUserId(id);
            // Keys come from size(), so the map holds 0 and 1 in insertion order.
            doctors.put(doctors.size(), doctor);
        }
        ShareDialog dialog = new ShareDialog(openMessagesTab(), R.style.shareDialog);
        dialog.show();
        // The plan and the doctors are set after show(), and the send button is tapped only after
        // that.
        dialog.setInfo(PLAN, doctors);
        ((EditText) dialog.findViewById(R.id.et_message)).setText("请看看这个方案");
        dialog.findViewById(R.id.tv_send).performClick();
        settleIm();
        for (String id : ids) {
            List<JsonObject> sent = serverMessages("d10001", id);
            // Only the last message of each doctor is checked, so the note must arrive after
            // anything else sent to that doctor.
            assertTrue(id, sent.get(sent.size() - 1).get("content").getAsString().contains("请看看这个方案"));
        }
    }
}
