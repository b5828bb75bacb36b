package com.health.client.doctor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.server.HealthServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the platform server replacement for the test class (fresh seed state) and points the app's
 * stored host setting at it; helpers to let replies arrive and to follow the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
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
        // uploads go to the server replacement, and the app reads them back from there
        System.setProperty("oss.endpoint", HealthServer.baseUrl() + "/oss");
        Constant.OSS_URL_HEAD_HTTPS = HealthServer.baseUrl() + "/oss/hemeixin/";
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The engine outlives the test (one per sandbox) but the screens a test opened are never
     * destroyed: their reply listeners are dropped here, so they don't act on later tests' replies.
     */
    @After
    public void forgetScreens() throws Exception {
        settle();
        java.lang.reflect.Field receivers = BaseMsgLooper.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        BaseMsgLooper looper = BaseEngine.singleton().getMsgLooper();
        synchronized (looper) {
            ((java.util.Map<?, ?>) receivers.get(looper)).clear();
        }
    }

    /** The seeded doctor (an assistant) and an expert, by phone. */
    protected static final String DOCTOR_PHONE = "13800000001";
    protected static final String EXPERT_PHONE = "13800000003";

    /**
     * Signs in as the login screen does (the SMS code read from the server's gateway stand-in), then
     * sends what it sends after a login, so a test can start from any screen as a signed-in doctor.
     */
    protected static void signIn(String phone) {
        PTEngine engine = PTEngine.singleton();
        BaseEngine.singleton().doAuth();
        settle();
        engine.getUserMgr().check("86", phone);
        settle();
        engine.getUserMgr().login("86", phone, HealthServer.codeFor(phone));
        settle();
        engine.getUserMgr().getDoctorInfo();
        settle();
        engine.getConfig().setCanLogin(true);
        engine.getPatientMgr().getPatientList(0L, true);
        engine.getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Assistant);
        engine.getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);
        engine.getUserMgr().requestIMToken();
        settle();
    }

    /** Lets {@code ms} of the clock pass on the main thread (delayed messages run), then settles. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Lets every request in flight answer and runs the main looper, until nothing more is pending. */
    protected static void settle() {
        for (int i = 0; i < 50 && !drained(HttpCommand.class, "sExecutor"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** settle(), also waiting for the IM stand-in's own requests (connect, pull, send). */
    protected static void settleIm() {
        for (int i = 0; i < 50; i++) {
            settle();
            if (drained(RongIMClient.getInstance(), "mNet")) return;
        }
    }

    /**
     * Waits for the tasks queued so far on the single-thread executor in this field of owner (a
     * class for a static field), each of which posts its reply to the main looper before it ends;
     * then tells whether the main looper has nothing to run.
     */
    protected static boolean drained(Object owner, String field) {
        try {
            Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            ((ExecutorService) f.get(owner)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("no reply in time from " + field, e);
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper and lets replies arrive until done holds (work on other threads: uploads, downloads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            settle();
            Thread.yield();
        }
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

    /** The screen's whole window. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** All the visible texts of the screen, one a line. */
    protected static String texts(Activity a) {
        return shownTexts(root(a));
    }

    /** All the visible texts under one view, one a line. */
    protected static String shownTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Every text under the view, shown or not, empty ones too, one a line. */
    protected static String rowText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(rowText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first visible view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** withText(root, text), failing the test where no such view is shown. */
    protected static View withTextOrFail(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view with text " + text);
        return v;
    }

    /** Clicks the visible view of the screen that shows exactly this text. */
    protected static void clickText(Activity a, String text) {
        click(withTextOrFail(root(a), text));
    }

    /** The visible views of this class (or a subclass) under root, depth first. */
    protected static <T extends View> List<T> allOf(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    /** The first visible view of this class under root, failing the test where there is none. */
    protected static <T extends View> T firstOf(View root, Class<T> cls) {
        return firstOf(root, cls, 0);
    }

    /** The first visible view of this class with this id (0: any) under root, or fails. */
    protected static <T extends View> T firstOf(View root, Class<T> cls, int id) {
        for (T v : allOf(root, cls)) if (id == 0 || v.getId() == id) return v;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Clicks the view (which must act on the click) and lets what it sends answer. */
    protected static void click(View v) {
        assertNotNull(v);
        assertTrue("not clickable", v.performClick());
        settle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Types the text into the screen's EditText with this id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the screen's TextView with this id. */
    protected static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Hands {@code child}'s result back to {@code from}, as Android does when the child finishes. */
    protected static void returnResult(Activity from, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settleIm();
    }

    /** Drags the finger down over the bar far enough to refresh, as the user pulls the list. */
    protected static void pull(RefreshableView bar) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        settle();
    }

    /**
     * Adds patients of the seeded doctor on the server, signed (status 1) or applying (0); returns
     * their signs, which the test takes out again (the server lives for the test class).
     */
    protected static List<JsonObject> addPatients(int status, String... names) {
        List<JsonObject> signs = new ArrayList<>();
        JsonObject state = HealthServer.state();
        synchronized (state) {
            for (String name : names) {
                String id = String.valueOf(20001 + state.getAsJsonArray("users").size());
                JsonObject u = new JsonObject(), s = new JsonObject();
                u.addProperty("userId", id);
                u.addProperty("name", name);
                u.addProperty("phone", "1391" + id + "00");
                u.addProperty("imUserId", "u" + id);
                s.addProperty("doctorId", "10001");
                s.addProperty("userId", id);
                s.addProperty("status", status);
                state.getAsJsonArray("users").add(u);
                state.getAsJsonArray("signs").add(s);
                signs.add(s);
            }
        }
        return signs;
    }

    /** Takes these signs out of the server again. */
    protected static void dropSigns(List<JsonObject> signs) {
        synchronized (HealthServer.state()) {
            for (JsonObject s : signs) HealthServer.state().getAsJsonArray("signs").remove(s);
        }
    }

    /** The server's stored object of this collection with this field value, or null. */
    protected static JsonObject stored(String key, String field, String value) {
        for (JsonElement e : HealthServer.state().getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }
}
