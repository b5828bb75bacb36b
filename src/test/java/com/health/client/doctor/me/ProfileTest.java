/*
 * Drives the doctor's own profile screen, opened from the Me tab header, end to end against the
 * in-process HealthServer. The tests cover a gallery avatar that is cropped, uploaded and shown, a
 * camera avatar whose upload fails, gender and birthday picks, and a text field with its checks.
 * Each test starts with openProfile, acts through dialogs and child screens, then checks both the
 * server's stored doctor record and what the screen shows.
 */
package com.health.client.doctor.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.EditTextActivity;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PersonalCenterActivity;
import com.health.client.doctor.utils.Constant;
import com.health.server.HealthServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile from the Me tab's header. */
public class ProfileTest extends MeTestBase {

    /**
     * Signs in the seeded doctor, opens the Me tab and taps its header; follow then returns the
     * PersonalCenterActivity that tap started.
     */
    private PersonalCenterActivity openProfile() {
        signIn(DOCTOR_PHONE);
        MainActivity main = openMeTab();
        click(main, R.id.main_me_header);
        return follow(main, PersonalCenterActivity.class);
    }

    /**
     * Taps the first entry of the latest list dialog whose text equals item. contentEquals
     * compares against any CharSequence, so styled entries still match. With no match the test
     * fails rather than going on.
     */
    private static void chooseItem(String item) {
        AlertDialog list = dialog();
        CharSequence[] items = shadowOf(list).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(list).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    @Test
    public void avatarFromGallery_isCroppedUploadedAndShown() throws Exception {
        PersonalCenterActivity profile = openProfile();
        click(profile, R.id.view_avatar);
        chooseItem("从相册选择");
        pickAndCrop(profile, picture("gallery.png", 800, 600, 0x3366cc));
        settleUploads("修改成功");
        // Read after the upload has settled, so the record must already hold the new portrait URL
        // under the doctor portrait folder.
        String portrait = str(doctor(DOCTOR_PHONE), "portrait");
        assertTrue(portrait, portrait.startsWith(Constant.OSS_URL_HEAD_HTTPS + Constant.OSS_URL_DOCTOR_PORTRAIT));
        // the server keeps the cropped file where the app reads it back
        byte[] stored = HealthServer.blob(portrait.substring(HealthServer.baseUrl().length()));
        try (InputStream in = new URL(portrait).openStream()) {
            assertArrayEquals(stored, readAll(in));
        }
        // Without this check, two empty arrays would also pass the comparison above.
        assertTrue(stored.length > 0);
        // the avatar view was given the new portrait: still loading it, or already drawn from it
        ImageView thumb = profile.findViewById(R.id.iv_avatar_thumb);
        String loading = ImageLoader.getInstance().getLoadingUriForView(thumb);
        // shown starts true only when the loader is still fetching a URI that begins with the
        // portrait URL.
        boolean shown = loading != null ? loading.startsWith(portrait) : false;
        // Otherwise a memory cache key must begin with the portrait URL. The loader's keys can
        // carry a size suffix after the URI, so a prefix match is used instead of equality.
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) shown |= key.startsWith(portrait);
        assertTrue(shown);
    }

    @Test
    public void avatarFromCamera_uploadFailureIsShownOnTheScreen() throws Exception {
        PersonalCenterActivity profile = openProfile();
        // The portrait before the attempt, compared at the end to show that the failed upload left
        // the server record unchanged.
        String before = str(doctor(DOCTOR_PHONE), "portrait");
        click(profile, R.id.view_avatar);
        chooseItem("拍照");
        // The camera is launched through a chooser, and the started intent carries the real
        // capture intent in its EXTRA_INTENT extra.
        ShadowActivity.IntentForResult camera = nextForResult(profile);
        Intent capture = camera.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes its photo where it was told
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = picture("photo.png", 640, 480, 0xcc6633);
        assertEquals("content", out.getScheme());
        // (the file the provider's "capture" root maps it to)
        java.nio.file.Files.write(new File(out.getPath().substring("/capture".length())).toPath(), bytes(photo));
        // Answers the original chooser intent with RESULT_OK and no data, since the photo is
        // already in place.
        shadowOf(profile).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        settle();

        // Before the crop is confirmed, the storage client is pointed at a loopback port where no
        // connection is expected. The upload that follows the crop therefore fails and takes the
        // error path.
        System.setProperty(com.alibaba.sdk.android.oss.OSSClient.ENDPOINT_PROPERTY, "http://127.0.0.1:1/oss");
        ShadowActivity.IntentForResult crop = nextForResult(profile);
        // Robolectric launches nothing itself, so the crop screen is built from the intent the
        // profile asked for. It is then confirmed and its result handed back.
        com.health.client.doctor.mediapicker.CropImage c = org.robolectric.Robolectric
                .buildActivity(com.health.client.doctor.mediapicker.CropImage.class, crop.intent).setup().get();
        clickText(c, "确定");
        returnResult(profile, c);
        settleUploads("上传失败");
        assertTrue(ShadowToast.showedToast("本地网络异常"));
        assertFalse("the wait dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, str(doctor(DOCTOR_PHONE), "portrait"));
    }

    @Test
    public void genderAndBirthday_areMergedFieldByField() {
        PersonalCenterActivity profile = openProfile();
        // d is read once and re-checked after each edit, so these assertions rely on doctor
        // returning the server's own record rather than a snapshot.
        JsonObject d = doctor(DOCTOR_PHONE);
        String name = str(d, "name");

        click(profile, R.id.view_gender);
        chooseItem("女");
        assertEquals("2", str(d, "gender"));
        assertEquals("女", textOf(profile, R.id.tv_gender));

        click(profile, R.id.view_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the expected text is
        // 1985-03-04.
        picker.updateDate(1985, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("1985-03-04", str(d, "birthday"));
        assertEquals("1985-03-04", textOf(profile, R.id.tv_birth));
        // Saving the birthday must not reset the gender chosen just before, nor the name read at
        // the start.
        assertEquals("the gender stays", "2", str(d, "gender"));
        assertEquals(name, str(d, "name"));
    }

    @Test
    public void textField_isEditedWithItsChecks() {
        PersonalCenterActivity profile = openProfile();
        click(profile, R.id.view_practice);
        EditTextActivity edit = follow(profile, EditTextActivity.class);
        EditText input = edit.findViewById(R.id.et_input);
        // The editor opens prefilled with the value the profile row shows.
        assertEquals(textOf(profile, R.id.tv_practice), input.getText().toString());

        input.setText("");
        clickTitleButton(edit);
        assertEquals("输入内容不能为空", toast());
        // Fifty-one characters is too long, so the save is refused with a toast starting 最多只能输入.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        clickTitleButton(edit);
        assertTrue(toast(), toast().startsWith("最多只能输入"));
        // Neither refused save closes the editor.
        assertFalse(edit.isFinishing());

        input.setText("杭州市第一人民医院");
        clickTitleButton(edit);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
        // The practice row is saved to the server's speciality field, and the profile row shows
        // the new text once the editor closes.
        assertEquals("杭州市第一人民医院", str(doctor(DOCTOR_PHONE), "speciality"));
        assertEquals("杭州市第一人民医院", textOf(profile, R.id.tv_practice));
    }

    /**
     * Copies the stream into memory in 8 KB chunks until read reports the end of the stream.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
