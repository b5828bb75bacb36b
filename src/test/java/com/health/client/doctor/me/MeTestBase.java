package com.health.client.doctor.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.mediapicker.CropImage;
import com.health.client.doctor.view.PTDialog;
import com.health.server.HealthServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's screens: helpers to pick a picture and run screens started for a result. */
public abstract class MeTestBase extends AppTestBase {

    /** No wait dialog is left up by an earlier test. */
    @Before
    public void noDialogShowing() {
        PTDialog.setIsShowing(false);
    }

    /** The seeded doctor (or the one of {@code phone}) in the server's state. */
    protected static JsonObject doctor(String phone) {
        for (JsonElement e : HealthServer.state().getAsJsonArray("doctors")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no doctor " + phone);
    }

    protected static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The main screen as the login screen opens it, on its Me tab. */
    protected static MainActivity openMeTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_tab_me);
        return main;
    }

    /** The title bar's text button (save, send, submit). */
    protected static void clickTitleButton(Activity a) {
        click(a, R.id.common_title_bar_right_btn);
    }

    /** The next activity {@code from} started for a result (also taken off the plain started list). */
    protected static ShadowActivity.IntentForResult nextForResult(Activity from) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        if (r == null) throw new AssertionError("nothing started for a result by " + from.getClass().getSimpleName());
        shadowOf(from).getNextStartedActivity();
        return r;
    }

    /** A real PNG picture on disk, as a gallery app hands it back. */
    protected static File picture(String name, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x * 7 + y) % 50 == 0 ? 0xffffff : rgb);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * The gallery answers {@code from}'s picker with the picture; then the crop screen it starts
     * runs and its "确定" is pressed, and its result goes back.
     */
    protected static void pickAndCrop(Activity from, File picture) {
        ShadowActivity.IntentForResult picker = nextForResult(from);
        if (!Intent.ACTION_CHOOSER.equals(picker.intent.getAction())) throw new AssertionError("no picker: " + picker.intent);
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        ShadowActivity.IntentForResult crop = nextForResult(from);
        if (!CropImage.class.getName().equals(crop.intent.getComponent().getClassName())) throw new AssertionError("no crop: " + crop.intent);
        ActivityController<CropImage> c = Robolectric.buildActivity(CropImage.class, crop.intent).setup();
        clickText(c.get(), "确定");
        returnResult(from, c.get());
    }

    /** Lets the OSS uploads (on their own threads) and what their callbacks send answer, until this tip shows. */
    protected static void settleUploads(String tip) {
        await(() -> ShadowToast.showedToast(tip));
    }

    protected static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
