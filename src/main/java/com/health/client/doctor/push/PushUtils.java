package com.health.client.doctor.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.MainActivity;
import com.health.client.doctor.activity.PatientDataActivity;
import com.health.client.doctor.im.ImConversationActivity;
import com.health.core.domain.push.PushInfo;
import com.huawei.android.pushagent.PushService;
import com.igexin.sdk.PushReceiver;
import com.xiaomi.push.service.XMPushService;

public class PushUtils {
    /**
     * Context from the constructor, used by pushMsgJump and the component toggles, while
     * showMsgType takes its own context argument. Launches from it set FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when an activity is started from a context that is not an Activity,
     * such as a receiver's.
     */
    private Context mContext;

    public PushUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Notification.Builder.build() exists only from API 16, which this annotation marks; the
     * title, text and type of geTuiTransmitInfo decide what is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showMsgType(Context context, String messageid, int messageNum, SharedPreferences sp, PushInfo geTuiTransmitInfo) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.mipmap.ic_launcher;
        CharSequence contentTitle = geTuiTransmitInfo.getTitle();
        CharSequence contentText = geTuiTransmitInfo.getText();
        // The type must be non-null, because it is unboxed by intValue() for each comparison
        // below.
        Integer type = geTuiTransmitInfo.getType();

        // Each branch posts with the type string as tag and id 0, so a new push of a type replaces
        // that type's notification while different types stay side by side; two type-22 pushes for
        // patients A and B leave one notification, which opens B. Types outside 1, 3, 5, 22 and 23
        // post nothing.
        if (type.intValue() == 1) {
            Intent notificationIntent = new Intent(context,
                    MainActivity.class);
            notificationIntent.putExtra("PushType",1);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Intents to the same activity with the same request code share one PendingIntent under
            // FLAG_UPDATE_CURRENT, and the newest extras replace the older ones.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The ticker reads app name, a colon and the text, and auto-cancel removes the
            // notification once it is tapped.
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        }else if (type.intValue() == 3){
            Intent notificationIntent = new Intent(context,
                    ImConversationActivity.class);
            notificationIntent.putExtra("PushType",3);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.setData(Uri.parse("rong://" + context.getPackageName() + "/conversation/private?title=null&targetId=" + geTuiTransmitInfo.getTargetId()));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is shared with type 1, but the PendingIntents never merge: the target
            // activity differs, and the data URI, which counts in intent matching unlike extras,
            // changes with each targetId, so chats with different people keep separate tap
            // targets.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        }else if (type.intValue() == 1){
            Intent notificationIntent = new Intent(context,
                    MainActivity.class);
            notificationIntent.putExtra("PushType",1);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        }else if (type.intValue() == 5){
            Intent notificationIntent = new Intent(context,
                    MainActivity.class);
            notificationIntent.putExtra("PushType",5);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Type 5 also opens MainActivity, and intent matching ignores extras, so with request
            // code 0 it would share type 1's PendingIntent and a later type-1 post would rewrite
            // its PushType to 1; request code 5 keeps the two apart.
            PendingIntent contentIntent = PendingIntent.getActivity(context, type.intValue(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        }else if (type.intValue() == 22){ // 跳转至患者详情
            // Unlike types 1 and 5, the patient screens also receive the target id as patient_id,
            // so each notification opens one particular patient.
            Intent notificationIntent = new Intent(context,
                    PatientDataActivity.class);
            notificationIntent.putExtra("PushType",22);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.putExtra("patient_id", geTuiTransmitInfo.getTargetId());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Types 22 and 23 both open PatientDataActivity, so each type uses its own request code
            // to keep its patient_id apart from the other type's notification.
            PendingIntent contentIntent = PendingIntent.getActivity(context, type.intValue(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        } else if (type.intValue() == 23){ // 跳转至患者详情
            Intent notificationIntent = new Intent(context,
                    PatientDataActivity.class);
            notificationIntent.putExtra("PushType",23);
            notificationIntent.putExtra("PushJumpFlag",true);
            notificationIntent.putExtra("patient_id", geTuiTransmitInfo.getTargetId());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 still differs from type 22's code 22, and no other branch targets
            // PatientDataActivity with code 0, so type 23 keeps its own PendingIntent and
            // patient_id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.app_name) + ":" + contentText)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            //单一类型
            mNotificationManager.notify(geTuiTransmitInfo.getType().toString(),0,notification);
        }
    }

    //点击跳转
    public void pushMsgJump(PushInfo pushInfo){
        // Follows showMsgType's routing but starts the activity right away, with no notification
        // or PendingIntent; types 22 and 23 differ only in the PushType extra. The type is unboxed
        // for each comparison, so it must be non-null, and an unlisted type starts nothing.
        Integer type = pushInfo.getType();
        if (type == 1){
            Intent intent = new Intent(mContext,MainActivity.class);
            intent.putExtra("PushType",1);
            intent.putExtra("PushJumpFlag",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else if (type == 3){
            Intent intent = new Intent(mContext,ImConversationActivity.class);
            intent.putExtra("PushType",3);
            intent.putExtra("PushJumpFlag",true);
            // The chat reads its target from the rong:// data, as RongIM starts it.
            intent.setData(Uri.parse("rong://" + mContext.getPackageName() + "/conversation/private?title=null&targetId=" + pushInfo.getTargetId()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else if (type == 5){
            Intent intent = new Intent(mContext,MainActivity.class);
            intent.putExtra("PushType",5);
            intent.putExtra("PushJumpFlag",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else if (type == 22){
            Intent intent = new Intent(mContext, PatientDataActivity.class);
            intent.putExtra("PushType",22);
            intent.putExtra("PushJumpFlag",true);
            intent.putExtra("patient_id", pushInfo.getTargetId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (type == 23) {
            Intent intent = new Intent(mContext, PatientDataActivity.class);
            intent.putExtra("PushType",23);
            intent.putExtra("PushJumpFlag", true);
            intent.putExtra("patient_id", pushInfo.getTargetId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }


    //华为推送开关
    /**
     * 激活huawei的receiver和组件
     */
    public void enableHuaweiPush() {
        // Writes the enabled state for MyHWReceiver and the pushagent SDK's PushService; the
        // setting persists across restarts, and DONT_KILL_APP keeps the app's process alive while
        // it changes.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyHWReceiver.class);
        ComponentName service = new ComponentName(mContext, PushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 关闭huawei的receiver和组件
     */
    public void disableHuaweiPush() {
        // Disabled components receive no broadcasts and cannot be started, so MyHWReceiver gets no
        // callbacks until enableHuaweiPush runs again.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyHWReceiver.class);
        ComponentName service = new ComponentName(mContext, PushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    //个推推送开关
    /**
     * 激活getui的receiver和组件
     */
    public void enableGetuiPush() {
        // This SDK needs three components: the app's MyGTReceiver plus the SDK's own PushReceiver
        // and PushService.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyGTReceiver.class);
        ComponentName receiver1 = new ComponentName(mContext, PushReceiver.class);
        // The service is named in full because the imported PushService is the pushagent SDK's.
        ComponentName service = new ComponentName(mContext, com.igexin.sdk.PushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 关闭getui的receiver和组件
     */
    public void disableGetuiPush() {
        // Reverses enableGetuiPush on the same three components, leaving each disabled until it is
        // re-enabled.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyGTReceiver.class);
        ComponentName receiver1 = new ComponentName(mContext, PushReceiver.class);
        ComponentName service = new ComponentName(mContext, com.igexin.sdk.PushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 激活Xiaomi的receiver和组件
     */
    public void enableXiaomiPush() {
        // Same two-component pattern as enableHuaweiPush, for MyXMReceiver and XMPushService;
        // calling it when both are already enabled changes nothing.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyXMReceiver.class);
        ComponentName service = new ComponentName(mContext, XMPushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 关闭Xiaomi的receiver和组件
     */
    public void disableXiaomiPush() {
        // Disables the same two components and enables no other channel in their place.
        PackageManager pm = mContext.getPackageManager();
        ComponentName reveiver = new ComponentName(mContext, MyXMReceiver.class);
        ComponentName service = new ComponentName(mContext, XMPushService.class);
        pm.setComponentEnabledSetting(reveiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }



}
