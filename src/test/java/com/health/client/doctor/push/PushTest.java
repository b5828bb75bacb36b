/*
 * Drives the app's push receivers with built messages and checks registration after login and
 * which screen each message type opens. payload builds the JSON that every path carries; getui and
 * xiaomi broadcast it explicitly to the app's own receivers in the extras those SDKs use, and the
 * Huawei case uses an action broadcast limited to the app's package. open then finds the
 * notification posted for a type, fires its content intent and returns the next started intent,
 * and startNext checks that intent's class before starting it. Each broadcast is followed by
 * settle before anything is checked.
 */
package com.health.client.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ComponentName;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientDataActivity;
import com.health.client.doctor.activity.PatientListActivity;
import com.health.client.doctor.im.ImConversationActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.server.HealthServer;
import com.igexin.sdk.PushConsts;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Push registration after login, and a push of each kind of target opening its screen. */
public class PushTest extends AppTestBase {

    /**
     * The Robolectric application that every broadcast, notification lookup and started-activity
     * check goes through.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private static String payload(int type, String targetId) {
        // type goes in as a JSON number and targetId as a string; payload(22, "20002") gives
        // {"type":22,"title":"健康管家","text":"您有新的消息","targetId":"20002"}.
        return "{\"type\":" + type + ",\"title\":\"健康管家\",\"text\":\"您有新的消息\",\"targetId\":\"" + targetId + "\"}";
    }

    /** A Getui pass-through message, as the SDK hands it to the app's receiver. */
    private void getui(String json) {
        Intent i = new Intent().setClass(mApp, MyGTReceiver.class);
        // GET_MSG_DATA as CMD_ACTION marks the broadcast as a pass-through message carrying
        // payload data.
        i.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        // The payload is handed over as UTF-8 bytes, since the title and text are Chinese.
        i.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        // The id comes from the JSON's hashCode, so different payloads almost always get different
        // ids, and equal payloads share one.
        i.putExtra("messageid", "m" + json.hashCode());
        mApp.sendBroadcast(i);
        settle();
    }

    /** A Xiaomi message of the given kind (pass-through or opened notification). */
    private void xiaomi(int kind, String json) {
        MiPushMessage m = new MiPushMessage();
        m.setMessageId("x" + json.hashCode());
        m.setContent(json);
        // EXTRA_MESSAGE_TYPE decides which handling the receiver applies: pass-through, which
        // posts a notification, or notification clicked, which opens a screen at once.
        mApp.sendBroadcast(new Intent().setClass(mApp, MyXMReceiver.class)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, m));
        settle();
    }

    /** Taps the notification posted for the type and returns the screen it opens. */
    private Intent open(String type) throws Exception {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by tag equal to the type string and id 0, so each type has
        // its own slot and a later push of the same type takes its place.
        Notification n = shadowOf(nm).getNotification(type, 0);
        assertNotNull("no notification for type " + type, n);
        assertEquals("您有新的消息", shadowOf(n).getContentText().toString());
        // Sending the PendingIntent stands for the user tapping the notification.
        n.contentIntent.send();
        settle();
        // getNextStartedActivity takes the intent off the application's queue, so each call sees a
        // newer start.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private <T extends Activity> T startNext(Intent next, Class<T> cls) {
        assertNotNull("nothing started", next);
        // Only the target class is compared; the extras are left to each caller to check.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    @Test
    public void registersAfterLoginAndOpensTheScreenOfEachPush() throws Exception {
        signIn(DOCTOR_PHONE);
        // as the login screen starts the main screen
        start(MainActivity.class, new Intent());
        String cid = com.igexin.sdk.PushManager.getInstance().getClientid(mApp);
        // The platform value in the config must equal the one the server records below for this
        // client.
        assertEquals(2, PTEngine.singleton().getConfig().getPushPlatForm());
        PackageManager pm = mApp.getPackageManager();
        // Only the receiver of the chosen platform is left enabled; the other is turned off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(mApp, MyGTReceiver.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(mApp, MyXMReceiver.class)));
        JsonObject state = HealthServer.state();
        // Reads the latest registration under the state object's lock, the same lock the other
        // tests take on it.
        synchronized (state) {
            JsonArray clients = state.getAsJsonArray("pushClients");
            JsonObject last = clients.get(clients.size() - 1).getAsJsonObject();
            assertEquals(2, last.get("platform").getAsInt());
            assertEquals(cid, last.get("clientId").getAsString());
            // 10001 is the uid LoginTest finds after signing in with DOCTOR_PHONE.
            assertEquals("10001", last.get("uid").getAsString());
        }

        // 1: the main screen, which goes on to the patients
        getui(payload(1, ""));
        // Type 1 opens the main screen with PushType 1 in its intent.
        MainActivity main = startNext(open("1"), MainActivity.class);
        assertEquals(1, main.getIntent().getIntExtra("PushType", 0));
        assertEquals(PatientListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 5: the main screen's workspace
        xiaomi(PushMessageReceiver.TYPE_PASS_THROUGH, payload(5, ""));
        main = startNext(open("5"), MainActivity.class);
        assertEquals(5, main.getIntent().getIntExtra("PushType", 0));
        String feed = shownTexts(main.findViewById(R.id.list));
        assertTrue(feed, feed.contains("钱丽"));

        // 3: the chat with the sender, from an opened Xiaomi notification
        xiaomi(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, payload(3, "u20001"));
        // A clicked notification posts nothing to tap: the receiver starts the chat directly.
        ImConversationActivity chat = startNext(shadowOf(mApp).getNextStartedActivity(), ImConversationActivity.class);
        assertTrue(texts(chat), texts(chat).contains("赵强"));

        // 22: the patient, from an opened Huawei notification
        Intent hw = new Intent("com.huawei.intent.action.PUSH").setPackage(mApp.getPackageName());
        hw.putExtra("event_type", "NOTIFICATION_OPENED");
        hw.putExtra("pushMsg", payload(22, "20002"));
        mApp.sendBroadcast(hw);
        settle();
        PatientDataActivity patient = startNext(shadowOf(mApp).getNextStartedActivity(), PatientDataActivity.class);
        // The message's targetId reaches the patient screen as its patient_id extra.
        assertEquals("20002", patient.getIntent().getStringExtra("patient_id"));
        String shown = texts(patient);
        assertTrue(shown, shown.contains("钱丽"));
    }

    /** Two shown notifications for two patients (types 22 and 23) each open their own patient. */
    @Test
    public void eachPatientNotificationOpensItsOwnPatient() throws Exception {
        signIn(DOCTOR_PHONE);
        start(MainActivity.class, new Intent());
        // Two types, two tags: both notifications stay posted side by side.
        getui(payload(22, "20002"));
        getui(payload(23, "20001"));
        Intent older = open("22");
        // The older notification keeps its own type and patient after the newer one is posted, so
        // the two content intents do not share extras.
        assertEquals(22, older.getIntExtra("PushType", 0));
        assertEquals("20002", older.getStringExtra("patient_id"));
        assertEquals("20001", open("23").getStringExtra("patient_id"));
    }
}
