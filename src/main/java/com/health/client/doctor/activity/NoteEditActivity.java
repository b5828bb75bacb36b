/*
 * Lets the user write or change one work plan and pick an optional reminder time, then submits an
 * add, update or delete request through the workshop manager and shows a wait dialog. The server's
 * reply arrives as a message to the listeners registered in onRegisterMsgReceiver. On success they
 * cancel the alarm of the plan as it was and set one for the plan just sent, then finish with
 * RESULT_OK. mOldInfo, mSavingInfo and mRemindTime are shared between the click handlers and those
 * listeners, so save() must fill mSavingInfo before its request is sent.
 */
package com.health.client.doctor.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.MyAlarmReceiver;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.DateUtil;
import com.health.client.doctor.view.DateTimePickerDialog;
import com.health.client.doctor.view.PTDialog;
import com.health.doctor.domain.workshop.WorkPlanInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工作计划编辑：新建、修改、删除一条工作计划，并为计划的提醒时间设置闹钟（由 MyAlarmReceiver 接收）。
 * 由 WorkPlanListActivity 启动：新建不带参数；修改带 "WorkPlanInfo" 与 "editflag"=true。
 */
public class NoteEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used for display, parsing and storing the reminder time, so reminders are kept to the
     * minute. The pattern is 16 characters long, which is the length normalizeTime cuts to.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private EditText mEtContent;
    private TextView mTvRemindTime;
    private TextView mTvClearRemind;

    /**
     * True only when the intent asks for edit mode and also carries a plan, because onCreate
     * clears it otherwise; it chooses the title, the delete button, update versus add, and whether
     * the old alarm is cancelled.
     */
    private boolean mEditFlag;
    /**
     * Must keep the plan's old time and content unchanged, because cancelAlarm rebuilds the
     * alarm's request code from exactly those two values.
     */
    private WorkPlanInfo mOldInfo;      // 修改前的计划（修改模式）
    /**
     * Read by the add/update reply listener, so the alarm is set for exactly what was submitted
     * even if the fields change while the request is running.
     */
    private WorkPlanInfo mSavingInfo;   // 正在提交的计划
    /**
     * Null or empty means no reminder; clearing it only changes this field, and the server learns
     * of it on save.
     */
    private String mRemindTime;         // yyyy-MM-dd HH:mm，空为不提醒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);

        Intent intent = getIntent();
        // Without a plan object there is nothing to edit, so edit mode falls back to add mode and
        // later uses of mOldInfo never see null.
        mEditFlag = intent.getBooleanExtra("editflag", false);
        mOldInfo = (WorkPlanInfo) intent.getSerializableExtra("WorkPlanInfo");
        if (mOldInfo == null) {
            mEditFlag = false;
        }
        // Must run after the mode and plan are read, since initViews branches on both.
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mEditFlag ? R.string.str_note_edit_title : R.string.str_note_add_title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        Button saveBtn = (Button) titleBar.setRightTool(2);
        saveBtn.setText(R.string.save);
        titleBar.setOnNextListener(new TitleBar.OnNextListener() {
            @Override
            public void onNext(View v) {
                save();
            }
        });

        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvRemindTime = (TextView) findViewById(R.id.tv_remind_time);
        mTvClearRemind = (TextView) findViewById(R.id.tv_clear_remind);
        findViewById(R.id.rl_remind_time).setOnClickListener(this);
        mTvClearRemind.setOnClickListener(this);

        View deleteBtn = findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(this);
        // Deleting needs an existing plan, so the button is shown only in edit mode.
        deleteBtn.setVisibility(mEditFlag ? View.VISIBLE : View.GONE);

        if (mEditFlag) {
            if (!TextUtils.isEmpty(mOldInfo.getContent())) {
                mEtContent.setText(mOldInfo.getContent());
                // Puts the cursor after the loaded text.
                mEtContent.setSelection(mEtContent.getText().length());
            }
            // A time stored with seconds is cut to its first 16 characters, so it matches
            // TIME_FORMAT and hashes to the same alarm request code.
            mRemindTime = normalizeTime(mOldInfo.getRemindTime());
        }
        showRemindTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_remind_time:
                showTimeDialog();
                break;
            case R.id.tv_clear_remind:
                mRemindTime = null;
                showRemindTime();
                break;
            case R.id.btn_delete:
                // Nothing is deleted until the user confirms; the result comes back to the
                // "/workplan/delete" listener, which hides the wait dialog.
                PTDialog.showCommonDialog(this, R.string.presentation, R.string.str_note_delete_sure, null, true,
                        R.string.confirm, R.string.cancel, new PTDialog.OnDlgClickListener() {
                            @Override
                            public void onPositiveClick() {
                                PTEngine.singleton().getWorkShopMgr().deleteWorkPlan(mOldInfo);
                                showWaitDialog();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void showRemindTime() {
        if (TextUtils.isEmpty(mRemindTime)) {
            mTvRemindTime.setText(R.string.str_note_remind_none);
            mTvClearRemind.setVisibility(View.GONE);
        } else {
            mTvRemindTime.setText(mRemindTime);
            mTvClearRemind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择提醒时间，只接受现在以后的时间（同 RemindNewActivity，允许两分钟误差）。
     */
    private void showTimeDialog() {
        // The picker opens at now, or at the current reminder when that parses; a parse failure
        // leaves it at now.
        long seed = System.currentTimeMillis();
        if (!TextUtils.isEmpty(mRemindTime)) {
            try {
                seed = DateUtil.stringToLong(mRemindTime, TIME_FORMAT);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The dialog's calendar and its spinners are seeded separately, so both get the same time.
        String date = new SimpleDateFormat(TIME_FORMAT).format(new Date(seed));
        // Appending ":00" gives the spinners a time with seconds, which the dialog's initial text
        // expects.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, seed, date + ":00");
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                // A time up to 120000 ms (two minutes) in the past is still accepted: a pick made
                // 90 seconds ago passes because now - 120000 is earlier than it, while one 3
                // minutes ago shows a tip and is not stored.
                if (Calendar.getInstance().getTimeInMillis() - 120000L <= date) {
                    // Seconds are dropped here, so the stored time has the same minute format that
                    // setAlarm parses.
                    mRemindTime = DateUtil.getStandardTime(date, TIME_FORMAT);
                    showRemindTime();
                } else {
                    Constant.showTipInfo(NoteEditActivity.this, R.string.please_choose_correct_date);
                }
            }
        });
        dialog.show();
    }

    private void save() {
        // Content is trimmed, so whitespace-only input counts as empty and nothing is sent.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Constant.showTipInfo(this, R.string.str_input_empty);
            return;
        }
        // A new object is sent instead of changing mOldInfo, so the old time and content are still
        // there to cancel the old alarm after success.
        WorkPlanInfo info = new WorkPlanInfo();
        if (mEditFlag) {
            // Keeping the id and creation time makes the update apply to the same plan.
            info.setId(mOldInfo.getId());
            info.setCreatedTime(mOldInfo.getCreatedTime());
        }
        info.setContent(content);
        // An empty reminder is sent as null, meaning no reminder.
        info.setRemindTime(TextUtils.isEmpty(mRemindTime) ? null : mRemindTime);
        // Must be set before the request, because the reply listener reads it to set the new
        // alarm.
        mSavingInfo = info;
        if (mEditFlag) {
            PTEngine.singleton().getWorkShopMgr().updateWorkPlan(info);
        } else {
            PTEngine.singleton().getWorkShopMgr().addWorkPlan(info);
        }
        showWaitDialog();
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // One listener serves both add and update; mEditFlag tells them apart.
        BaseMsgLooper.OnMsgListener saveListener = new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    if (mEditFlag) {
                        // The old alarm is cancelled before the new one is set. When time and
                        // content are unchanged both have the same request code, so cancelling
                        // afterwards would remove the alarm just set.
                        cancelAlarm(mOldInfo);
                    }
                    setAlarm(mSavingInfo);
                    Constant.showTipInfo(NoteEditActivity.this, R.string.str_success_save);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The error text comes from the reply's "error_code" string and may be null.
                    Constant.showTipInfo(NoteEditActivity.this, msg.getData().getString("error_code", null));
                }
            }
        };
        registerMsgReceiver("/workplan/add", saveListener);
        registerMsgReceiver("/workplan/update", saveListener);
        registerMsgReceiver("/workplan/delete", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    // The deleted plan's own time and content give the request code of its alarm.
                    cancelAlarm(mOldInfo);
                    Constant.showTipInfo(NoteEditActivity.this, R.string.str_note_delete_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Constant.showTipInfo(NoteEditActivity.this, msg.getData().getString("error_code", null));
                }
            }
        });
    }

    /**
     * 在计划的提醒时间到达时发出广播给 MyAlarmReceiver（extras: data 内容, time 时间, id）。
     * 已过去的时间不设置。
     */
    private void setAlarm(WorkPlanInfo info) {
        // A plan without a reminder gets no alarm.
        if (info == null || TextUtils.isEmpty(info.getRemindTime())) {
            return;
        }
        long time;
        try {
            // An unparsable time sets no alarm and reports nothing to the user.
            time = DateUtil.stringToLong(info.getRemindTime(), TIME_FORMAT);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // A time that has already passed is saved but gets no alarm; this includes the two-minute
        // window the picker allows.
        if (time <= System.currentTimeMillis()) {
            return;
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getAlarmIntent(info);
        if (Build.VERSION.SDK_INT >= 19) {
            // AlarmAlertActivity only shows within a minute of the time, so the alarm must be exact.
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            // Before API 19, set() is already delivered at the given time.
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Works only if the plan's time and content match those used when the alarm was set, because
     * the request code is built from them.
     */
    private void cancelAlarm(WorkPlanInfo info) {
        if (info == null || TextUtils.isEmpty(info.getRemindTime())) {
            return;
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getAlarmIntent(info);
        // Both the alarm and the PendingIntent itself are cancelled, so a later getBroadcast with
        // the same code creates a fresh one.
        am.cancel(pi);
        pi.cancel();
    }

    /**
     * The request code comes from the plan's time and content, which the list returns unchanged,
     * so the alarm set for a new plan (whose id only the server knows) is found again on edit and
     * delete.
     */
    private PendingIntent getAlarmIntent(WorkPlanInfo info) {
        // Normalising first makes a time with and without seconds give the same request code.
        String time = normalizeTime(info.getRemindTime());
        // A plan with time T and content C gets the request code of the string "T\nC"; the id
        // extra carries the same number to the receiver.
        int alarmId = (time + "\n" + info.getContent()).hashCode();
        Intent intent = new Intent(this, MyAlarmReceiver.class);
        intent.putExtra("data", info.getContent());
        intent.putExtra("time", time);
        intent.putExtra("id", alarmId);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code instead of keeping the old ones.
        return PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cuts a "yyyy-MM-dd HH:mm:ss" time to "yyyy-MM-dd HH:mm".
     */
    private static String normalizeTime(String time) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        time = time.trim();
        // A 19-character "yyyy-MM-dd HH:mm:ss" value becomes its first 16 characters; shorter
        // input is only trimmed.
        return time.length() > 16 ? time.substring(0, 16) : time;
    }
}
