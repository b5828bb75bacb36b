/*
 * Screen for entering a record for one patient, with a date label, a health-status field, a
 * focus-point field and a save button in the title bar. onCreate binds the views through
 * ButterKnife and then calls initTitleBar. initTitleBar reads the patient id, wires the title bar,
 * hooks touch handling on both text fields and fills the date label with today. Tapping the date
 * label opens a picker seeded from the label's current text, and the picked date is written back
 * with the same data_format_3 pattern. Formatting and parsing must therefore keep using that one
 * pattern.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PTDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KeyMemberInputDetailActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.tv_input_time)
    TextView mTvInputTime;

    @BindView(R.id.et_input_health_status)
    EditText mEtInputHealthStatus;

    @BindView(R.id.et_input_focus_point)
    EditText mEtInputFocusPoint;
    /**
     * Patient id read from the launching intent's patient_id extra; it is null when the extra is
     * absent.
     */
    private String mPatientId;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_member_input_detail2);
        // Binding must come before initTitleBar, which dereferences the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
    }


    private void initTitleBar() {
        mPatientId=getIntent().getStringExtra("patient_id");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_new_create);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
               finish();
            }
        });

        Button button=(Button)titleBar.setRightTool(2);
        button.setText(R.string.save);
        button.setPadding(20, 0, 20, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String healthStatusContent = mEtInputHealthStatus.getText().toString().trim();
                String focusPointContent = mEtInputFocusPoint.getText().toString().trim();
                // Only the health-status text is required. Because it is trimmed first, an input
                // of only spaces counts as empty and shows the tip.
                if (TextUtils.isEmpty(healthStatusContent)) {
                    Constant.showTipInfo(KeyMemberInputDetailActivity.this, getString(R.string.str_submit_content_cannot_empty));
                } else {
                    long curTime = new Date().getTime();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String date = formatter.format(curDate);

                }
            }
        });
        // Both fields share this activity as their touch listener, and onTouch tells them apart by
        // view id.
        mEtInputHealthStatus.setOnTouchListener(this);
        mEtInputFocusPoint.setOnTouchListener(this);


        Date now = new Date();
        // The label starts out with the same resource pattern that showDateChooseDlg parses, so
        // the picker opens on today's date.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.data_format_3));
        String timeBirthday = dateFormat.format(now);
        mTvInputTime.setText(timeBirthday);
    }

    @OnClick({R.id.tv_input_time,R.id.et_input_health_status,R.id.et_input_focus_point})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_input_time:
                showDateChooseDlg();
                break;
            case R.id.et_input_health_status:
                mEtInputHealthStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                break;
            case R.id.et_input_focus_point:
                mEtInputFocusPoint.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                break;

        }
    }

    private void showDateChooseDlg(){
        // The label text is parsed back with data_format_3 to give the picker its starting year,
        // month and day.
        String birthday=mTvInputTime.getText().toString();
        Date date=null;
        if(!TextUtils.isEmpty(birthday)){
            SimpleDateFormat sdf=new SimpleDateFormat(getResources().getString(R.string.data_format_3));
            try {
                date=sdf.parse(birthday);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        PTDialog.showDatePickerDialog(KeyMemberInputDetailActivity.this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), Constant.MAX_YEAR, System.currentTimeMillis(), new PTDialog.OnDlgDatePickerListener() {
                    @Override
                    public void onDateSeted(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar keeps the current time of day and replaces only year,
                        // month and day. Calendar.MONTH is zero-based, so monthOfYear is stored as
                        // given with no offset.
                        Calendar calendar=Calendar.getInstance();
                        calendar.set(Calendar.YEAR,year);
                        calendar.set(Calendar.MONTH,monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        SimpleDateFormat sdf=new SimpleDateFormat(getResources().getString(R.string.data_format_3));
                        String formatTime=sdf.format(calendar.getTime());
                        mTvInputTime.setText(formatTime);
                    }
                });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false in every case leaves the event to the EditText's own handling, so typing
        // and cursor placement still work; this listener only adjusts the parent's interception.
        switch(view.getId()){
            case R.id.et_input_health_status:
            case R.id.et_input_focus_point:
                // Keep the parent from stealing scroll gestures while the text field is touched
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK strips the pointer-index bits, so multi-touch up events
                // still compare equal to ACTION_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        // When the finger lifts, the parent may intercept again, so the
                        // surrounding container scrolls normally once the gesture on the field
                        // ends.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;

        }
        return false;
    }


}
