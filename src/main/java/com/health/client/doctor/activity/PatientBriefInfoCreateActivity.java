/*
 * Collects a phone number, name, membership grade and trial length for a new temporary patient and
 * submits them through the patient manager. initView asks the manager for the grade list and the
 * trial day options. The matching message handlers turn those replies into the label arrays
 * mStrings and mUseTimeArray, which the pick dialogs show. The grade and trial fields are
 * read-only EditTexts that open those dialogs, and picking a grade also sets the vip id in
 * mTempPatientInfo. Saving validates the fields, fills mTempPatientInfo and sends it; a successful
 * "/user/temporary/add" reply closes the screen.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.ToastUtil;
import com.health.client.doctor.utils.ValidateUtils;
import com.health.client.doctor.view.PTDialog;
import com.health.client.doctor.view.RankPopupWindow;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.user.UserInfo;
import com.health.core.domain.vip.MemberGrade;
import com.health.doctor.domain.user.TemporaryUserInfo;

import java.util.List;

public class PatientBriefInfoCreateActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private View mTelephoneItem;
    private View mTryUseItem;
    private View mNameItem;
    private View mRankItem;
    private Button mSave;
    private UserInfo patientInfo;
    private TextView tvPhoneContent;
    private TextView tvNameContent;
    private TextView tvRankContent;
    private TextView tvTryUseContent;
    /**
     * Trial lengths in days from the last successful reply, in the order used to build
     * mUseTimeArray.
     */
    private List<Integer> mTimeList;
    private RankPopupWindow mRankPopup;
    /**
     * Reassigned by every setItem call, so after initView it is the trial field, the last row set
     * up. The click listeners and itemsOnClick read this field at the moment they run.
     */
    private EditText mEtContent;
    /**
     * Grades in reply order. mStrings is built in the same order, so a dialog index selects the
     * grade at that same index.
     */
    private List<MemberGrade> mVipInfoList;
    /**
     * Request object filled over the screen's life: the vip id from initView or the grade dialog,
     * then the day count, name and phone on save.
     */
    private TemporaryUserInfo mTempPatientInfo;
    /**
     * Grade names for the grade dialog; this stays null until a non-empty grade list arrives.
     */
    private String[] mStrings;
    /**
     * Trial labels for the trial dialog; this stays null until a non-empty day list arrives.
     */
    private String[] mUseTimeArray;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_brief_info_create);
        initView();
    }

    /**
     * Both requests are sent first, so their replies can fill the dialog arrays while the user is
     * typing.
     */
    private void initView() {
        PTEngine.singleton().getPatientMgr().getPatientVipInfo();
        PTEngine.singleton().getPatientMgr().getPatientVipUseDay();

        mTempPatientInfo = new TemporaryUserInfo();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.add_new_patient));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });

        mSave = (Button) findViewById(R.id.save);
        mSave.setText(getResources().getString(R.string.save_add_patient_list));
        mSave.setOnClickListener(this);

        mTelephoneItem = findViewById(R.id.telephone);
        mNameItem = findViewById(R.id.name);
        mRankItem = findViewById(R.id.rank);
        mTryUseItem = findViewById(R.id.try_use_time);

        // The four item fields must be assigned before this loop, because setItem recognises each
        // row by comparing it against them. Every content entry is null, so all fields start
        // empty.
        View[] items = new View[]{mTelephoneItem, mNameItem, mRankItem, mTryUseItem};
        String[] titles = new String[]{getString(R.string.phone), getString(R.string.name_must), getString(R.string.rank_must), getString(R.string.str_try_use_time)};
        String[] content = new String[titles.length];

        for (int i = 0; i < items.length; i++) {
            setItem(items[i], titles[i], content[i]);
        }

        tvPhoneContent = ((TextView) mTelephoneItem.findViewById(R.id.tv_content));
        tvPhoneContent.setHint(R.string.login_hint);
        tvNameContent = ((TextView) mNameItem.findViewById(R.id.tv_content));
        tvNameContent.setHint(getString(R.string.input_name));
        tvRankContent = ((TextView) mRankItem.findViewById(R.id.tv_content));
        tvRankContent.setText(R.string.experience_member);
        tvRankContent.setText(R.string.str_time_limit_gold);
        tvRankContent.setTextColor(Color.parseColor("#4C4C4C"));
        // Vip id 4 goes with the default grade label shown above and stays in effect until a grade
        // is picked in the dialog.
        mTempPatientInfo.setVipId(4);
        tvTryUseContent = ((TextView) mTryUseItem.findViewById(R.id.tv_content));
        tvTryUseContent.setHint(getString(R.string.str_please_select));
    }

    /**
     * Sets the title and content of one labelled row, then configures its EditText according to
     * which row it is. The name row takes text, the phone row takes phone input limited to 11
     * characters, and the grade and trial rows become read-only pickers.
     */
    private void setItem(View item, String title, String content) {
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
        mEtContent = (EditText) item.findViewById(R.id.tv_content);
        mEtContent.setCursorVisible(true);
        tvTitle.setText(title);
        mEtContent.setText(content);
        if (!TextUtils.isEmpty(content)) {
            item.setBackgroundColor(-1);
        }
        if (mNameItem == item) {
            mEtContent.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtContent.setFocusable(true);
        }
        if (mTelephoneItem == item) {
            mEtContent.setInputType(InputType.TYPE_CLASS_PHONE);
            mEtContent.setMaxLines(11);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

        if (mRankItem == item) {
            // mRankItem now points at the EditText itself. showRankChooseDlg compares the TextView
            // it receives against this reference, and tvRankContent is the same view, found by id
            // in the same row.
            mRankItem = mEtContent;
            mEtContent.setInputType(InputType.TYPE_NULL);
            mEtContent.clearFocus();
            mEtContent.setFocusable(false);
            mEtContent.setKeyListener(null);
            mEtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    showRankChooseDlg(mStrings, tvRankContent);

                }
            });
        }
        if (mTryUseItem == item) {
            // As with the grade row, mTryUseItem now points at the EditText, and tvTryUseContent
            // is that same view, so the identity check in showRankChooseDlg matches it.
            mTryUseItem = mEtContent;
            mEtContent.setInputType(InputType.TYPE_NULL);
            mEtContent.clearFocus();
            mEtContent.setKeyListener(null);
            mEtContent.setFocusable(false);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            mEtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    showRankChooseDlg(mUseTimeArray, tvTryUseContent);

                }
            });
        }
    }

    /**
     * A null array means the matching list has not arrived or came back empty, so a toast is shown
     * instead of a dialog. On a pick, the trial field shows the join-now text for index 0 and the
     * label otherwise. The grade field shows the name and takes the grade id at the same index in
     * mVipInfoList.
     */
    private void showRankChooseDlg(final String[] strArray, final TextView view) {
        if (strArray == null) {
            Log.e("PatientBriefInfoCreateA", "strArray----集合等于空");
            Toast.makeText(this, "不好意思!网络错误啦...", Toast.LENGTH_SHORT).show();
        } else {
            PTDialog.showListDialog(this, getString(R.string.str_please_select), strArray, true, new PTDialog.OnDlgListItemClickListener() {
                @Override
                public void onListItemClick(int index) {
                    for (int i = 0; i < strArray.length; i++) {
                        if (index == i) {
                            if (view == mTryUseItem) {
                                if (i == 0) {
                                    view.setText(R.string.str_join_now);
                                } else {
                                    view.setText(strArray[i]);
                                }
                            } else if (view == mRankItem) {
                                view.setText(strArray[i]);
                                mTempPatientInfo.setVipId(mVipInfoList.get(i).getId());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Anchors the popup at the bottom centre of the window holding the phone row; its buttons are
     * handled by itemsOnClick.
     */
    private void showRankPopupWindow() {
        mRankPopup = new RankPopupWindow(PatientBriefInfoCreateActivity.this, itemsOnClick);
        mRankPopup.showAtLocation(mTelephoneItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                addPatientInfo();
                break;
        }
    }

    /**
     * Checks the phone format first, then that a grade and a trial length are shown. The first
     * failure shows its toast and nothing is sent. The name is not checked.
     */
    private void addPatientInfo() {
        String phone;
        String name;
        String rank;
        String tryUseTime;
        patientInfo = new UserInfo();
        phone = tvPhoneContent.getText().toString().trim();
        name = tvNameContent.getText().toString().trim();
        rank = tvRankContent.getText().toString().trim();
        tryUseTime = tvTryUseContent.getText().toString().trim();

        if (!ValidateUtils.validateMobileNO(phone.trim())) {
            ToastUtil.showShort(this, R.string.str_invalid_phone);
        } else if (TextUtils.isEmpty(rank)) {
            ToastUtil.showShort(this, getString(R.string.select_member_rank));
        } else if (TextUtils.isEmpty(tryUseTime)) {
            ToastUtil.showShort(this, getString(R.string.please_select_experience_time));
        } else {
            // The join-now label stands for a day count of 0.
            if(tryUseTime.equals(getString(R.string.str_join_now))){
                mTempPatientInfo.setDayNum(0);
            }else{
                if (!TextUtils.isEmpty(tryUseTime)) {
                    // Drops the final character, which is the day unit appended in the day-list
                    // handler. For example, a label of 30 followed by a one-character unit parses
                    // to 30.
                    tryUseTime = tryUseTime.substring(0, tryUseTime.length() - 1);
                }
                mTempPatientInfo.setDayNum(Integer.valueOf(tryUseTime));
            }
            mTempPatientInfo.setName(name);
            mTempPatientInfo.setPhone(phone);
            PTEngine.singleton().getPatientMgr().AddPatientInfo(mTempPatientInfo);
        }
    }

    /**
     * Writes the chosen grade label into mEtContent, the field that setItem set up last.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            mRankPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_member_general:
                    mEtContent.setText(getString(R.string.rank_general));
                    mRankPopup.dismiss();
                    break;
                case R.id.btn_member_3star:
                    mEtContent.setText(getString(R.string.rank_365));
                    mRankPopup.dismiss();
                    break;
            }
        }

    };

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/member/grade/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    // The message object on this path is cast to a list of grades without a check.
                    ListRes<MemberGrade> res = (ListRes<MemberGrade>) msg.obj;
                    mVipInfoList = res.getList();
                    // A null or empty list leaves mStrings as it was. If no list had arrived
                    // before, the grade dialog keeps showing its error toast.
                    if (mVipInfoList != null && mVipInfoList.size() > 0) {
                        mStrings = new String[mVipInfoList.size()];
                        for (int i = 0; i < mVipInfoList.size(); i++) {
                            mStrings[i] = mVipInfoList.get(i).getName();
                        }
                    }

                }
            }
        });
        // Success closes the screen. An error reply is shown through Constant.showError, and the
        // form stays open.
        registerMsgReceiver("/user/temporary/add", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    finish();
                } else if (isMsgError(msg)) {
                    Constant.showError(PatientBriefInfoCreateActivity.this, msg);
                }
            }
        });
        registerMsgReceiver("/member/grade/experience/day/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    ListRes<Integer> res = (ListRes<Integer>) msg.obj;
                    mTimeList = res.getList();
                    if (mTimeList != null && mTimeList.size() > 0) {
                        mUseTimeArray = new String[mTimeList.size()];
                        for (int i = 0; i < mTimeList.size(); i++) {
                            // Each label is the day count followed by the day unit. The entry
                            // equal to the literal checked below is replaced by the join-now text,
                            // which addPatientInfo maps back to a day count of 0.
                            mUseTimeArray[i] = mTimeList.get(i) + getString(R.string.str_unit_day);
                            if(mUseTimeArray[i].equals("0天")){
                                mUseTimeArray[i] = getString(R.string.str_join_now);
                            }
                        }
                    }

                }
            }
        });
    }

}
