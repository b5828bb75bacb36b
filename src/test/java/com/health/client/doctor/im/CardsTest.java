/*
 * Checks that every custom card in the seeded chats is drawn with visible text, and that a tap on
 * it starts exactly the screen listed in SCREENS, or nothing where the entry is null. The test
 * walks every row of six seeded conversations and records each card class it meets. At the end the
 * set of classes met must equal SCREENS' keys, so a listed card missing from the seed data fails
 * as surely as an unlisted one. Screens that were started are then read to check they carry the
 * card's own subject. Last, it long-presses a card from another sender, expects a one-item menu,
 * and deletes the card.
 */
package com.health.client.doctor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.health.client.common.antiage.AntiAgingHealthStatusEditActivity;
import com.health.client.common.antiage.AntiAgingHormoneEditActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.doctor.activity.ConsultInfoActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.im.custommessage.AntiagingDidPayMessage;
import com.health.client.doctor.im.custommessage.AntiagingMessage;
import com.health.client.doctor.im.custommessage.AntiagingProcessMessage;
import com.health.client.doctor.im.custommessage.ConsultMessage;
import com.health.client.doctor.im.custommessage.DelayMessage;
import com.health.client.doctor.im.custommessage.ExpiredMessage;
import com.health.client.doctor.im.custommessage.HealthArchivesMessage;
import com.health.client.doctor.im.custommessage.HealthCareMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessageNews;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaire;
import com.health.client.doctor.im.custommessage.HealthNewsMessage;
import com.health.client.doctor.myHealth.healthCare.HealthCareDetailActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** The cards others sent are drawn by their providers; a tap opens their screen; long-press deletes. */
public class CardsTest extends ImTestBase {

    /** The screen a tap on each card opens (null: the card opens nothing). */
    private static final Map<Class<? extends MessageContent>, Class<? extends Activity>> SCREENS = new HashMap<>();

    static {
        // A null value still counts as listed, because the loop tests membership with containsKey
        // and not with get.
        SCREENS.put(HealthDataMessage.class, null);
        SCREENS.put(AntiagingDidPayMessage.class, null);
        // Three card types share WebActivity, and the later checks tell them apart only by the
        // web_url extra each one carries.
        SCREENS.put(HealthDataMessageQuestionnaire.class, WebActivity.class);
        SCREENS.put(HealthCareMessage.class, HealthCareDetailActivity.class);
        SCREENS.put(HealthDataMessageNews.class, WebActivity.class);
        SCREENS.put(HealthNewsMessage.class, WebActivity.class);
        SCREENS.put(HealthArchivesMessage.class, HealthArchivesTitleActivity.class);
        SCREENS.put(AntiagingMessage.class, AntiAgingHealthStatusEditActivity.class);
        SCREENS.put(AntiagingProcessMessage.class, AntiAgingHormoneEditActivity.class);
        SCREENS.put(ConsultMessage.class, ConsultInfoActivity.class);
        SCREENS.put(DelayMessage.class, null);
        SCREENS.put(ExpiredMessage.class, null);
    }

    @Test
    public void everySeededCardIsDrawnAndOpensItsScreen() {
        MainActivity main = openMessagesTab();

        Set<Class<?>> seen = new HashSet<>();
        Map<Class<?>, Activity> opened = new HashMap<>();
        // Together these six conversations must hold at least one card of every SCREENS key, or
        // the closing set comparison fails.
        for (String target : new String[]{"u20001", "u20002", "u20003", "d10003", "disc91001", "disc91002"}) {
            ImConversationActivity chat = openChat(main, target);
            ListView list = messages(chat);
            // Rows are drawn through the adapter's getView, not read from on-screen children, so
            // rows that would be scrolled out of view are checked too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                MessageContent content = ((UIMessage) list.getAdapter().getItem(i)).getMessage().getContent();
                // Plain text messages are skipped, so only custom cards need an entry in SCREENS.
                if (content instanceof TextMessage) continue;
                assertTrue("no provider for " + content.getClass(), SCREENS.containsKey(content.getClass()));
                View bubble = bubble(list.getAdapter().getView(i, null, list));
                assertTrue(content.getClass().getSimpleName() + " drawn empty", shownTexts(bubble).trim().length() > 0);
                // A bubble that shows the 暂不支持 text fails here, even if it also shows other text.
                assertFalse(shownTexts(bubble).contains("暂不支持"));

                bubble.performClick();
                // Robolectric's getNextStartedActivity removes the intent it returns, so each
                // tap's intent is checked once and cannot leak into the check for the next card.
                Intent next = shadowOf(chat).getNextStartedActivity();
                Class<? extends Activity> screen = SCREENS.get(content.getClass());
                if (screen == null) {
                    assertNull(content.getClass().getSimpleName() + " opened " + next, next);
                } else {
                    assertNotNull(content.getClass().getSimpleName() + " opened nothing", next);
                    assertEquals(screen.getName(), next.getComponent().getClassName());
                    // The screen is really started with the tap's intent so the subject checks
                    // below can read it; a second card of the same class replaces the earlier
                    // entry.
                    opened.put(content.getClass(), start(screen, next));
                }
                seen.add(content.getClass());
            }
        }
        // Together with the containsKey check above, this makes the cards met and the cards listed
        // exactly the same set.
        assertEquals(SCREENS.keySet(), seen);

        // the screens show the card's own subject
        assertTrue(texts(opened.get(ConsultMessage.class)).contains("血压控制不理想"));
        String survey = opened.get(HealthDataMessageQuestionnaire.class).getIntent().getStringExtra("web_url");
        // The survey URL must carry the user id 20002, the id of the patient whose chat holds that
        // card.
        assertTrue(survey, survey.contains("userId=20002"));
        assertTrue(opened.get(HealthDataMessageNews.class).getIntent().getStringExtra("web_url").endsWith("/files/news/1.html"));
        assertTrue(opened.get(HealthNewsMessage.class).getIntent().getStringExtra("web_url").endsWith("/files/news/2.html"));
        assertEquals("1", opened.get(HealthCareMessage.class).getIntent().getStringExtra("id"));
        assertEquals("20003", opened.get(HealthArchivesMessage.class).getIntent().getStringExtra("patientid"));
        assertTrue(texts(opened.get(AntiagingMessage.class)), texts(opened.get(AntiagingMessage.class)).contains("血压偏高,超重"));

        // someone else's card: the menu offers delete only
        ImConversationActivity chat = openChat(main, "u20002");
        // messageRow draws the row through the adapter, and the long press on its bubble opens the
        // message menu dialog.
        bubble(messageRow(chat, "新版血脂管理指南解读")).performLongClick();
        // A card from another sender gets a single item, while the doctor's own card offers a
        // second item, recall, as PluginBarTest relies on.
        assertEquals(1, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(0);
        // settleIm lets the deletion go through before the chat's rows are read again.
        settleIm();
        assertFalse(chatTexts(chat).contains("新版血脂管理指南解读"));
    }
}
