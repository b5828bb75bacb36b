package com.health.client.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.activity.LoginActivity_New;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientListActivity;
import com.health.client.doctor.activity.SettingActivity;
import com.health.client.doctor.engine.PTEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J03: the main screen after login, its four tabs, and logging out back to the login screen. */
public class MainTest extends AppTestBase {

    @Test
    public void fourTabsThenLogoutReturnsToLogin() {
        signIn(DOCTOR_PHONE);
        // as the login screen starts it
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String shown = texts(main);
        assertTrue(shown, shown.contains("工作台") && shown.contains("消息") && shown.contains("患者") && shown.contains("我的"));

        main.findViewById(R.id.main_tab_message).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_page_message).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_page_workspace).getVisibility());

        main.findViewById(R.id.main_tab_patient).performClick();
        assertEquals(PatientListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_tab_me).performClick();
        shown = texts(main);
        assertTrue(shown, shown.contains("李明") && shown.contains("已认证") && shown.contains("我的工作")
                && shown.contains("设置"));

        main.findViewById(R.id.main_me_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Launcher launcher = follow(main, Launcher.class);
        LoginActivity_New login = follow(launcher, LoginActivity_New.class);
        assertTrue(PTEngine.singleton().getConfig().isLogout());
        assertEquals("", PTEngine.singleton().getConfig().getUID());
        assertTrue(texts(login).contains("获取验证码"));
    }
}
