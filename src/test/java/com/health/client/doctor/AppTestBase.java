package com.health.client.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.server.HealthServer;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the platform server replacement for the test class (fresh seed state) and points the app's
 * stored host setting at it; helpers to let replies arrive and to follow the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        HealthServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        HealthServer.stop();
    }

    @Before
    public void pointAtServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("host", HealthServer.apiHost()).commit();
        PTEngine.singleton().getConfig().setHost(HealthServer.apiHost());
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets {@code ms} of the clock pass on the main thread (delayed messages run), then settles. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Lets every request in flight answer and runs the main looper, until nothing more is pending. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            if (!HttpCommand.waitForReplies(10000)) throw new AssertionError("server replies timed out");
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpCommand.waitForReplies(0) && !hasPendingMain()) return;
        }
    }

    private static boolean hasPendingMain() {
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c.get();
    }

    /** The next activity that {@code from} started, launched for real, after checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but started " + next.getComponent().getClassName());
        }
        return start(cls, next);
    }

    /** All the visible texts of the screen, one a line. */
    protected static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
