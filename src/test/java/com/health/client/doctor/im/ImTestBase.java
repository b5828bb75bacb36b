package com.health.client.doctor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.server.HealthServer;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

/** Helpers of the IM tests: wait for the RongIM stand-in's traffic, find chats, rows and buttons. */
public abstract class ImTestBase extends AppTestBase {

    /** Signs in as the seeded doctor, opens the main screen and its Messages tab, the IM stand-in connected. */
    protected static MainActivity openMessagesTab() {
        signIn(DOCTOR_PHONE);
        settleIm();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_message).performClick();
        settleIm();
        return main;
    }

    /** The chat the app started from {@code from} (the rong://…/conversation/… intent), opened for real. */
    protected static ImConversationActivity openChat(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no chat started", next);
        ResolveInfo ri = from.getPackageManager().resolveActivity(next, 0);
        assertNotNull("nothing declares " + next.getData(), ri);
        assertEquals(ImConversationActivity.class.getName(), ri.activityInfo.name);
        next.setClassName(from, ri.activityInfo.name);
        ImConversationActivity chat = start(ImConversationActivity.class, next);
        settleIm();
        return chat;
    }

    /** Clicks the row of the conversation with this target in the Messages tab and opens the chat. */
    protected static ImConversationActivity openChat(MainActivity main, String targetId) {
        ListView list = firstOf(main.findViewById(R.id.main_conversation_list), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (targetId.equals(((Conversation) list.getAdapter().getItem(i)).getTargetId())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return openChat(main);
            }
        }
        throw new AssertionError("no conversation " + targetId);
    }

    /** Types into the chat's input bar and presses 发送. */
    protected static void sendText(Activity chat, String text) {
        firstOf(root(chat), EditText.class).setText(text);
        clickText(chat, "发送");
        settleIm();
    }

    /** The chat's message list. */
    protected static ListView messages(Activity chat) {
        return firstOf(root(chat), ListView.class);
    }

    /** The message row that shows this text (drawn by the chat's adapter, as when scrolled to). */
    protected static View messageRow(Activity chat, String text) {
        ListView list = messages(chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            if (withText(row, text) != null) return row;
        }
        throw new AssertionError("no message row with " + text + " in\n" + chatTexts(chat));
    }

    /** The texts of every message of the chat, scrolled through. */
    protected static String chatTexts(Activity chat) {
        ListView list = messages(chat);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(shownTexts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The bubble (the provider's view) of a message row. */
    protected static View bubble(View row) {
        ViewGroup line = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        ViewGroup column = (ViewGroup) line.getChildAt(1);
        return ((ViewGroup) column.getChildAt(1)).getChildAt(0);
    }

    /** The left (sender's) portrait of a message row. */
    protected static View leftPortrait(View row) {
        return ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
    }

    /** Server messages from one IM user to one target, oldest first. */
    protected static List<JsonObject> serverMessages(String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (HealthServer.state()) {
            for (JsonElement e : HealthServer.state().getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (from.equals(m.get("fromUserId").getAsString()) && to.equals(m.get("toUserId").getAsString())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** The clickable item of the "+" panel whose title is this text. */
    protected static void clickPlugin(Activity chat, String title) {
        clickText(chat, "+");
        ((View) withTextOrFail(root(chat), title).getParent()).performClick();
    }
}
