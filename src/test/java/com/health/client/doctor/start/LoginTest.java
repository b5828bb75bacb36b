/*
 * Tests LoginActivity_New: picking a dialing code from CountryListActivity, the SMS request the
 * fake server records with that code, signing in with the SMS code, the error toasts, and the
 * length limits on both fields. authorise gets the app token before each test, since the screen's
 * requests need it. The successful login ends with the doctor's uid in PTEngine's config and the
 * main screen started.
 */
package com.health.client.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.view.country.CountrySortModel;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.CountryListActivity;
import com.health.client.doctor.activity.LoginActivity_New;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.server.HealthServer;

import org.junit.Before;
import org.junit.Test;

/** Log in with the dialing code picked in the country list, the phone and the SMS code. */
public class LoginTest extends AppTestBase {

    /** The splash gets the app token before the login screen shows. */
    @Before
    public void authorise() {
        // settle lets the token request complete before the login screen starts.
        BaseEngine.singleton().doAuth();
        settle();
    }

    @Test
    public void logsInWithPickedDialingCodeAndSmsCode() {
        LoginActivity_New login = start(LoginActivity_New.class, new Intent());

        click(login, R.id.rl_chose_country);
        CountryListActivity countries = follow(login, CountryListActivity.class);
        ListView list = countries.findViewById(R.id.list);
        // Scans the whole adapter, not just the attached rows; the last match wins, and pos stays
        // -1 if the name is absent.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("中国香港".equals(((CountrySortModel) list.getAdapter().getItem(i)).countryName)) pos = i;
        }
        shadowOf(list).performItemClick(pos);
        assertTrue(countries.isFinishing());
        // Hands the country list's result intent back to the login screen, as onActivityResult
        // would get it.
        shadowOf(login).receiveResult(countries.getIntent(), Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        String shown = texts(login);
        // The screen shows both the picked country and its code with a plus sign.
        assertTrue(shown, shown.contains("中国香港") && shown.contains("+852"));

        type(login, R.id.user_edittext, DOCTOR_PHONE);
        click(login, R.id.click_identifying_code_Tv);
        JsonObject state = HealthServer.state();
        synchronized (state) {
            JsonArray sms = state.getAsJsonArray("sms");
            JsonObject last = sms.get(sms.size() - 1).getAsJsonObject();
            // The server records the zone code without the plus: the screen's "+852" is sent as
            // "852".
            assertEquals("852", last.get("zoneCode").getAsString());
            assertEquals(DOCTOR_PHONE, last.get("phone").getAsString());
        }

        type(login, R.id.identifying_code_edittext, HealthServer.codeFor(DOCTOR_PHONE));
        click(login, R.id.loginTv);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The doctor's phone signs in as uid 10001.
        assertEquals("10001", PTEngine.singleton().getConfig().getUID());
        assertTrue(texts(main).contains("工作台"));
    }

    @Test
    public void loginErrorsAreShown() {
        LoginActivity_New login = start(LoginActivity_New.class, new Intent());

        click(login, R.id.loginTv);
        // With an empty phone field, the login tap only shows a toast.
        assertEquals("请输入手机号", toast());

        type(login, R.id.user_edittext, DOCTOR_PHONE);
        click(login, R.id.click_identifying_code_Tv);
        // The wrong code always differs from the real one: if the real code is "0000", "1111" is
        // used.
        String wrong = "0000".equals(HealthServer.codeFor(DOCTOR_PHONE)) ? "1111" : "0000";
        type(login, R.id.identifying_code_edittext, wrong);
        click(login, R.id.loginTv);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves the uid an empty string and starts nothing.
        assertEquals("", PTEngine.singleton().getConfig().getUID());
    }

    @Test
    public void aDigitTypedPastTheLimitIsDropped() {
        LoginActivity_New login = start(LoginActivity_New.class, new Intent());

        EditText phone = login.findViewById(R.id.user_edittext);
        type(login, R.id.user_edittext, DOCTOR_PHONE);
        // setSelection(11) puts the cursor at the end of the phone number; the appended digit is
        // then dropped, so the field holds 11 characters at most.
        phone.setSelection(11);
        phone.getText().append("9");
        assertEquals(DOCTOR_PHONE, phone.getText().toString());
        // The cursor stays at 11 after the rejected digit.
        assertEquals(11, phone.getSelectionStart());

        EditText code = login.findViewById(R.id.identifying_code_edittext);
        type(login, R.id.identifying_code_edittext, "1234");
        code.setSelection(4);
        code.getText().append("5");
        // The code field keeps 4 digits: "12345" is cut back to "1234".
        assertEquals("1234", code.getText().toString());
        assertEquals(4, code.getSelectionStart());
    }
}
