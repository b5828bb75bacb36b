/*
 * Edits an existing reminder passed in the intent under "reminder_info": loadRemindInfo fills the
 * form from it, and clicks open a date-time picker or, for the remind, repeat and invitee fields,
 * child screens whose results come back through onActivityResult. Picked values are held as label
 * text and converted to numeric codes only when save is pressed, by getRepeatUnit, getRepeatHz and
 * getEarlyTime2, while getEarlyTime and getRepeatUnit(int) turn stored codes back into text on
 * load. Any click on a bound view sets infoChange, which gates saving and makes leaving ask before
 * discarding. A save that passes the field check hands the reminder to updateRemind and closes the
 * screen.
 */
package com.health.client.doctor.remind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientSelectListActivity2;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.ValidateUtils;
import com.health.client.doctor.view.DateTimePickerDialog;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.reminder.ReminderInfo;
import com.health.doctor.domain.reminder.ReminderUserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemindEditActivity extends BaseActivity {
    /**
     * A fresh object that receives the same edits as mRemindInfo; in this class only its hz is
     * read, in the save check, while mRemindInfo is what gets sent.
     */
    ReminderInfo mReminderInfo = new ReminderInfo();
    /**
     * The reminder read from the intent; edits are written into it and it is the object passed to
     * updateRemind.
     */
    private ReminderInfo mRemindInfo;
    /**
     * Set by any click on a bound view, even one whose picker is then cancelled, and never reset
     * after initView.
     */
    private boolean infoChange = false;
    public static final String[] remind = {"提醒一次", "隔10分钟", "隔30分钟", "隔一小时", "每天重复", "每周重复", "每月重复", "每年重复"};
    /**
     * The three request codes tell the child screens apart in onActivityResult.
     */
    public static final int REQUEST_CODE_REPEAT_TIME_INTERVAL = 100;
    public static final int REQUEST_CODE_REMIND_TIME_INTERVAL = 200;
    public static final int REQUEST_CODE_SELECT_PATIENT = 300;
    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.title_bar_left)
    LinearLayout mTitleBarLeft;
    @BindView(R.id.title_bar_right)
    LinearLayout mTitleBarRight;
    @BindView(R.id.tv_remind_title)
    TextView mTvRemindTitle;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.et_start_time)
    TextView mEtStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.et_end_time)
    TextView mEtEndTime;
    @BindView(R.id.tv_remind)
    TextView mTvRemind;
    @BindView(R.id.tv_repeat)
    TextView mTvRepeat;
    @BindView(R.id.switchButton)
    Switch mSwitchButton;
    @BindView(R.id.tv_show_invite_name)
    TextView mTvShowInviteName;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    /**
     * Invitees as ReminderUserInfo objects carrying only the user id; rebuilt on each
     * patient-selection result and saved only when non-empty.
     */
    private List<ReminderUserInfo> mUserList;
    /**
     * The last patient selection, passed back to the picker as INVITE_PEOPLE on the next click;
     * null until a selection returns.
     */
    private List<UserInfo> mInfoList;
    private String mRemindTitle;
    /**
     * Null until the repeat picker returns. Saving while it is still null keeps the reminder's
     * unit and hz.
     */
    private String mRepeatTime;
    /**
     * Label text from the remind picker, converted to minutes by getEarlyTime2 on save. While
     * null, the stored early time is left as it was.
     */
    private String mRemindTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_remind);
        // Binding must come before initView, because loadRemindInfo writes into the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        infoChange=false;
        // The form is filled before the listeners are set; setText here leaves infoChange false,
        // since only clicks set it.
        loadRemindInfo();
        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.str_edit_remind));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                // With unsaved changes a confirm/cancel dialog is shown, and listenerBack finishes
                // only on confirm.
                if (infoChange) {
                    AlertDialog backdialog = new AlertDialog.Builder(RemindEditActivity.this).create();
                    backdialog.setMessage("\r\n" + getResources().getString(R.string.str_info_change_give_up_change) + "\r\n");
                    backdialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), listenerBack);
                    backdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), listenerBack);
                    backdialog.show();
                } else {
                    finish();
                }
            }
        });
        // The view returned for the right tool is used as the save button.
        TextView mTvSave = (TextView) titleBar.setRightTool(2);
        mTvSave.setText(getString(R.string.save));
        mTvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without any click since the screen opened, saving is refused with a toast and
                // nothing is sent.
                if (infoChange) {
                    if (infoChange==true){
                        // An empty or blank title is ignored, so the stored title is kept.
                        mRemindTitle = mEtTitle.getText().toString().trim();
                        if (!TextUtils.isEmpty(mRemindTitle)){
                            mReminderInfo.setTitle(mRemindTitle);
                            mRemindInfo.setTitle(mRemindTitle);
                        }
                    }
                   if (mRepeatTime==null){
                       // no new pick: the reminder keeps its repeat (unit, hz)
                   }else {
                       if (!TextUtils.isEmpty(mRepeatTime)) {
                           // For example "每 3天" gives unit 4 (day) and hz 3, and "每周重复" gives unit
                           // 5 and hz 1.
                           mReminderInfo.setUnit(getRepeatUnit(mRepeatTime));
                           mRemindInfo.setUnit(getRepeatUnit(mRepeatTime));
                       }

                       if (!TextUtils.isEmpty(mRepeatTime)) {
                           mReminderInfo.setHz(getRepeatHz(mRepeatTime));
                           mRemindInfo.setHz(getRepeatHz(mRepeatTime));
                       }
                   }
                    // The label is converted to minutes here; for example "2 小时前" becomes 12 * 5 *
                    // 60 * 2 / 60 = 120.
                    if (!TextUtils.isEmpty(mRemindTime)) {
                        mReminderInfo.setEarlyTime(getEarlyTime2(mRemindTime));
                        mRemindInfo.setEarlyTime(getEarlyTime2(mRemindTime));
                    }
                    // An empty selection, or none made, leaves the stored invitee list as it was.
                    if (mUserList != null && mUserList.size() > 0) {
                        mReminderInfo.setUserList(mUserList);
                        mRemindInfo.setUserList(mUserList);
                    }
                    // Unit and hz may be null: a reminder saved without a repeat pick has none.
                    if (!TextUtils.isEmpty(mRemindInfo.getTitle()) && !TextUtils.isEmpty(mRemindInfo.getUnit() + "") && !TextUtils.isEmpty(mRemindInfo.getStartTime()) && !TextUtils.isEmpty(mRemindInfo.getEndTime()) && !TextUtils.isEmpty(mReminderInfo.getHz() + "") && mRemindInfo.getEarlyTime() != null && mRemindInfo.getUserList() != null){
                        // Only mRemindInfo is sent, and the screen closes straight after the call,
                        // without waiting for the /reminder/update message.
                        PTEngine.singleton().getRemindMgr().updateRemind(mRemindInfo);
                        finish();
                    }else {
                        Toast.makeText(RemindEditActivity.this,R.string.info_not_null,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RemindEditActivity.this, R.string.pleasenot_repeat_save, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * When the extra is absent nothing is filled and mRemindInfo stays null.
     */
    private void loadRemindInfo() {
        mRemindInfo = (ReminderInfo) getIntent().getSerializableExtra("reminder_info");
        if (mRemindInfo != null) {
            if (!TextUtils.isEmpty(mRemindInfo.getTitle())) {
                mEtTitle.setText(mRemindInfo.getTitle());
                // Puts the cursor after the existing title.
                mEtTitle.setSelection(mRemindInfo.getTitle().length());
            } else {
                mEtTitle.setHint("");
            }
            String startTime = mRemindInfo.getStartTime();
            if (!TextUtils.isEmpty(startTime)) {
                // The stored time loses its last two characters for display, so it must be at
                // least two characters long; the full value stays in mRemindInfo until a new pick
                // replaces it.
                startTime = startTime.substring(0, startTime.length() - 2);
                mEtStartTime.setText(startTime);
            }
            String endTime = mRemindInfo.getEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                endTime = endTime.substring(0, endTime.length() - 2);
                mEtEndTime.setText(endTime);
            }

            // Stored early times may be minutes or seconds, and getEarlyTime maps both to the same
            // label; an unlisted value yields null, which shows as empty text.
            Integer earlyTime = mRemindInfo.getEarlyTime();
            if (earlyTime != null) {
                String earlyTime2 = getEarlyTime(earlyTime);
                mTvRemind.setText(earlyTime2);
            }
            // Display is driven by hz, and the unit is unboxed into getRepeatUnit(int), so it must
            // be non-null whenever hz is. For example unit 3 with hz 2 shows str_per + "2" + the
            // hour word + str_repeat, while hz 0 or below shows str_none.
            if (mRemindInfo.getHz() != null) {
                Integer infoUnit = mRemindInfo.getUnit();
                String repeatUnit = getRepeatUnit(infoUnit);

                Integer infoHz = mRemindInfo.getHz();
                if (infoHz > 0) {
                    mTvRepeat.setText(getResources().getString(R.string.str_per) + infoHz + repeatUnit + getResources().getString(R.string.str_repeat));
                } else {
                    mTvRepeat.setText(getString(R.string.str_none));
                }
            }
            // Names are joined with "、" and no trailing separator; with no invitees the field
            // keeps its layout text.
            List<ReminderUserInfo> userList = mRemindInfo.getUserList();
            StringBuffer buffer = new StringBuffer("");
            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    buffer.append(userList.get(i).getName());

                    if (i!=userList.size()-1){
                        buffer.append("、");
                    }
                }
                mTvShowInviteName.setText(buffer);
            }

        }
    }

    /**
     * Maps a stored unit code to its display word: 0 none, 3 hour, 4 day, 5 week, 6 month; any
     * other code returns null.
     */
    public String getRepeatUnit(int mIntRemindUnit) {
        String repeatUnit = null;
        switch (mIntRemindUnit) {
            case 0:
                repeatUnit = getString(R.string.str_none);
                break;
            case 3:
                repeatUnit = getString(R.string.str_unit_hour);
                break;
            case 4:
                repeatUnit = getString(R.string.str_unit_day);
                break;
            case 5:
                repeatUnit = getString(R.string.str_unit_week);
                break;
            case 6:
                repeatUnit = getString(R.string.str_unit_month);
                break;
        }
        return repeatUnit;
    }

    /**
     * Accepts both minute counts (5 up to 10080) and second counts (300 up to 604800) for the
     * same labels. For example, 600 and 10 both give "10 分钟前". Unlisted values return null.
     */
    public String getEarlyTime(int mEarlyRemindTime) {
        String EarlyRemindTime = null;
        switch (mEarlyRemindTime) {
            case 0:
                EarlyRemindTime = "事件发生时";
                break;
            case 5:
            case 300:
                EarlyRemindTime = "5 分钟前";
                break;
            case 10:
            case 600:
                EarlyRemindTime = "10 分钟前";
                break;
            case 15:
            case 900:
                EarlyRemindTime = "15 分钟前";
                break;
            case 20:
            case 1200:
                EarlyRemindTime = "20 分钟前";
                break;
            case 30:
            case 1800:
                EarlyRemindTime = "30 分钟前";
                break;
            case 60:
            case 3600:
                EarlyRemindTime = "1 小时前";
                break;
            case 120:
            case 7200:
                EarlyRemindTime = "2 小时前";
                break;
            case 1440:
            case 86400:
                EarlyRemindTime = "1 天前";
                break;
            case 2880:
            case 172800:
                EarlyRemindTime = "2 天前";
                break;
            case 10080:
            case 604800:
                EarlyRemindTime = "1 周前";
                break;
        }
        return EarlyRemindTime;
    }

    /**
     * Reverse of getEarlyTime, always yielding minutes: the seconds below are divided by 60, so
     * "30 分钟前" is 1800 / 60 = 30, "1 天前" is 1440, "1 周前" is 10080. Unknown labels give 0.
     * The argument must be non-null, because a switch on a null String throws NullPointerException.
     */
    public int getEarlyTime2(String mTextTime) {
        int EarlyRemindTime = 5 * 60 * 0;
        switch (mTextTime) {
            case "事件发生时":
                EarlyRemindTime = 5 * 60 * 0;
                break;
            case "5 分钟前":
                EarlyRemindTime = 5 * 60 * 1;
                break;
            case "10 分钟前":
                EarlyRemindTime = 5 * 60 * 2;
                break;
            case "15 分钟前":
                EarlyRemindTime = 5 * 60 * 3;
                break;
            case "20 分钟前":
                EarlyRemindTime = 5 * 60 * 4;
                break;
            case "30 分钟前":
                EarlyRemindTime = 5 * 60 * 6;
                break;
            case "1 小时前":
                EarlyRemindTime = 12 * 5 * 60 * 1;
                break;
            case "2 小时前":
                EarlyRemindTime = 12 * 5 * 60 * 2;
                break;
            case "1 天前":
                EarlyRemindTime = 24 * 12 * 5 * 60 * 1;
                break;
            case "2 天前":
                EarlyRemindTime = 24 * 12 * 5 * 60 * 2;
                break;
            case "1 周前":
                EarlyRemindTime = 24 * 12 * 5 * 60 * 7;
                break;
        }
        return EarlyRemindTime / 60;
    }

    /**
     * Takes the count from a repeat label: 1 for the daily, weekly and monthly presets, 2 to 8 for
     * the "每 N…" labels, and 0 for "无" or any unlisted label. As with any String switch, a null
     * label throws NullPointerException.
     */
    public int getRepeatHz(String mRepeatTime2) {//1,2,3,4,5,6,7,8
        int RemindHz = 0;
        switch (mRepeatTime2) {
            case "无":
                RemindHz = 0;
                break;
            case "每天重复":
            case "每周重复":
            case "每月重复":
                RemindHz = 1;
                break;
            case "每 2小时":
            case "每 2天":
            case "每 2周":
                RemindHz = 2;
                break;
            case "每 3小时":
            case "每 3天":
            case "每 3周":
                RemindHz = 3;
                break;
            case "每 4小时":
            case "每 4天":
            case "每 4周":
                RemindHz = 4;
                break;
            case "每 5小时":
            case "每 5天":
            case "每 5周":
                RemindHz = 5;
                break;
            case "每 6小时":
            case "每 6天":
            case "每 6周":
                RemindHz = 6;
                break;
            case "每 7小时":
            case "每 7天":
            case "每 7周":
                RemindHz = 7;
                break;
            case "每 8小时":
            case "每 8天":
            case "每 8周":
                RemindHz = 8;
                break;
        }
        return RemindHz;
    }

    /**
     * Gives the unit code that getRepeatUnit(int) turns back into a word: 3 hour, 4 day, 5 week, 6
     * month, with 0 for "无" and unlisted labels. The count comes separately from getRepeatHz, so
     * "每 5小时" is saved as unit 3 with hz 5.
     */
    public int getRepeatUnit(String mRepeatTime3) {
        // string的单位转成int,5,4,3,6
        int RemindUnit = 0;
        switch (mRepeatTime3) {
            case "无":
                RemindUnit = 0;
                break;
            case "每天重复":
                RemindUnit = 4;
                break;
            case "每周重复":
                RemindUnit = 5;
                break;
            case "每月重复":
                RemindUnit = 6;
                break;
            case "每 2小时":
            case "每 3小时":
            case "每 4小时":
            case "每 5小时":
            case "每 6小时":
            case "每 7小时":
            case "每 8小时":
                RemindUnit = 3;
                break;
            case "每 2天":
            case "每 3天":
            case "每 4天":
            case "每 5天":
            case "每 6天":
            case "每 7天":
            case "每 8天":
                RemindUnit = 4;
                break;
            case "每 2周":
            case "每 3周":
            case "每 4周":
            case "每 5周":
            case "每 6周":
            case "每 7周":
            case "每 8周":
                RemindUnit = 5;
                break;
        }
        return RemindUnit;
    }

    /**
     * Every bound click first marks the form changed; the title and the switch have no case below,
     * so a click on them only sets infoChange.
     */
    @OnClick({R.id.et_title, R.id.et_start_time, R.id.et_end_time, R.id.tv_remind, R.id.tv_repeat, R.id.switchButton, R.id.tv_show_invite_name})
    public void onClick(View view) {

        infoChange = true;
        switch (view.getId()) {
            case R.id.et_start_time:

                // The field's current text is passed to the picker together with the field itself,
                // which receives the result.
                showDialog(mEtStartTime.getText().toString(), mEtStartTime);
                break;
            case R.id.et_end_time:
                showDialog(mEtEndTime.getText().toString(), mEtEndTime);
                break;
            case R.id.tv_remind:
                // Remind, repeat and invitee choices come back through onActivityResult under the
                // matching request code.
                Intent intent = new Intent(this, RemindActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REMIND_TIME_INTERVAL);
                break;
            case R.id.tv_repeat:
                intent = new Intent(this, RepeatActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REPEAT_TIME_INTERVAL);
                break;
            case R.id.tv_show_invite_name:
                intent = new Intent(this, PatientSelectListActivity2.class);
                intent.putExtra("INVITE_PEOPLE", (Serializable) mInfoList);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PATIENT);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuffer buffer = null;
        List<String> nameList = new ArrayList<>();
        // Cancelled results are ignored, so earlier picks and the text already shown stay.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REPEAT_TIME_INTERVAL) {
                // The label is kept as text and converted only at save time.
                mRepeatTime = data.getStringExtra("repeat_time_interval");
                mTvRepeat.setText(mRepeatTime);
                mTvRepeat.setText(mRepeatTime);
            } else if (requestCode == REQUEST_CODE_REMIND_TIME_INTERVAL) {
                mRemindTime = data.getStringExtra("remind_time_interval");
                mTvRemind.setText(mRemindTime);
            } else if (requestCode == REQUEST_CODE_SELECT_PATIENT) {
                // Each pick replaces the earlier invitee list; only user ids go into the new
                // ReminderUserInfo objects, while the names are collected in nameList for display.
                mInfoList = (List<UserInfo>) data.getSerializableExtra("select_patient_list");
                mUserList = new ArrayList<>();
                if (mInfoList != null && mInfoList.size() > 0) {
                    buffer = new StringBuffer("");
                    for (int i = 0; i < mInfoList.size(); i++) {
                        UserInfo patientInfo = mInfoList.get(i);
                        String patientId = patientInfo.getUserId();
                        nameList.add(patientInfo.getName());
                        ReminderUserInfo userInfo = new ReminderUserInfo();
                        userInfo.setUserId(patientId);
                        mUserList.add(userInfo);
                    }
                }
                // Names are joined with "、" and no trailing separator, as in loadRemindInfo.
                for (int i = 0; i < nameList.size(); i++) {
                    buffer.append(nameList.get(i));
                    if (i!=nameList.size()-1){
                        buffer.append("、");
                    }
                }
                    mTvShowInviteName.setText(buffer);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the picker for the start or end field; the listener tells them apart by the passed
     * view's id.
     */
    public void showDialog(String time, final TextView textView) {

        // An empty field is replaced by the current time, formatted as yyyy-MM-dd HH:mm:ss in the
        // China locale, before being passed to the picker.
        if (TextUtils.isEmpty(time)) {
            Date d1 = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            time = sdf.format(d1);
        }


        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis(), time);

        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                Calendar calendar = Calendar.getInstance();
                long line = calendar.getTimeInMillis();
                // Only a time no earlier than the moment of confirmation is accepted; an earlier
                // one shows a tip and changes nothing.
                if (line <= date) {
                    final String timeStr = ValidateUtils.getStringDate(date);
                    // The picked time is written to the matching field and to both reminder
                    // objects.
                    if (textView.getId() == R.id.et_start_time) {
                        if (!TextUtils.isEmpty(timeStr)) {
                            mEtStartTime.setText(timeStr);
                            mReminderInfo.setStartTime(timeStr);
                            mRemindInfo.setStartTime(timeStr);
                        }

                    } else if (textView.getId() == R.id.et_end_time) {

                        if (!TextUtils.isEmpty(timeStr)) {
                            mReminderInfo.setEndTime(timeStr);
                            mEtEndTime.setText(timeStr);
                            mRemindInfo.setEndTime(timeStr);

                        }

                    }
                } else {
                    Constant.showTipInfo(RemindEditActivity.this, R.string.please_choose_correct_date);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRegisterMsgReceiver() {
        // Shows the saved tip when isMsgOK accepts an update message on this path.
        registerMsgReceiver("/reminder/update", new BaseMsgLooper.OnMsgListener() { // 提醒更新
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    Constant.showTipInfo(RemindEditActivity.this,R.string.str_success_save);
                }
            }
        });
    }

    /**
     * Shared by both discard prompts: confirm closes the screen without saving, and cancel only
     * lets the dialog close.
     */
    private DialogInterface.OnClickListener listenerBack = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) { // 点击事件的动作
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check keeps a held key from opening several prompts.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {

            // Same prompt as the title bar's back button, so both ways out behave alike.
            if (infoChange) {
                AlertDialog backdialog = new AlertDialog.Builder(this).create();
                backdialog.setMessage("\r\n" + getResources().getString(R.string.str_info_change_give_up_change) + "\r\n");
                backdialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm), listenerBack);
                backdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), listenerBack);
                backdialog.show();
            } else {
                finish();
            }
            // The first back press is consumed whether or not the screen closes.
            return true;
        }
        // Back repeats are consumed too; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
