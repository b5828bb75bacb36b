/*
 * Edit screen for a key member entry, opened with extras that say which item it came from, whether
 * it adds or modifies data, and the patient and item ids. initView reads those extras, sets the
 * title and hint for the health-status entry, adds a save button to the title bar and guards the
 * back action. Leaving with any non-blank text asks for confirmation through PTDialog; blank input
 * finishes at once.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.view.PTDialog;

/**
 * 关键成员编辑page
 */
public class KeyMemberEditActivity extends BaseActivity{
    private String mJumpFlag;
    private boolean mIsAddData;
    private String mPatientId;
    private String mItemId;
    private String mContent;

    @BindView(R.id.et_input_content)
    EditText mEtInputContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_member_edit);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        if (intent != null){
            //mJumpFlag:此界面的入口标记,判断是点击哪一个条目进入编辑界面.决策编辑界面的布局等逻辑.
            mJumpFlag = intent.getStringExtra("jump_flag");
            //mIsAddData:是否是新增数据（反之为修改数据）
            mIsAddData = intent.getBooleanExtra("add_flag",false);
            mPatientId = intent.getStringExtra("patient_id");
            mItemId = intent.getStringExtra("item_id");
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Only the "HealthStatusDetails" entry sets a title and hint; other flags, including null
        // when no extra was given, keep the layout defaults.
        if ("HealthStatusDetails".equals(mJumpFlag)){
            titleBar.setTitle(R.string.str_health_status);
            mEtInputContent.setHint(R.string.str_input_content_please);
        }
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                // Because of the trim, input of only spaces counts as empty and exits without a
                // prompt.
                mContent = mEtInputContent.getText().toString().trim();
                if (!TextUtils.isEmpty(mContent)){
                    showBackPrompt(R.string.str_exit_edit);
                }else{
                    finish();
                }

            }
        });
        // setRightTool(2) returns the tool view, cast here to Button; the padding of 20 on the
        // left and right is in pixels, not dp.
        Button button = (Button) titleBar.setRightTool(2);
        button.setText(R.string.save);
        button.setPadding(20,0,20,0);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 退出编辑提示
     * @param msgId
     */
    private void showBackPrompt(int msgId) {
        // Shows a confirm/cancel dialog with the given message; confirm finishes the activity, and
        // cancel leaves the user on the edit screen.
        PTDialog.showCommonDialog(this, R.string.presentation, msgId,
                null,
                true, R.string.confirm, R.string.cancel,
                new PTDialog.OnDlgClickListener() {
                    @Override
                    public void onPositiveClick() { //确定退出
                        finish();
                    }
                    @Override
                    public void onNegativeClick() {

                    }
                });
    }


    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();

    }

}
