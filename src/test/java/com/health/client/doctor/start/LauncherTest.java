/*
 * Tests the splash screen's minimum display time, its version check against the fake server's
 * release record, and where it goes after that. launch writes the release's version, minimum and
 * description into the shared server state, then starts Launcher with the package's launch intent.
 * The app is version 1: a latest above 1 brings up the update dialog, and a minimum above 1 makes
 * the update forced. Each test advances the clock by LAUNCHER_MIN_TIME before it expects the
 * dialog or the next screen.
 */
package com.health.client.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.activity.LoginActivity_New;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.server.HealthServer;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash, its version check, then the login screen or (signed in) the main screen. */
public class LauncherTest extends AppTestBase {

    /** Starts the app (version 1) against a latest release of version latest, which versions below min must install. */
    private static Launcher launch(int latest, int min) {
        // The release is written under the state lock; the description becomes the dialog's
        // message, so launch(2, 1) shows "新版本 2".
        JsonObject state = HealthServer.state();
        synchronized (state) {
            JsonObject release = state.getAsJsonObject("appVersion");
            release.addProperty("versionCode", latest);
            release.addProperty("minVersionCode", min);
            release.addProperty("description", "新版本 " + latest);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent carries ACTION_MAIN, which signedInGoesToTheMainScreen finds passed
        // on.
        return start(Launcher.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void splashThenLoginWhenSignedOut() {
        Launcher launcher = launch(1, 1);
        // Before LAUNCHER_MIN_TIME has passed, nothing has been started.
        assertNull("the splash stays up 2 s", shadowOf(launcher).getNextStartedActivity());

        advance(Launcher.LAUNCHER_MIN_TIME);
        LoginActivity_New login = follow(launcher, LoginActivity_New.class);
        assertTrue(launcher.isFinishing());
        String shown = texts(login);
        assertTrue(shown, shown.contains("中国") && shown.contains("+86") && shown.contains("获取验证码")
                && shown.contains("登录"));
    }

    @Test
    public void aNewerReleaseAsksThenGoesOnAndAForcedOneInstalls() {
        // Version 2 is newer, but 1 is not below minimum 1, so the update may be put off.
        Launcher launcher = launch(2, 1);
        advance(Launcher.LAUNCHER_MIN_TIME);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本 2", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 以后再说
        // settle lets the launcher go on to the login screen after the dialog is dismissed.
        settle();
        follow(launcher, LoginActivity_New.class);

        // A minimum of 2 is above the app's 1, so the update is forced; a new dialog is shown.
        Launcher forced = launch(2, 2);
        advance(Launcher.LAUNCHER_MIN_TIME);
        AlertDialog forcedDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forcedDialog != dialog && forcedDialog.isShowing());
        assertEquals("no 以后再说 on a forced update", View.GONE,
                forcedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forcedDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 立即更新
        // The package download runs on OkHttp's dispatcher threads: this waits up to 10 s,
        // yielding, until no call is running, and settle then delivers its callbacks on the main
        // looper.
        Dispatcher downloads = OkHttpUtils.getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 10000; downloads.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        settle();
        Intent installer = shadowOf(forced).getNextStartedActivity();
        // The APK MIME type shows the intent is for the package installer.
        assertEquals("the package reaches the installer", "application/vnd.android.package-archive", installer.getType());
        // The intent's data is the downloaded file, which must be non-empty.
        assertTrue(new File(installer.getData().getPath()).length() > 0);
        // After the installer, nothing further is started.
        assertNull("a forced update never goes on", shadowOf(forced).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckGoesOn() {
        // nothing listens there: the check fails with a connection error
        PTEngine.singleton().getConfig().setHost("http://127.0.0.1:1/doctor/app");
        Launcher launcher = launch(2, 2);
        advance(Launcher.LAUNCHER_MIN_TIME);
        // No dialog is shown: the launcher goes on as if no update existed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        follow(launcher, LoginActivity_New.class);
    }

    @Test
    public void signedInGoesToTheMainScreen() {
        signIn(DOCTOR_PHONE);
        Launcher launcher = launch(1, 1);
        advance(Launcher.LAUNCHER_MIN_TIME);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it.
        Intent next = shadowOf(launcher).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals("Launcher's own intent goes on", Intent.ACTION_MAIN, next.getAction());
        MainActivity main = follow(launcher, MainActivity.class);
        // The me tab shows the signed-in doctor's profile name.
        main.findViewById(com.health.client.doctor.R.id.main_tab_me).performClick();
        assertTrue(texts(main).contains("李明"));
    }
}
