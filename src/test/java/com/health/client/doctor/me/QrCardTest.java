/*
 * Checks the doctor's QR card screen opened from the Me tab: the shown name, title and age, and
 * the text encoded in its QR image. It also covers the WeChat share with and without WeChat
 * installed, drawing the card after late-arriving doctor info, and how WXEntryActivity shows a
 * WeChat answer. The QR image is read back from its ImageView and decoded with ZXing rather than
 * compared pixel by pixel.
 */
package com.health.client.doctor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.MyQRCodeActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My QR card and its WeChat share. */
public class QrCardTest extends MeTestBase {

    /**
     * Does not sign in; each caller signs in first.
     */
    private MyQRCodeActivity openCard() {
        MainActivity main = openMeTab();
        click(main, R.id.main_me_qr_code);
        return follow(main, MyQRCodeActivity.class);
    }

    /**
     * Copies the bitmap's ARGB pixels into a ZXing luminance source and decodes them. ZXing throws
     * when no QR code is found, which fails the test.
     */
    private static String qrText(MyQRCodeActivity card) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void card_isSharedToWeChat() throws Exception {
        signIn(DOCTOR_PHONE);
        // Registers a package under WeChat's package name with the shadow package manager so the
        // app treats WeChat as installed. withoutWeChat skips this step.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = Constant.ShareType.WECHAT_PACKAGE_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        MyQRCodeActivity card = openCard();
        assertEquals("李明", textOf(card, R.id.tv_name));
        assertEquals("副主任医师", textOf(card, R.id.tv_positional_title));
        assertTrue(textOf(card, R.id.tv_age).endsWith("岁"));
        // The QR code encodes QR_PATH followed by the seeded doctor's id.
        assertEquals(MyQRCodeActivity.QR_PATH + "10001", qrText(card));

        click(card, R.id.tv_share_weChat);
        // The share answer lands in WXEntryActivity, which toasts the outcome and finishes.
        WXEntryActivity result = follow(card, WXEntryActivity.class);
        assertEquals("分享成功", toast());
        assertTrue(result.isFinishing());
    }

    @Test
    public void withoutWeChat_asksToInstallIt() {
        signIn(DOCTOR_PHONE);
        MyQRCodeActivity card = openCard();
        click(card, R.id.tv_share_weChat);
        assertEquals("请先安装微信", toast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void card_isDrawnWhenTheDoctorInfoArrives() throws Exception {
        signIn(DOCTOR_PHONE);
        MainActivity main = openMeTab();
        // Clearing the cached doctor info before opening the card makes the card wait for the info
        // to arrive, yet it must still show the same name and QR code.
        PTEngine.singleton().getConfig().setDoctorInfo(null);
        click(main, R.id.main_me_qr_code);
        MyQRCodeActivity card = follow(main, MyQRCodeActivity.class);

        assertEquals("李明", textOf(card, R.id.tv_name));
        assertEquals(MyQRCodeActivity.QR_PATH + "10001", qrText(card));
    }

    @Test
    public void weChatAnswer_isShown() {
        Intent answer = new Intent();
        // Builds the extras the WeChat SDK puts on an answer intent. With a user-cancel error
        // code, the screen must toast the cancel string and finish.
        answer.putExtra("_wxapi_command_type", 2);
        answer.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
        WXEntryActivity result = start(WXEntryActivity.class, answer);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_cancel), toast());
        assertTrue(result.isFinishing());
    }
}
