/*
 * Tests the chat's "+" panel, whose items start pickers for a result. Each test drives the picker,
 * hands its result back to the chat, and then checks the message the server stored, by its
 * classname and nested JSON payload, and the card drawn in the chat. pickerOf starts whatever
 * screen the plugin asked for with the plugin's own intent, and payload unwraps the doubly encoded
 * card content. Other tests check the pickers themselves: a tick kept when a row is redrawn,
 * report rows, a record set stored without its list, and header rows that ignore taps. One test
 * also recalls the doctor's own card.
 */
package com.health.client.doctor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.client.common.healthrecord.activity.HealthArchivesPersonalInformationActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.HealthNewsActivity;
import com.health.client.doctor.activity.NewsHealthDataActivity;
import com.health.client.doctor.engine.PTEngine;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The chat's "+" bar sends a patient's health data and a news article; each arrives as its card. */
public class PluginBarTest extends ImTestBase {

    /** Clicks the "+" panel's item with this title and starts the screen it asked for, for the test to pick in. */
    private static <T extends Activity> T pickerOf(ImConversationActivity chat, String plugin, Class<T> cls) {
        clickPlugin(chat, plugin);
        // The plugin must start its screen for a result; a plain start leaves this null, and the
        // next line then fails.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        // The picker is started with the very intent the chat built, so every extra the chat
        // passed reaches it.
        return start(cls, asked.intent);
    }

    /** The payload of a card as the server stored it. */
    private static JsonObject payload(JsonObject card) {
        // The stored content is a JSON string whose "content" field is itself a JSON string, so it
        // is parsed twice: {"content":"{\"customizeMessageType\":\"4\"}"} yields the inner object.
        return JsonParser.parseString(JsonParser.parseString(card.get("content").getAsString())
                .getAsJsonObject().get("content").getAsString()).getAsJsonObject();
    }

    @Test
    public void healthDataFromThePlusBarArrivesAsItsCard() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20001");
        // The count taken before lets the check below require exactly one new stored message.
        int before = serverMessages("d10001", "u20001").size();
        // the last profile opened was 孙浩's: the picker still lists the chat's patient's records
        PTEngine.singleton().getConfig().setPatientId("20003");

