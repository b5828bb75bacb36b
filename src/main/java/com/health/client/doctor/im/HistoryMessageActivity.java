/*
 * Shows a RongIM conversation screen titled as message history, for the current IM user's private
 * chat. onCreate reads the IM user from PTEngine, takes type and id from the launching Intent, and
 * adds a ConversationFragmentEx whose arguments carry them together with im_target_id. Two
 * message-bus listeners react to the history query and to the EMR details query: they ask the
 * fragment's adapter to add messages with type 0 or 1, and they hide the wait dialog. The fragment
 * is created in onCreate, before either listener can call updateList.
 */
package com.health.client.doctor.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.im.IMMessageInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.callkit.RongCallKit;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class HistoryMessageActivity extends BaseActivity {
    private String TAG = HistoryMessageActivity.class.getSimpleName();
    public static int forward = 1;

    /**
     * Created once in enterFragment. updateList reads its adapter.
     */
    private ConversationFragmentEx fragment;
    /**
     * IM id of the current user, or null when PTEngine has no IM user info.
     */
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private IMUserInfo imDoctorInfo;
    private IMUserInfo imUserInfo;
    private TitleBar titleBar;
    /**
     * Copied from the Intent extra type (default 0) and forwarded to the fragment's arguments.
     */
    private int type;
    private String archivesId = "";

    /**
     * Set on each updateList call by casting the fragment's message adapter.
     */
    public ConversationAdapterEx adaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversation);
        PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        imUserInfo = PTEngine.singleton().getUserMgr().getIMUserInfo();
        if (imUserInfo != null) {
            mTargetId = imUserInfo.getImUserId();
        }
        // History always uses a private conversation.
        mConversationType = Conversation.ConversationType.PRIVATE;

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_history_message);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        archivesId = intent.getStringExtra("id");
        // Runs after type and archivesId are read, because enterFragment copies them into the
        // fragment's arguments.
        enterFragment(mConversationType, mTargetId);
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 聊天类型
     * @param mTargetId         targetId
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        fragment = new ConversationFragmentEx();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", archivesId);
        // im_target_id is passed through from the launching Intent as is; it may be null.
        bundle.putString("im_target_id", getIntent().getStringExtra("im_target_id"));
        fragment.setArguments(bundle);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, but that add is then not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The adapter cast sits outside the try. Any exception from addMessage is logged, and finally
     * hides the wait dialog in every case.
     */
    public void updateList(int type) {
        adaper = (ConversationAdapterEx) fragment.getMessageAdapter();
        try {
            adaper.addMessage(type);
        } catch (Exception e) {
            Log.d("HistoryMessageActivity", "e:" + e);
        } finally {
            hideWaitDialog();
        }
    }

    @Override
    public void onRegisterMsgReceiver() {

        // Replies to the history query. An empty filtered list shows a no-more tip; otherwise
        // updateList(0) adds messages. A reply that is neither OK nor error leaves the dialog
        // shown.
        registerMsgReceiver("/im/history/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    final ListRes<IMMessageInfo> res = (ListRes<IMMessageInfo>) msg.obj;
                    if (res != null) {
                        // The list is filtered by the message manager before the size check, so a
                        // page whose items are all filtered out counts as no more history.
                        final List<IMMessageInfo> msgList = PTEngine.singleton().getMsgMgr().filterList(res.getList());
                        if (msgList.size() == 0) {
                            Constant.showTipInfo(HistoryMessageActivity.this, R.string.str_history_message_no_more);
                            hideWaitDialog();
                        } else {
                            updateList(0);
                        }
                    } else {
                        hideWaitDialog();
                    }
                } else if (isMsgError(msg)) {
                    hideWaitDialog();
                }

            }
        });

        // Hides the dialog before branching. On success it adds messages with type 1; on error it
        // shows the error.
        registerMsgReceiver("/health/archives/emr/details/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    updateList(1);
                } else if (isMsgError(msg)) {
                    Constant.showError(HistoryMessageActivity.this, msg);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Both calls reset static library-wide settings to null before the activity is destroyed.
        RongCallKit.setGroupMemberProvider(null);
        RongIMClient.setTypingStatusListener(null);
        super.onDestroy();
    }
}
