/*
 * Handles an alarm broadcast for a work plan reminder and opens AlarmAlertActivity. It does this
 * only when the intent carries both a "data" text and a "time" string. The private helpers can
 * show a dialog, vibrate, play the default alarm ringtone, and post a notification that opens
 * Launcher. The Vibrator and MediaPlayer are cached in fields and reused across calls.
 */
package com.health.client.doctor.bean;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.AlarmAlertActivity;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.utils.DateUtil;

import java.text.ParseException;

public class MyAlarmReceiver extends BroadcastReceiver {

    /**
     * 播放提示音
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();



    /**
     * 震动
     */
    public Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyTag", "onclock......................");
        // Both extras must be non-empty; otherwise nothing is started.
        String data = intent.getStringExtra("data");
        intent.getIntExtra("id",0);
        String time = intent.getStringExtra("time");
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(time)){
            // Reuses the incoming intent, so all of its original extras go to the activity as
            // well.
            intent.setClass(context, AlarmAlertActivity.class);
            // NEW_TASK is needed because a receiver's Context is not an Activity, and
            // startActivity from it needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data",data);
            intent.putExtra("time",time);
            context.startActivity(intent);
        }
    }

    /**
     * 显示实现提示的dialog
     */
    private void showAlertDialog(Context context, String data, String time){
        // Stays 0 if parsing fails, and 0 falls outside the window below, so no dialog is shown.
        long mLongTime = 0;
        try {
            mLongTime = DateUtil.stringToLong(time, "yyyy-MM-dd HH:mm");
            // Converted to seconds so it can be compared with the two bounds below; the pattern
            // has only minute resolution.
            mLongTime = mLongTime / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long nowTime = System.currentTimeMillis();

        // Example: if now is 1,000,000 ms, then nowTime_P = 940 and nowTime = 1060, so only alarm
        // times from 941 to 1059 seconds pass the strict test.
        long nowTime_P = (System.currentTimeMillis() - 60 * 1000) / 1000;
        nowTime = (nowTime + 60 * 1000) / 1000;
        // 提醒时间在当前时间前后一分钟内才提示
        if (mLongTime > nowTime_P && mLongTime < nowTime) {
            if (!TextUtils.isEmpty(data)) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.str_work_plan_remind_notice)
                        .setMessage(data)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                // Vibration and sound start only when the dialog is shown.
                notificationVibrator(context);
                notificationRing(context);
            }
        }
        if (nowTime==mLongTime){
            Log.d("AlarmAlertActivity", "时间到了 是时候接小孩上学啦");
        }
    }

    /**
     * 震动
     *
     * @param context
     */
    private void notificationVibrator(Context context) {
        // Get instance of Vibrator from current Context
        if (vibrator == null) {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Off/on durations in ms, starting with a 500 ms delay, then 50 on, 50 off, 1000 on and 50
        // off.
        long[] pattern = {500, 50, 50, 1000, 50};

        // The '-1' here means to vibrate once, as '-1' is out of bounds in the pattern array
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 响铃
     *
     * @param context
     */
    private void notificationRing(Context context) {

        // Covers the case where the field was cleared after the initial assignment.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // A ringtone that is already playing is left alone instead of restarted.
        if (!mediaPlayer.isPlaying()) {
            try {
                Uri uri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM);
                try {
                    // stop() throws IllegalStateException in the idle or initialized state, so the
                    // exception is ignored.
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                // reset() returns the player to idle, which setDataSource requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, uri);
                // Synchronous prepare; any failure in loading or playing is logged and nothing
                // else happens.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                Log.e("MyAlarmReceiver", "ring failed", e);
            }
        }

    }

    /**
     * @param id
     * @param text
     * @param context
     */
    private void addNotification(int id, String text, Context context) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        int icon = R.mipmap.ic_launcher;
        CharSequence tickerText = text;
        long when = System.currentTimeMillis();

        CharSequence contentTitle = context.getString(R.string.str_work_plan_remind_notice);
        CharSequence contentText = text;

        Intent notificationIntent = new Intent(context,
                Launcher.class);
        notificationIntent.putExtra("PushJumpFlag", true);//判断是否通过push跳转页面
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("PushType", 99);

        // Request code 0 with FLAG_UPDATE_CURRENT makes later calls replace the extras of the same
        // pending intent instead of making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");

        Notification notification = new Notification.Builder(context)
                .setTicker(context.getString(R.string.app_name) + ":" + tickerText)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setSound(soundUri)
                .setWhen(when)
                .build();

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened;
        // AUTO_CANCEL clears it when it is tapped.
        notification.flags |= Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A later call with the same id replaces this notification.
        mNotificationManager.notify(id, notification);
    }

}