        NewsHealthDataActivity picker = pickerOf(chat, "健康数据", NewsHealthDataActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.list);
        // Row 1 is picked below, so at least two rows must be drawn.
        assertTrue(rows.getChildCount() > 1);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof RecordDataItem) {
                // Every record row must belong to 20001, the chat's patient, not to 20003 set in
                // the config above.
                assertEquals("20001", ((RecordDataItem) rows.getAdapter().getItem(i)).mRecordSet.getUserId());
            }
        }
        // The id comes from adapter item 1 while the click goes to child 1, which matches only
        // while the list is not scrolled.
        String picked = ((RecordDataItem) rows.getAdapter().getItem(1)).mRecordSet.getId();
        rows.getChildAt(1).performClick();
        clickText(picker, "完成");
        assertTrue(picker.isFinishing());
        // After the result returns, the chat sends the card, and the server stores it.
        returnResult(chat, picker);

        List<JsonObject> sent = serverMessages("d10001", "u20001");
        assertEquals(before + 1, sent.size());
        JsonObject card = sent.get(sent.size() - 1);
        assertEquals("XM:HealthDataMsg", card.get("classname").getAsString());
        JsonObject payload = payload(card);
        // Health-data cards carry type "4", and custom_data is again a JSON string whose id is the
        // picked record set.
        assertEquals("4", payload.get("customizeMessageType").getAsString());
        assertEquals(picked, JsonParser.parseString(payload.get("custom_data").getAsString()).getAsJsonObject().get("id").getAsString());

        // one's own card: long-press offers delete and recall; recall replaces it on the server too
        View row = messages(chat).getAdapter().getView(messages(chat).getAdapter().getCount() - 1, null, messages(chat));
        bubble(row).performLongClick();
        // Item 1 of the menu on one's own card is recall; item 0 is delete.
        shadowOf(dialog()).clickOnItem(1);
        settleIm();
        // The old list's last index is read from a fresh list, so the recall must replace the card
        // in place on the server, with an RC:RcNtf notice.
        assertEquals("RC:RcNtf", serverMessages("d10001", "u20001").get(sent.size() - 1).get("classname").getAsString());
    }

    /** A picked health-data row drawn again still shows its tick. */
    @Test
    public void pickedHealthDataRowKeepsItsTickWhenDrawnAgain() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20001");
        NewsHealthDataActivity picker = pickerOf(chat, "健康数据", NewsHealthDataActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.list);
        rows.getChildAt(1).performClick();
        // Passing the existing child as the convertView takes the adapter's recycling path, where
        // a tick set only on first draw would be lost.
        View row = rows.getAdapter().getView(1, rows.getChildAt(1), rows);
        TextView time = (TextView) row.findViewById(R.id.tv_time);
        // Compound drawables come as left, top, right, bottom, so the tick must be the right-hand
        // one.
        assertEquals(R.mipmap.ic_gray_round_blue_tick, shadowOf(time.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    /** 钱丽's report row shows its text in the picker, and the card sent from it shows it too. */
    @Test
    public void reportRowShowsItsTextInThePickerAndInItsCard() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20002");

        NewsHealthDataActivity picker = pickerOf(chat, "健康数据", NewsHealthDataActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.list);
        int i = 0;
        while (!rowText(rows.getChildAt(i)).contains("子宫附件未见明显异常")) i++;
        rows.getChildAt(i).performClick();
        clickText(picker, "完成");
        returnResult(chat, picker);
        // The card is found by its title, 妇科超声报告, and its bubble must also show the report's text.
        assertTrue(chatTexts(chat), shownTexts(bubble(messageRow(chat, "妇科超声报告"))).contains("子宫附件未见明显异常"));
    }

    /** 钱丽's newest set (her blood sugar) came without records: her other newest sets are still listed. */
    @Test
    public void newestSetWithoutRecordsLeavesTheOthersInThePicker() {
        // The server's stored set 30024 loses its record list before the app loads anything, so
        // the picker meets that set without records.
        stored("recordSets", "id", "30024").remove("list");
        ImConversationActivity chat = openChat(openMessagesTab(), "u20002");

        NewsHealthDataActivity picker = pickerOf(chat, "健康数据", NewsHealthDataActivity.class);
        String shown = shownTexts(picker.findViewById(R.id.list));
        assertTrue(shown, shown.contains("子宫附件未见明显异常"));
    }

    @Test
    public void newsArticleFromThePlusBarArrivesAsItsCard() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20001");

        HealthNewsActivity picker = pickerOf(chat, "健康资讯", HealthNewsActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.list);
        int row = 0;
        while (!(rows.getAdapter().getItem(row) instanceof HealthNewsItem)) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        clickText(picker, "发送");
        returnResult(chat, picker);

        List<JsonObject> sent = serverMessages("d10001", "u20001");
        JsonObject card = sent.get(sent.size() - 1);
        // A news article is stored under its own card class, not the health-data one.
        assertEquals("XM:HealthDataNewsMsg", card.get("classname").getAsString());
        assertTrue(chatTexts(chat), chatTexts(chat).contains("高血压患者的家庭血压监测"));
    }

    @Test
    public void aTapOnANewsPublishTimeRowDoesNothing() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20001");
        HealthNewsActivity picker = pickerOf(chat, "健康资讯", HealthNewsActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.list);
        assertFalse(rows.getAdapter().getItem(0) instanceof HealthNewsItem);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // A tap on the publish-time row must leave the picker open instead of returning a result.
        assertFalse(picker.isFinishing());

        HealthNewsActivity news = start(HealthNewsActivity.class, new Intent());
        rows = (ListView) news.findViewById(R.id.list);
        // Anything started while the list screen was created is dropped, so the null check below
        // covers only the tap.
        shadowOf(news).clearNextStartedActivities();
        assertFalse(rows.getAdapter().getItem(0) instanceof HealthNewsItem);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    @Test
    public void archiveSectionFromThePlusBarArrivesAsItsCardAndOpensIt() {
        ImConversationActivity chat = openChat(openMessagesTab(), "u20001");

        HealthArchivesTitleActivity titles = pickerOf(chat, "健康档案", HealthArchivesTitleActivity.class);
        ListView rows = (ListView) titles.findViewById(R.id.list);
        // The first title row asks for its section screen for a result, which is then started with
        // that intent.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowActivity.IntentForResult asked = shadowOf(titles).getNextStartedActivityForResult();
        HealthArchivesPersonalInformationActivity section = start(HealthArchivesPersonalInformationActivity.class, asked.intent);
        clickText(section, "发送");
        returnResult(titles, section);
        assertTrue(titles.isFinishing());
        // Results travel back one level at a time: the section returns to the titles screen, which
        // finishes, and then the titles screen returns to the chat.
        returnResult(chat, titles);

        List<JsonObject> sent = serverMessages("d10001", "u20001");
        JsonObject card = sent.get(sent.size() - 1);
        assertEquals("XM:HealthArchivesMsg", card.get("classname").getAsString());
        JsonObject payload = payload(card);
        JsonObject archive = JsonParser.parseString(payload.get("custom_data").getAsString()).getAsJsonObject();
        assertEquals("20001", archive.get("userId").getAsString());
        // The archive card names the patient and the section title that was sent.
        assertEquals("个人信息", archive.get("archivesTitle").getAsString());

        // the card in the chat opens that section of the patient's archive
        bubble(messageRow(chat, "个人信息")).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(HealthArchivesPersonalInformationActivity.class.getName(), open.getComponent().getClassName());
        // The card's tap opens that section screen, passing the patient's id 20001 as patientid.
        assertEquals("20001", open.getStringExtra("patientid"));
    }
}
