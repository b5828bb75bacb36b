/*
 * Lets the user pick a reply delay for a consultation and type a reason. On confirm, it sends the
 * chosen delay to the server and posts a custom delay message into a discussion conversation.
 * onCreate reads the target and consult IDs from the intent and starts mReminderInfo at interval
 * 0. The list dialog opened from onClick overwrites that interval, and the confirm button reads
 * it. Back, from the title bar or the hardware key, asks for confirmation only after the reason
 * field has been tapped.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.im.custommessage.DelayMessage;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.view.PTDialog;
import com.health.core.domain.consult.ConsultReminderInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

public class EditDelayTimeActivity extends BaseActivity {

    @BindView(R.id.tv_delay_time)
    TextView mTvDelayTime;
    @BindView(R.id.et_delay_reason)
    EditText mEtDelayReason;
    /**
     * Labels for the choice dialog. showRankChooseDlg maps their positions to intervals, so
     * reordering them changes what is sent.
     */
    public String[] delayTime = {"6小时后回复","12小时后回复","24小时后回复","取消预约"};

    /**
     * Taken from the TARGET_ID and CONSULT_ID extras; each is null if the caller left it out.
     */
    private String mTargetId, mConsultId;
    private ConsultReminderInfo mReminderInfo;

    /**
     * Set only by a tap on the reason field, so picking a delay alone leaves it false and back
     * closes without asking.
     */
    public boolean isChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_delay_time);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra("TARGET_ID");
        mConsultId = intent.getStringExtra("CONSULT_ID");
        initTitleBar();

        mReminderInfo = new ConsultReminderInfo();
        // Stays 0 if the user confirms without choosing an option in the dialog.
        mReminderInfo.setTimeInterval(0);
    }

    public void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(this.getResources().getString(R.string.str_change));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (isChange) {
                    showBackPrompt(R.string.str_info_change);
                } else {
                    finish();
                }
            }
        });
        TextView textView = (TextView) titleBar.setRightTool(2);
        textView.setText(this.getResources().getString(R.string.confirm));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty reason nothing is saved or sent, and the screen just closes at the
                // finish call below.
                String str = mEtDelayReason.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    // The toast appears before the update and the send are issued, not after their
                    // results.
                    Toast.makeText(EditDelayTimeActivity.this, EditDelayTimeActivity.this.getResources().getString(R.string.str_success_save), Toast.LENGTH_SHORT).show();
                    String triggerTime = mEtDelayReason.getText().toString();
                    mReminderInfo.setConsultId(mConsultId);
                    PTEngine.singleton().getDoctorMgr().updateConsultRemind(mReminderInfo);
                    com.health.client.doctor.im.custommessage.DelayMessage mDelayMsg = new com.health.client.doctor.im.custommessage.DelayMessage();
                    // The content is a JSON object of two strings: the typed reason under
                    // custom_data and the type "9".
                    HashMap<String, String> dataKV = new HashMap<>();
                    dataKV.put("custom_data", triggerTime);
                    dataKV.put("customizeMessageType", String.valueOf(9));
                    mDelayMsg.setContent(GsonUtil.createGson().toJson(dataKV));

                    // Addressed to the discussion conversation identified by mTargetId.
                    Message message = Message.obtain(mTargetId, Conversation.ConversationType.DISCUSSION, mDelayMsg);

                    // Only success is logged and errors are ignored. finish below runs without
                    // waiting for this callback.
                    RongIM.getInstance().sendMessage(message, "系统提示消息", "XM:DelayMsg", new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Log.e("IM----", "send Success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                // Runs in both cases, saved or not.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (isChange) {
                showBackPrompt(R.string.str_info_change);
            } else {
                finish();
            }
            return true;
        }
        // Back is consumed here; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming closes the screen; cancel does nothing here, so editing continues.
     */
    private void showBackPrompt(int tip) {
        PTDialog.showCommonDialog(this, R.string.presentation,
                tip, null, true, R.string.confirm,
                R.string.cancel, new PTDialog.OnDlgClickListener() {

                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    /**
     * Reached through the listeners the generated ViewBinder attaches to these two views.
     */
    @OnClick({R.id.tv_delay_time, R.id.et_delay_reason})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delay_time:
                showRankChooseDlg(delayTime, mTvDelayTime);
                break;

            case R.id.et_delay_reason:
                // Any tap counts as a change, even if nothing is typed afterward.
                isChange = true;
                break;
        }
    }

    private void showRankChooseDlg(final String[] strArray, final TextView tv) {
        // A null array shows an error toast instead of a dialog.
        if (strArray == null) {
            Log.e("showRankChooseDlg",  "strArray----集合等于空");
            Toast.makeText(this, "不好意思!网络错误啦...", Toast.LENGTH_SHORT).show();
        } else {
            PTDialog.showListDialog(this, getString(R.string.str_please_select), strArray, true,
                    new PTDialog.OnDlgListItemClickListener() {
                        @Override
                        public void onListItemClick(int pos) {
                            // Example: choosing position 2 sets interval 3 and writes strArray[2]
                            // into tv. Position 3 sets -1. Any other position leaves the interval
                            // unchanged but still sets the text.
                            switch (pos){
                                case 0:
                                    mReminderInfo.setTimeInterval(1);
                                    break;
                                case 1:
                                    mReminderInfo.setTimeInterval(2);
                                    break;
                                case 2:
                                    mReminderInfo.setTimeInterval(3);
                                    break;
                                case 3:
                                    mReminderInfo.setTimeInterval(-1);
                                    break;
                            }
                            tv.setText(strArray[pos]);
                        }
                    });
        }
    }
}
