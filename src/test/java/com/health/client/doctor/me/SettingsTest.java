/*
 * Exercises the settings screen opened from the Me tab against HealthServer. It covers the update
 * check, changing the phone number with a dialing code from the country list and an SMS code, the
 * refusals of that change, sending feedback, and logging out to the login screen. Each test checks
 * both what the doctor sees and the server state or local config afterwards.
 */
package com.health.client.doctor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.CountryListActivity;
import com.health.client.doctor.activity.FeedbackActivity;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.activity.LoginActivity_New;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.SettingActivity;
import com.health.client.doctor.activity.UpdatePhoneActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.server.HealthServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The settings screen from the Me tab. */
public class SettingsTest extends MeTestBase {

    /**
     * Signs in the seeded doctor and follows the tap on the Me tab's settings row to
     * SettingActivity.
     */
    private SettingActivity openSettings() {
        signIn(DOCTOR_PHONE);
        MainActivity main = openMeTab();
        click(main, R.id.main_me_setting);
        return follow(main, SettingActivity.class);
    }

    /** The update dialogs are the start screen's (LauncherTest); here the newest version gets a tip. */
    @Test
    public void checkForUpdate_tipWhenNewest() {
        SettingActivity setting = openSettings();
        click(setting, R.id.tv_update);
        assertEquals("已是最新版本", toast());
    }

    @Test
    public void changePhone_withCountryAndSmsCode() {
        SettingActivity setting = openSettings();
        click(setting, R.id.tv_change_phone);
        UpdatePhoneActivity update = follow(setting, UpdatePhoneActivity.class);
        // The screen shows the current number before any change is made.
        assertTrue(texts(update).contains("您当前的手机号：" + DOCTOR_PHONE));

        // the dialing code comes from the country list
        click(update, R.id.rl_chose_country);
        // The country list is started for a result. The test builds it from that intent and
        // returns its result by hand, since Robolectric launches nothing itself.
        ShadowActivity.IntentForResult started = nextForResult(update);
        CountryListActivity countries = start(CountryListActivity.class, started.intent);
        ListView list = countries.findViewById(R.id.list);
        int row = rowOf(list, "中国香港");
        // performItemClick needs the child view on screen, so the adapter position becomes a child
        // index by subtracting the first visible position.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        returnResult(update, countries);
        assertEquals("中国香港", textOf(update, R.id.tv_chose_country_name));

        String newPhone = "13900000009";
        type(update, R.id.et_number, newPhone);
        click(update, R.id.btn_getcode);
        String code = HealthServer.codeFor(newPhone);
        assertNotNull("the code was sent", code);
        // The 中国香港 row's dialing code, 852, is stored with the SMS request in the same form the
        // login screen uses.
        assertEquals("852", stored("sms", "phone", newPhone).get("zoneCode").getAsString()); // as the login sends it
        type(update, R.id.et_code, code);
        click(update, R.id.btn_changephone);

        assertEquals("修改成功", toast());
        assertTrue(update.isFinishing());
        // The server record is now found under the new number, and the local config's doctor info
        // has followed.
        assertEquals(newPhone, str(doctor(newPhone), "phone"));
        assertEquals(newPhone, PTEngine.singleton().getConfig().getDoctorInfo().getPhone());
    }

    /**
     * Builds each adapter row fresh to read its text. On the first match it selects that row and
     * settles so the row is laid out before the caller clicks it. The test fails if no row
     * contains the text.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (rowText(v).contains(text)) {
                list.setSelection(i);
                settle();
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void changePhone_rejectsBadNumberUsedNumberAndWrongOrMissingCode() {
        SettingActivity setting = openSettings();
        click(setting, R.id.tv_change_phone);
        UpdatePhoneActivity update = follow(setting, UpdatePhoneActivity.class);
        EditText number = update.findViewById(R.id.et_number);
        EditText code = update.findViewById(R.id.et_code);

        // The checks are hit in order, each attempt fixing the previous fault: a malformed number,
        // a number another doctor uses, a number with no code sent, and a wrong code.
        number.setText("12345678901");
        code.setText("1234");
        click(update, R.id.btn_changephone);
        assertEquals("手机号格式不正确", toast());

        number.setText("13800000002"); // 王芳's
        click(update, R.id.btn_changephone);
        assertEquals("该手机号已被使用", toast());

        number.setText("13900000008"); // no code was sent to it
        click(update, R.id.btn_changephone);
        assertEquals("验证码已过期", toast());

        click(update, R.id.btn_getcode);
        String sent = HealthServer.codeFor("13900000008");
        // Any code other than the one sent: if the server sent 0000 the test types 1111, otherwise
        // 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        click(update, R.id.btn_changephone);
        assertEquals("验证码错误", toast());

        // None of the refused attempts closes the screen or changes the stored phone.
        assertFalse(update.isFinishing());
        assertEquals(DOCTOR_PHONE, str(doctor(DOCTOR_PHONE), "phone"));
    }

    @Test
    public void feedback_isSentFromItsRow() {
        SettingActivity setting = openSettings();
        click(setting, R.id.tv_feedback);
        FeedbackActivity feedback = follow(setting, FeedbackActivity.class);

        // An empty submission is refused before anything is sent.
        clickTitleButton(feedback);
        assertEquals("反馈内容不能为空", toast());

        type(feedback, R.id.et_feedback, "希望增加夜间模式");
        clickTitleButton(feedback);
        assertEquals("反馈成功，感谢您的意见", toast());
        assertTrue(feedback.isFinishing());
        // The newest feedback is the last entry in the server's list, and its uid is the doctor's
        // id.
        JsonArray stored = HealthServer.state().getAsJsonArray("feedback");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("希望增加夜间模式", str(last, "content"));
        assertEquals(str(doctor(DOCTOR_PHONE), "doctorId"), str(last, "uid"));
    }

    @Test
    public void logout_goesBackToTheLoginScreen() {
        signIn(DOCTOR_PHONE);
        MainActivity main = openMeTab();
        click(main, R.id.main_me_setting);
        SettingActivity setting = follow(main, SettingActivity.class);

        click(setting, R.id.tv_logout);
        AlertDialog sure = dialog();
        assertEquals("确定要退出登录吗？", shadowOf(sure).getMessage().toString());
        // Confirming signs out. MainActivity starts the Launcher, which starts the login screen,
        // and the config is left with an empty UID and no login.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Launcher launcher = follow(main, Launcher.class);
        follow(launcher, LoginActivity_New.class);
        assertEquals("", PTEngine.singleton().getConfig().getUID());
        assertFalse(PTEngine.singleton().getUserMgr().isLogin());
    }
}
