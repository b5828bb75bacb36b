/*
 * Lets a doctor fill in a new reminder (title, start and end time, advance notice, repeat rule and
 * invited patients) and submit it through PTEngine's reminder manager. Start and end times are
 * written into mReminderInfo as soon as they are picked, while the advance notice, repeat and
 * invitee choices come back as strings or lists from other screens through onActivityResult and
 * are converted into mReminderInfo fields only when Save is tapped. The reminder is only sent when
 * its title, start and end times and user list are all set. A "/reminder/add" success message then
 * sets RESULT_OK and closes the screen. Any click on a bound view marks the form as changed, so
 * that both the toolbar back button and the hardware back key then ask before discarding.
 */
package com.health.client.doctor.remind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class RemindNewActivity extends BaseActivity {

    /**
     * These request codes tell onActivityResult which picker is returning; each must stay
     * distinct.
     */
    public static final int REQUEST_CODE_REPEAT_TIME_INTERVAL = 100;
    public static final int REQUEST_CODE_REMIND_TIME_INTERVAL = 200;
    public static final int REQUEST_CODE_REMIND_INVITE_PEOPLE = 300;
    public static final String[] remind = new String[]{"提醒一次","隔10分钟", "隔30分钟",
            "隔一小时","每天重复","每周重复","每月重复","每年重复"};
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
    /**
     * Collects the reminder as the user edits: the date picker fills the start and end times, and
     * the Save handler fills the rest before validating.
     */
    ReminderInfo mReminderInfo = new ReminderInfo();
    @BindView(R.id.switchButton)
    Switch mSwitchButton;
    @BindView(R.id.tv_show_invite_name)
    TextView mTvShowInviteName;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    private String mRemindTitle;
    private String mRemindTime;
    private DialogInterface.OnClickListener listenerBack;
    /**
     * Set on any bound click and never cleared here, so once set, leaving always goes through the
     * confirm dialog.
     */
    private boolean infoChange = false;
    private List<UserInfo> mInfoList;
    private List<ReminderUserInfo> mUserList;
    private String mRepeatTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_remind);
        // Binding must follow setContentView so the views exist, and must come before any click
        // handler reads the bound fields.
        ButterKnife.bind(this);
        //interface ini
        initView();
    }

    private void initView() {
        // TitleBar setup
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.str_new_remind));
        titleBar.setLeftTool(1);
        // clic-event for back button
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (infoChange) {
                    AlertDialog backdialog = new AlertDialog.Builder(RemindNewActivity.this).create();
                    backdialog.setMessage("\r\n" + RemindNewActivity.this.getString(R.string.str_info_change_give_up_change) + "\r\n");
                    backdialog.setButton(DialogInterface.BUTTON_POSITIVE, RemindNewActivity.this.getString(R.string.confirm), listenerBack);
                    backdialog.setButton(DialogInterface.BUTTON_NEGATIVE, RemindNewActivity.this.getString(R.string.cancel), listenerBack);
                    backdialog.show();
                } else
                    finish();
            }
        });
        //set activity toll bar apply button
        TextView mTvSave = (TextView) titleBar.setRightTool(2);
        mTvSave.setText(getString(R.string.save));
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed title is kept in mRemindTitle as well, so a later tap on the title
                // field can place the cursor after it.
                mRemindTitle = mEtTitle.getText().toString().trim();
                if(!TextUtils.isEmpty(mRemindTitle)) {
                    mReminderInfo.setTitle(mRemindTitle);
                }
                // getRepeatUnit gives the first unit, and getRepeatHz2 may then overwrite it from
                // resource-based matching; for example "每 3天" gives unit 4 and, in the block
                // below, hz 3.
                if (!TextUtils.isEmpty(mRepeatTime)){
                    mReminderInfo.setUnit(getRepeatUnit(mRepeatTime));
                    getRepeatHz2(mRepeatTime);
                }
                if (!TextUtils.isEmpty(mRepeatTime)){
                    mReminderInfo.setHz(getRepeatHz(mRepeatTime));
                    getRepeatHz2(mRepeatTime);
                }
                // No advance notice chosen means 0 via the "事件发生时" case; an empty result string
                // leaves the earlier value untouched.
                if (mRemindTime == null) {
                        mReminderInfo.setEarlyTime(getEarlyTime("事件发生时"));
                } else if(!TextUtils.isEmpty(mRemindTime)) {
                    mReminderInfo.setEarlyTime(getEarlyTime(mRemindTime));
                }
                // An empty selection is not copied, so mReminderInfo keeps whatever user list it
                // already held.
                if (mUserList != null && mUserList.size() > 0){
                    mReminderInfo.setUserList(mUserList);
                }
                // On success the reminder is handed to the engine and the screen only closes when
                // the "/reminder/add" reply arrives in onRegisterMsgReceiver; if a required field
                // is missing, a toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(mReminderInfo.getTitle()) && !TextUtils.isEmpty(mReminderInfo.getUnit()+"") && !TextUtils.isEmpty(mReminderInfo.getStartTime()) && !TextUtils.isEmpty(mReminderInfo.getEndTime()) && !TextUtils.isEmpty(mReminderInfo.getHz()+"") && !TextUtils.isEmpty(mReminderInfo.getEarlyTime()+"") && mReminderInfo.getUserList() != null ){
                    PTEngine.singleton().getRemindMgr().addRemind(mReminderInfo);
                }else{
                    Toast.makeText(RemindNewActivity.this,R.string.info_not_null,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Assigned during onCreate, before either back path can show the dialog that uses it; only
        // the positive button finishes, and the negative one just closes the dialog.
        listenerBack = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /*提前提醒时间*/
    public int  getEarlyTime(String str){
        // Unknown labels fall to default and return 0, the same as "事件发生时"; for example "2 小时前"
        // returns 60*2 = 120 and "1 周前" returns 60*24*7 = 10080.
        int earlyTime = 0;
        switch (str){
            case "5 分钟前":
                earlyTime = 5;
                break;
            case "10 分钟前":
                earlyTime = 10;
                break;
            case "15 分钟前":
                earlyTime = 15;
                break;
            case "20 分钟前":
                earlyTime = 20;
                break;
            case "30 分钟前":
                earlyTime = 30;
                break;
            case "1 小时前":
                earlyTime = 60;
                break;
            case "2 小时前":
                earlyTime = 60*2;
                break;
            case "1 天前":
                earlyTime = 60*24;
                break;
            case "2 天前":
                earlyTime = 60*24*2;
                break;
            case "1 周前":
                earlyTime = 60*24*7;
                break;
            case "事件发生时":
                earlyTime = 0;
                break;
            default:
                break;
        }
        return earlyTime;
    }

    /*获取重复时间*/
    public void getRepeatHz2(String str){
        // Resolves the unit by matching resource strings instead of exact labels: a label ending
        // in str_repeat is checked for day, week or month, the str_none text gives 0, and anything
        // else is split on spaces.
        if (!TextUtils.isEmpty(str)) {
            if (str.endsWith(getString(R.string.str_repeat))) {
                if (str.contains(getString(R.string.str_unit_day)))
                    mReminderInfo.setUnit(4);
                else if (str.contains(getString(R.string.str_unit_week)))
                    mReminderInfo.setUnit(5);
                else if (str.contains(getString(R.string.str_unit_month)))
                    mReminderInfo.setUnit(6);
            } else if (str.equals(getString(R.string.str_none))) {
                mReminderInfo.setUnit(0);
            } else {
                // This branch reads the second space-separated token, so labels here take the form
                // of a prefix, a space, then count and unit; "每 3天" gives msg "3天".
                String[] split = str.split(" ");
                Log.d("RemindNewActivity",split[0]);
                String msg = split[1];
                Log.d("RemindNewActivity",msg);
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains(getString(R.string.str_unit_day)))
                        mReminderInfo.setUnit(4);
                    else if (str.contains(getString(R.string.str_unit_week)))
                        mReminderInfo.setUnit(5);
                    else if (str.contains(getString(R.string.str_unit_month)))
                        mReminderInfo.setUnit(6);
                    else if (str.contains(getString(R.string.str_unit_hour)))
                        mReminderInfo.setUnit(3);
                }
            }
        }
    }

    public int getRepeatHz(String str){
        // Returns the count in "每 N小时/天/周" labels for N from 2 to 8, and 1 for the three "重复"
        // labels; any other label, including "无", yields 0.
        int hz = 0 ;
        switch (str){
            case "每 2小时":
            case "每 2天":
            case "每 2周":
                hz = 2 ;
                break;
            case "每 3小时":
            case "每 3天":
            case "每 3周":
                hz = 3 ;
                break;
            case "每 4小时":
            case "每 4天":
            case "每 4周":
                hz = 4 ;
                break;
            case "每 5小时":
            case "每 5天":
            case "每 5周":
                hz = 5 ;
                break;
            case "每 6小时":
            case "每 6天":
            case "每 6周":
                hz = 6 ;
                break;
            case "每 7小时":
            case "每 7天":
            case "每 7周":
                hz = 7 ;
                break;
            case "每 8小时":
            case "每 8天":
            case "每 8周":
                hz = 8 ;
                break;
            case "每天重复":
            case "每周重复":
            case "每月重复":
                hz =1;
            default:
                break;
        }
        return hz;
    }


    public int getRepeatUnit(String str) {
        // The hour family maps to 3, the day family to 4 and the week family to 5, and the
        // "每天/每周/每月重复" labels give 4, 5 and 6; a label with no case also returns 0, like "无".
        int earlyTime = 0;
        switch (str){
            case "无":
                earlyTime = 0;
                break;
            case "每 2小时":
            case "每 3小时":
            case "每 4小时":
            case "每 5小时":
            case "每 6小时":
            case "每 7小时":
            case "每 8小时":
                earlyTime = 3;
                break;
            case "每 2天":
            case "每 3天":
            case "每 4天":
            case "每 5天":
            case "每 6天":
            case "每 7天":
            case "每 8天":
                earlyTime = 4;
                break;
            case "每 2周":
            case "每 3周":
            case "每 4周":
            case "每 5周":
            case "每 6周":
            case "每 7周":
            case "每 8周":
                earlyTime = 5;
                break;
            case "每天重复":
                earlyTime = 4;
                break;
            case "每周重复":
                earlyTime = 5;
                break;
            case "每月重复":
                earlyTime = 6;
                break;
        }
        return earlyTime;
    }

    @OnClick({R.id.et_title, R.id.et_start_time, R.id.et_end_time, R.id.tv_remind, R.id.tv_repeat, R.id.switchButton, R.id.tv_show_invite_name})
    public void onClick(View view) {
        // Set before the switch, so even opening a picker and cancelling it counts as a change for
        // the back prompt.
        infoChange = true;
        switch (view.getId()) {
            case R.id.et_title:
                // mRemindTitle is only filled by Save, so before the first save this does not move
                // the cursor.
                if (!TextUtils.isEmpty(mRemindTitle)) {
                    mEtTitle.setSelection(mRemindTitle.length());
                }
                break;
            /*开始时间*/
            case R.id.et_start_time:
                // The current text is passed so the picker opens at the earlier choice; an empty
                // field makes showDialog start from the current time.
                showDialog(mEtStartTime.getText().toString(), mEtStartTime);
                break;
            /*结束时间*/
            case R.id.et_end_time:
                showDialog(mEtEndTime.getText().toString(), mEtEndTime);
                break;
            /*提前提醒*/
            case R.id.tv_remind:
                // The chosen label comes back in onActivityResult under
                // REQUEST_CODE_REMIND_TIME_INTERVAL as "remind_time_interval".
                Intent intent = new Intent(this, RemindActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REMIND_TIME_INTERVAL);
                break;
            /*重复时间*/
            case R.id.tv_repeat:
                Intent intent1 = new Intent(this, RepeatActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_REPEAT_TIME_INTERVAL);
                break;
            case R.id.switchButton:
                 mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                         }
                 });
                 break;
            case R.id.tv_show_invite_name:
                Intent intent2 = new Intent(this, PatientSelectListActivity2.class);
                // The last returned selection is sent back to the picker; before the first
                // selection mInfoList is null.
                intent2.putExtra("INVITE_PEOPLE",(Serializable)mInfoList);
                startActivityForResult(intent2,REQUEST_CODE_REMIND_INVITE_PEOPLE);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied, so a cancelled picker leaves the earlier text and
        // fields unchanged.
        StringBuffer mBuffer = null;
        ArrayList<String> mListPat = new ArrayList<>();
        ArrayList<ReminderUserInfo> list =new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REPEAT_TIME_INTERVAL) {
                // The repeat label is stored as text and only parsed into unit and hz when Save is
                // tapped.
                mRepeatTime = data.getStringExtra("repeat_time_interval");
                mTvRepeat.setText(mRepeatTime);
            }else if (requestCode == REQUEST_CODE_REMIND_TIME_INTERVAL){
                mRemindTime = data.getStringExtra("remind_time_interval");
                mTvRemind.setText(mRemindTime);
            }else if (requestCode == REQUEST_CODE_REMIND_INVITE_PEOPLE){
                mInfoList = (List<UserInfo>) data.getSerializableExtra("select_patient_list");
                String mPatientId = null;
                // mUserList is rebuilt on every return, so a new selection replaces the previous
                // invitees rather than adding to them.
                mUserList = new ArrayList<>();
                if(mInfoList != null && mInfoList.size()>0){
                    mBuffer = new StringBuffer("");
                    for(int i=0;i<mInfoList.size();i++){
                        UserInfo patientInfo = mInfoList.get(i);
                        mPatientId = patientInfo.getUserId();
                        mListPat.add(patientInfo.getName());
                        ReminderUserInfo userInfo = new ReminderUserInfo();
                        userInfo.setUserId(mPatientId);
                        mUserList.add(userInfo);
                    }
                }
                // Names are joined with "、" between entries, so a selection of A and B is
                // displayed as "A、B".
                for (int i = 0; i < mListPat.size(); i++) {
                    mBuffer.append(mListPat.get(i));
                    if (i != mListPat.size() - 1){
                        mBuffer.append("、");
                    }
                }
                mTvShowInviteName.setText(mBuffer);
            }
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        // Only a message that isMsgOK accepts is handled; this sets RESULT_OK for the caller,
        // shows the saved tip and closes the screen.
        registerMsgReceiver("/reminder/add", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    Intent mIntent = new Intent();
                    setResult(Activity.RESULT_OK, mIntent);
                    Constant.showTipInfo(RemindNewActivity.this,R.string.str_success_save);
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showDialog(String date, final TextView textView) {
        // With no earlier value, the current time formatted as yyyy-MM-dd HH:mm:ss is used as the
        // picker's starting text.
        if (TextUtils.isEmpty(date)){
            Date dNow = new Date();
            SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            date = ft.format(dNow);
        }
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis(), date);
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                Calendar calendar = Calendar.getInstance();
                // allow times up to two minutes in the past
                if (calendar.getTimeInMillis() - 120000L <= date) {
                    String time = ValidateUtils.getStringDate(date);
                    /*开始时间*/
                    if (textView.getId() == R.id.et_start_time) {
                        if (!TextUtils.isEmpty(time)) {
                            mEtStartTime.setText(time);
                            mReminderInfo.setStartTime(time);
                        }
                     /*结束时间*/
                    } else if (textView.getId() == R.id.et_end_time) {
                        if (!TextUtils.isEmpty(time)) {
                            mReminderInfo.setEndTime(time);
                            mEtEndTime.setText(time);
                        }
                    }
                } else {
                    Constant.showTipInfo(RemindNewActivity.this, R.string.please_choose_correct_date);
                }
            }
        });
        dialog.show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of the back key opens the prompt; repeats and the key-up are
        // consumed without action by the return below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (infoChange) {
                AlertDialog backdialog = new AlertDialog.Builder(this).create();
                backdialog.setMessage("\r\n" + this.getString(R.string.str_info_change_give_up_change) + "\r\n");
                backdialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.confirm), listenerBack);
                backdialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), listenerBack);
                backdialog.show();
            } else
                finish();
        }
        // Returns true for the back key; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
