/*
 * Drives the doctor app's chat screens against the local HealthServer. The tests cover the
 * conversation list, sending text and finding it both in the chat and in the server's stored
 * messages, and the order of the history screen. They also open a chat under a Turkish default
 * locale and follow portraits to a patient's profile or a doctor's card. The logout test plays a
 * second device through plain HTTP calls to the server, then taps the Messages tab and waits for
 * IM traffic before checking that the app logged out. It does this twice in one process.
 */
package com.health.client.doctor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.DoctorInfoActivity;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.server.HealthServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Chats opened from the Messages tab, sending text, the history (newest at the bottom), a portrait opening
 * the patient's profile or the doctor's card, kicked offline by another login.
 */
public class ChatTest extends ImTestBase {

    @Test
    public void sendTextInPrivateChatAndSeeItInTheList() {
        MainActivity main = openMessagesTab();
        String list = texts(main);
        // Both a private chat, shown by the contact's name, and a consultation conversation must
        // be listed.
        assertTrue(list, list.contains("赵强") && list.contains("孙浩的咨询"));

        ImConversationActivity chat = openChat(main, "u20001");
        assertTrue(chatTexts(chat), chatTexts(chat).contains("血压比上次有所下降,继续按时服药,注意低盐饮食。"));

        sendText(chat, "今天早上的血压是多少?");
        assertTrue(chatTexts(chat), chatTexts(chat).contains("今天早上的血压是多少?"));
        // Exactly one stored message may match, so a send that reached the server twice would fail
        // here.
        assertEquals(1, serverMessages("d10001", "u20001").stream()
                .filter(m -> m.get("content").getAsString().contains("今天早上的血压是多少?")).count());
        // The Messages tab's preview must show the new text too.
        assertTrue(texts(main), texts(main).contains("今天早上的血压是多少?"));

        // his portrait opens his profile, whose archive is his even after 孙浩's profile was the last opened
        PTEngine.singleton().getConfig().setPatientId("20003");
        // The row chosen holds a message the patient sent, so leftPortrait, which takes the row's
        // first inner child, is his portrait.
        leftPortrait(messageRow(chat, "李医生您好,我最近早上血压有点高。")).performClick();
        PatientDataActivityNew profile = follow(chat, PatientDataActivityNew.class);
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(2).select();
        // settle lets the third tab load its data before its text is read.
        settle();
        assertTrue(texts(profile), texts(profile).contains("高血压2级,血脂异常,超重。"));
    }

    @Test
    public void historyShowsTheNewestMessageAtTheBottom() {
        MainActivity main = openMessagesTab();
        ImConversationActivity chat = openChat(main, "u20001");
        clickText(chat, "历史消息");
        String shown = chatTexts(follow(chat, HistoryMessageActivity.class));
        int older = shown.indexOf("李医生您好,我最近早上血压有点高。");
        // The older message must be present and the later reply must come after it in the joined
        // text, so it is drawn lower in the list.
        assertTrue(shown, older >= 0 && shown.indexOf("血压比上次有所下降,继续按时服药,注意低盐饮食。") > older);
    }

    @Test
    public void aPrivateChatOpensUnderATurkishLocale() {
        MainActivity main = openMessagesTab();
        Locale before = Locale.getDefault();
        // Under a Turkish default locale, case mapping without an explicit locale turns "i" and
        // "I" into other letters, so any id or key folded that way would no longer match.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ImConversationActivity chat = openChat(main, "u20001");
            assertTrue(chatTexts(chat), chatTexts(chat).contains("李医生您好,我最近早上血压有点高。"));
        } finally {
            // The default locale is put back even when the check fails, so later tests do not run
            // under Turkish.
            Locale.setDefault(before);
        }
    }

    @Test
    public void groupChatShowsMembersAndAPortraitOpensTheDoctorsCard() {
        MainActivity main = openMessagesTab();
        ImConversationActivity chat = openChat(main, "g30001");
        assertTrue(chatTexts(chat), chatTexts(chat).contains("各位,本周病例讨论定在周五下午三点。"));

        // In a group chat the left portrait belongs to a fellow doctor, and its tap opens that
        // doctor's card.
        leftPortrait(messageRow(chat, "各位,本周病例讨论定在周五下午三点。")).performClick();
        DoctorInfoActivity card = follow(chat, DoctorInfoActivity.class);
        assertTrue(texts(card), texts(card).contains("张伟"));
    }

    /** The account signs in on another phone (its own app token, the SMS code typed there); the reply's status. */
    private static String anotherPhoneSignsIn() throws Exception {
        // The flow goes in server order: an app token fetched without a token, an SMS code sent, a
        // login using the code the server issued, then a new IM token, whose reply status is
        // returned.
        String token = call("/oauth/token/get", null).get("info").getAsString();
        call("/account/code/send?phone=" + DOCTOR_PHONE, token);
        call("/account/login?phone=" + DOCTOR_PHONE + "&checkCode=" + HealthServer.codeFor(DOCTOR_PHONE), token);
        return call("/im/doctor/token/get", token).get("status").getAsString();
    }

    private static JsonObject call(String path, String token) throws Exception {
        // The token joins as the eslupnek parameter, with "&" when the path already has a query:
        // "/account/code/send?phone=P" gives "...send?phone=P&eslupnek=T", and
        // "/im/doctor/token/get" gives "...get?eslupnek=T". A null token leaves the URL as host
        // plus path.
        String url = HealthServer.apiHost() + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "eslupnek=" + token);
        try (InputStream in = new URL(url).openStream()) {
            // The reply is read as UTF-8, and a reply that is not a JSON object throws.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void anotherLoginOfTheAccountLogsOut() throws Exception {
        signIn(DOCTOR_PHONE);
        settleIm();
        MainActivity main = start(MainActivity.class, new Intent());
        // Clearing the recorded toasts makes the count below cover only what the kick causes.
        ShadowToast.reset();
        // the same account signs in on another phone, which takes a new IM token
        assertEquals("S0000", anotherPhoneSignsIn());

        main.findViewById(R.id.main_tab_message).performClick();
        settleIm();
        assertTrue(PTEngine.singleton().getConfig().isLogout());
        // Exactly one toast may be shown, so a tip repeated for one kick fails.
        assertEquals(1, ShadowToast.shownToastCount());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constant.LOGOUT, false));

        // signed in again in the same process, then kicked again: logged out again, with the tip
        signIn(DOCTOR_PHONE);
        settleIm();
        // Signing in again must clear the logout flag, otherwise the second kick could not be seen
        // in it.
        assertFalse(PTEngine.singleton().getConfig().isLogout());
        main = start(MainActivity.class, new Intent());
        ShadowToast.reset();
        assertEquals("S0000", anotherPhoneSignsIn());
        main.findViewById(R.id.main_tab_message).performClick();
        settleIm();
        assertTrue(PTEngine.singleton().getConfig().isLogout());
        // The second kick must show the same logout tip, read from the app's own string resource.
        assertEquals(main.getString(R.string.str_logout), toast());
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
    }
}
