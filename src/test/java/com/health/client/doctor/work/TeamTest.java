/*
 * Follows the expert-team screens from the work menu into RongIM chats, once as the doctor and
 * once as the expert. openChat checks that each tap started a conversation URI with the expected
 * type and targetId. It then resolves that intent through the package manager to the app's
 * ImConversationActivity, and starts it with the same intent, so the chat loads as it would on a
 * device. portraitOf climbs from a message's text up to the sender's portrait, which opens a
 * doctor's card.
 */
package com.health.client.doctor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.AssistantListActivity;
import com.health.client.doctor.activity.DoctorInfoActivity;
import com.health.client.doctor.activity.ExpertTeamListActivity;
import com.health.client.doctor.im.ImConversationActivity;
import com.health.client.doctor.view.ExpertDoctorListItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The expert team (list, chat with an expert, the team's group chat); the assistants and a doctor's card. */
public class TeamTest extends WorkTestBase {

    @Test
    public void expertTeamChatAndGroupChat() {
        Activity menu = openWork(DOCTOR_PHONE);
        click(menu, R.id.menu3);
        ExpertTeamListActivity team = follow(menu, ExpertTeamListActivity.class);
        layout(team);
        String shown = texts(team);
        // The doctor's team lists 张伟 and 陈静 but not 王芳; the consult button is labelled "疑难会诊".
        assertTrue(shown, shown.contains("张伟") && shown.contains("陈静") && !shown.contains("王芳"));
        assertEquals("疑难会诊", ((Button) team.findViewById(R.id.btn_consult)).getText().toString());

        GridView grid = (GridView) team.findViewById(R.id.id_gridView);
        View cell = up(withText(grid, "张伟"), ExpertDoctorListItemView.class);
        // Clicks the grid cell at its own position, which is what opens the private chat with that
        // expert.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        // The private chat must target d10003, and its history must hold the expert's message.
        ImConversationActivity chat = openChat(team, "private", "d10003");
        assertTrue(texts(chat), texts(chat).contains("赵强的抗衰老方案我已评估完成"));

        // the expert's portrait on his message opens his card
        click(portraitOf(chat, "李医生,赵强的抗衰老方案我已评估完成,请提交总审。"));
        DoctorInfoActivity card = follow(chat, DoctorInfoActivity.class);
        String info = texts(card);
        // The card shows the expert's name, specialties and title.
        assertTrue(info, info.contains("张伟") && info.contains("心血管疾病、抗衰老医学") && info.contains("主任医师，科室主任"));

        // The consult button opens the team's group chat, g30001, and not a private one.
        click(team, R.id.btn_consult);
        ImConversationActivity group = openChat(team, "group", "g30001");
        assertTrue(texts(group), texts(group).contains("本周病例讨论定在周五下午三点"));
    }

    @Test
    public void assistantListOpensAChat() {
        Activity menu = openWork(EXPERT_PHONE);
        click(menu, R.id.menu2);
        AssistantListActivity assistants = follow(menu, AssistantListActivity.class);
        layout(assistants);
        String shown = texts(assistants);
        // The expert's assistants are 李明 and 王芳; 陈静 must not be listed.
        assertTrue(shown, shown.contains("李明") && shown.contains("王芳") && !shown.contains("陈静"));

        ListView lv = (ListView) assistants.findViewById(R.id.list);
        View row = up(withText(lv, "李明"), ExpertDoctorListItemView.class);
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        // Tapping 李明 opens a private chat with d10001.
        ImConversationActivity chat = openChat(assistants, "private", "d10001");
        assertTrue(texts(chat), texts(chat).contains("李医生,赵强的抗衰老方案我已评估完成,请提交总审。"));
    }

    /** The chat RongIM opened (rong://…/conversation/<type>?targetId=…), resolved through the manifest and started. */
    private static ImConversationActivity openChat(Activity from, String type, String targetId) {
        // Takes the intent the activity started, checks its URI path ends in /conversation/<type>
        // and its targetId, and checks that the manifest resolves it to ImConversationActivity
        // before starting that activity with it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no chat opened", next);
        Uri uri = next.getData();
        assertTrue(String.valueOf(uri), uri.getPath().endsWith("/conversation/" + type));
        assertEquals(targetId, uri.getQueryParameter("targetId"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(ImConversationActivity.class.getName(), ri.activityInfo.name);
        ImConversationActivity chat = start(ImConversationActivity.class, next);
        settleIm();
        layout(chat);
        return chat;
    }

    /** The sender's portrait beside a message (the first ImageView of its row). */
    private static View portraitOf(Activity chat, String text) {
        View v = withText(root(chat), text);
        assertNotNull(texts(chat), v);
        // A message row is taken to be a ViewGroup of three children whose first child is an
        // ImageView; climbing stops at the first ancestor whose parent matches.
        while (!(v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getChildAt(0) instanceof ImageView
                && ((ViewGroup) v.getParent()).getChildCount() == 3)) {
            v = (View) v.getParent();
        }
        return ((ViewGroup) v.getParent()).getChildAt(0);
    }
}
