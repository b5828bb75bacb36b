/*
 * Tests identity verification from the Me tab. An unverified doctor picks both certificate photos,
 * fills in the missing duty and submits, after which the server marks the record under review and
 * the Me tab shows 认证中. A submission with no new picture or with one certificate is refused, and a
 * verified doctor's basic fields are locked. The unverified state comes from editing the seeded
 * server record before sign-in, and MainActivity is kept in mMain so it can be stopped under the
 * form and resumed later.
 */
package com.health.client.doctor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.DoctorProfileActivityNew;
import com.health.client.doctor.activity.EditTextActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.utils.Constant;
import com.health.server.HealthServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

/** Identity verification from the Me tab. */
public class VerifyTest extends MeTestBase {

    /**
     * Controller of the MainActivity opened by openUnverified. The submit test restarts and
     * resumes it after the form closes.
     */
    private ActivityController<MainActivity> mMain;

    /** Signs in as a doctor not yet verified, whose duty is not filled in; the Me tab stops under the form. */
    private DoctorProfileActivityNew openUnverified() {
        // The server record is edited before signIn so that the app loads an unverified doctor
        // without a duty.
        JsonObject d = doctor(DOCTOR_PHONE);
        d.addProperty("verifyFlag", 0);
        d.remove("duty");
        signIn(DOCTOR_PHONE);
        // Built here rather than through openMeTab so the controller stays available for the stop
        // and the later restart.
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        click(mMain.get(), R.id.main_tab_me);
        click(mMain.get(), R.id.main_me_identity);
        // Stopping Main mirrors it going under the form, so the later restart and resume bring it
        // back the way returning from the form would.
        mMain.pause().stop();
        return follow(mMain.get(), DoctorProfileActivityNew.class);
    }

    /** Taps a certificate, then "从相册选择" in its pop-up, and picks and crops a picture. */
    private static void pickCard(DoctorProfileActivityNew profile, int card, String file, int rgb) throws Exception {
        click(profile, card);
        // The certificate tap opens a popup window rather than a dialog, so its button is found
        // through the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_pick_photo).performClick();
        settle();
        pickAndCrop(profile, picture(file, 700, 490, rgb));
    }

    /** Under native graphics (the picked photos decoded for real); back on the Me tab it shows 认证中. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submit_uploadsBothCertificatesAndTheBasics() throws Exception {
        DoctorProfileActivityNew profile = openUnverified();
        pickCard(profile, R.id.include_work_card, "work.png", 0x2266aa);
        pickCard(profile, R.id.include_physician_title_card, "title.png", 0xaa6622);
        View workCard = profile.findViewById(R.id.include_work_card);
        // A picked photo makes the card's photo view visible.
        assertEquals(View.VISIBLE, workCard.findViewById(R.id.iv_card_photo_rere).getVisibility());

        clickTitleButton(profile);
        // With the duty still missing, the submission stops at the basics check before any upload.
        assertEquals("基本信息填写不齐全", toast());

        // the duty, through the text editor, comes back to the form
        click(profile, R.id.view_job);
        // The duty row starts the text editor for a result. The test builds the editor from that
        // intent, types into it and returns its result to the form.
        ShadowActivity.IntentForResult started = nextForResult(profile);
        EditTextActivity edit = start(EditTextActivity.class, started.intent);
        type(edit, R.id.et_input, "科室主任");
        clickTitleButton(edit);
        returnResult(profile, edit);
        assertEquals("科室主任", textOf(profile, R.id.tv_job));

        clickTitleButton(profile);
        // Waits for both uploads until the success toast. Each stored certificate URL must sit
        // under doctor/certificate/ with its file present on the server.
        settleUploads("工作证和资格证已上传，请等待审核");
        assertTrue(profile.isFinishing());
        JsonObject d = doctor(DOCTOR_PHONE);
        assertEquals("2", str(d, "verifyFlag"));
        assertEquals("科室主任", str(d, "duty"));
        for (String key : new String[]{"doctorLicenseFile", "qualificationFile"}) {
            String url = str(d, key);
            assertTrue(url, url.startsWith(Constant.OSS_URL_HEAD_HTTPS + "doctor/certificate/"));
            assertNotNull("uploaded: " + url, HealthServer.blob(url.substring(HealthServer.baseUrl().length())));
        }

        // The Me tab, restarted and resumed as if returning from the form, must now show 认证中.
        mMain.restart().resume();
        settle();
        assertEquals("认证中", ((TextView) mMain.get().findViewById(R.id.main_me_verify)).getText().toString());
    }

    @Test
    public void submit_needsANewPictureAndBothCertificates() throws Exception {
        DoctorProfileActivityNew profile = openUnverified();
        // With no new picture picked, the first submit is refused as a repeat.
        clickTitleButton(profile);
        assertEquals("请勿重复提交", toast());

        pickCard(profile, R.id.include_work_card, "work.png", 0x2266aa);
        clickTitleButton(profile);
        // With only the work card picked, a dialog reports the missing certificate, and the server
        // flag stays at 0.
        AlertDialog missing = dialog();
        assertTrue(missing.isShowing());
        assertEquals("没选择证件或证件不齐全", shadowOf(missing).getMessage().toString().trim());
        assertEquals("0", str(doctor(DOCTOR_PHONE), "verifyFlag"));
    }

    @Test
    public void verifiedDoctor_cannotChangeTheBasics() {
        signIn(DOCTOR_PHONE); // verified in the seed
        MainActivity main = openMeTab();
        click(main, R.id.main_me_identity);
        DoctorProfileActivityNew profile = follow(main, DoctorProfileActivityNew.class);

        // For a verified doctor the name row's arrow is hidden, and tapping the row starts
        // nothing.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.iv_screen_name_arrow).getVisibility());
        profile.findViewById(R.id.view_name).performClick(); // no listener: nothing opens
        settle();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("基本信息", textOf(profile, R.id.doctor_info_text));
    }
}
