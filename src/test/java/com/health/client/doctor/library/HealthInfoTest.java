/*
 * Follows the health-information menu down to one article and shares it with a patient picked from
 * a list. The picker is started for a result. Robolectric does not run that round trip by itself,
 * so the test starts the picker with the intent the article screen asked for. It then feeds the
 * picker's result back with receiveResult. Sending goes over IM, so the test first waits for the
 * client to connect and afterwards waits for the success toast. The second test checks that the
 * picker refuses to confirm an empty choice.
 */
package com.health.client.doctor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.HealthInfoActivity;
import com.health.client.doctor.activity.HealthInfoListActivity;
import com.health.client.doctor.activity.HealthInfoSublistActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.client.doctor.activity.PatientSelectSingleListActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.bean.PatientListItem;
import com.health.core.domain.user.UserInfo;
import com.health.server.HealthServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

/** Health information menu → sub-list → articles → article, shared with a patient over IM. */
public class HealthInfoTest extends LibraryScreens {

    @Test
    public void readsAnArticleAndSharesItWithThePickedPatient() {
        signIn(DOCTOR_PHONE);
        // Sharing sends an IM message, so the client must be connected before the article screen
        // is reached.
        await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        click(main, R.id.main_me_assistant);
        MyAssistantActivity hub = follow(main, MyAssistantActivity.class);

        click(hub, R.id.menu1);
        HealthInfoListActivity menus = follow(hub, HealthInfoListActivity.class);
        ListView menuList = menus.findViewById(R.id.list);
        assertEquals("健康资讯\n医学前沿\n", rows(menuList));

        clickRow(menuList, 0);
        HealthInfoSublistActivity sub = follow(menus, HealthInfoSublistActivity.class);
        ListView subList = sub.findViewById(R.id.list);
        assertEquals("慢病管理\n营养膳食\n", rows(subList));

        clickRow(subList, 1);
        HealthInfoActivity news = follow(sub, HealthInfoActivity.class);
        ListView newsList = news.findViewById(R.id.list);
        String shown = rows(newsList);
        assertTrue(shown, shown.startsWith("地中海饮食与心血管健康\n多吃蔬果、全谷物和鱼类。\n控盐小技巧\n"));

        clickRow(newsList, 1);
        WebActivity web = follow(news, WebActivity.class);
        assertEquals(HealthServer.baseUrl() + "/files/news/3.html", loadedUrl(web));
        assertEquals("分享", rightToolText(web));

        clickRightTool(web);
        // Takes the intent the article screen started for a result, and starts the picker with it
        // so that it sees the same extras.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        PatientSelectSingleListActivity picker = start(PatientSelectSingleListActivity.class, pick);
        ListView patients = picker.findViewById(R.id.list);
        // The patient is read from row 2 before the click, so later checks use that row's real IM
        // id instead of a fixed one.
        UserInfo patient = ((PatientListItem) patients.getAdapter().getItem(2)).mPatientInfo;
        assertTrue(rows(patients).contains(patient.getName()));
        clickRow(patients, 2);
        clickRightTool(picker);
        // Confirming with a patient selected closes the picker, and its result intent carries the
        // choice back.
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // the news card goes to the picked patient's chat, not to a fixed id
        await(() -> "发送成功".equals(toast()));
        assertTrue(sentTo(patient.getImUserId()).get("content").getAsString().contains("控盐小技巧"));

        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog's button opens the chat, and the started intent's data must target
        // the picked patient.
        done.findViewById(R.id.tv_consult_doctor).performClick();
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertTrue(chat.getData().toString(), chat.getData().toString().contains("targetId=" + patient.getImUserId()));
    }

    @Test
    public void pickerRefusesToConfirmWithoutAPatient() {
        signIn(DOCTOR_PHONE);
        // Only jump_flag is passed, and no row is ever tapped, so confirming has no patient.
        Intent pick = new Intent().putExtra("jump_flag", true);
        PatientSelectSingleListActivity picker = start(PatientSelectSingleListActivity.class, pick);
        clickRightTool(picker);
        assertEquals("选择分享的会员不能为空", toast());
        // The picker must stay open after refusing.
        assertTrue(!picker.isFinishing());
    }

    /**
     * Returns the first stored news-card message addressed to this IM id, in server order, or null
     * if none was sent.
     */
    private static JsonObject sentTo(String imUserId) {
        for (JsonElement e : HealthServer.state().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (imUserId.equals(m.get("toUserId").getAsString()) && "XM:HealthDataNewsMsg".equals(m.get("classname").getAsString())) {
                return m;
            }
        }
        return null;
    }
}
