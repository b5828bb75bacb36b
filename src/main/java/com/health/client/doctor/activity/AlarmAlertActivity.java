/*
 * Reads the reminder text and its minute-precision time from the launching intent. It only
 * proceeds when the time falls in a two-minute window around now and the text is present. It then
 * disables the keyguard, briefly takes a wake lock, shows a non-cancellable dialog whose confirm
 * button opens the work plan list, and starts vibration and the alarm sound. The keyguard lock and
 * media player are kept in fields so onDestroy can stop playback and re-enable the lock screen.
 */
package com.health.client.doctor.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.DateUtil;

import java.text.ParseException;

/**
 * Shows a reminder dialog over the lock screen with vibration and the alarm sound, but only when
 * the intent's time is within a minute of now; otherwise it closes at once.
 */
public class AlarmAlertActivity extends AppCompatActivity {

    public Vibrator vibrator; // 震动
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Reminder time in seconds since the epoch; if parsing throws ParseException it stays 0, which
     * lies outside the window, so the activity finishes.
     */
    private long mLongTime;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        // These window flags let the activity appear over the lock screen, turn the screen on and
        // keep it on while visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        String time = intent.getStringExtra("time");
        try {
            mLongTime = DateUtil.stringToLong(time, "yyyy-MM-dd HH:mm");
            // Converted to seconds to match the units of the two bounds computed below.
            mLongTime = mLongTime/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        // The bounds are now minus and plus 60 seconds, both exclusive. For example, at 10:00:30 a
        // time of "10:00" gives 10:00:00, which lies in (09:59:30, 10:01:30) and is shown; "09:59"
        // gives 09:59:00, below the lower bound, so the activity finishes.
        long nowTime2 = (now-1*60*1000)/1000;
        long nowTime = (now+1*60*1000)/1000;

        if (mLongTime > nowTime2 && mLongTime < nowTime && !TextUtils.isEmpty(data)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.Transparent_Style);
            builder.setTitle(R.string.str_work_plan_remind_notice)
                    .setMessage(data).setCancelable(false)// 设置不能通过返回键来取消该对话框
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Confirm opens the work plan list and then closes this alert,
                                    // and onDestroy stops the sound.
                                    Intent intent = new Intent(
                                            AlarmAlertActivity.this,
                                            WorkPlanListActivity.class);
                                    AlarmAlertActivity.this.startActivity(intent);
                                    AlarmAlertActivity.this.finish();
                                }
                            });

            AlertDialog alertDialog = builder.create();
            wakeUpAndUnlock();//点亮屏幕
            // The dialog window is given the system alert type so it is drawn above other windows.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
            /*send vibration*/
            notificationVibrator();
            /*play bell*/
            notificationRing();

        } else {
            finish();
        }
    }

    private void notificationVibrator() {
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // In the pattern the first value is a delay and the rest alternate on and off: wait 500
        // ms, vibrate 50, pause 50, vibrate 1000, pause 50.
        vibrator.vibrate(new long[] { 500, 50, 50, 1000, 50 }, -1);//第二个参数为重复的起始下标，-1表示不重复
    }

    /*播放声音*/
    private void notificationRing() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        // A second call while the sound is playing does nothing rather than restarting it.
        if (!mediaPlayer.isPlaying()) {
            try {
                Uri alert = RingtoneManager .getDefaultUri(RingtoneManager.TYPE_ALARM);
                try {
                    // stop() throws IllegalStateException when the player is idle, as a new player
                    // is, so it is ignored and reset still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                // reset returns the player to idle, the only state in which setDataSource is
                // allowed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, alert);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        // Gives back the lock screen that wakeUpAndUnlock disabled.
        if (mKeyguardLock != null) mKeyguardLock.reenableKeyguard();
    }

    public void wakeUpAndUnlock() {
        //解锁
        KeyguardManager km= (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is held in a field because re-enabling the keyguard needs this same object.
        mKeyguardLock = km.newKeyguardLock("unLock");
        mKeyguardLock.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm=(PowerManager) this.getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The lock is released right away,
        // and the window's keep-screen-on flag holds the screen on afterwards.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        //点亮屏幕
        wl.acquire();
        wl.release();
    }
}
