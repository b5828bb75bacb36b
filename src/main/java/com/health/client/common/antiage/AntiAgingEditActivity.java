/*
 * Shows one plan node's text in an EditText and, when editable, sends it back through save().
 * onCreate resolves the menu id, plan id, title and initial text from extras, preferences and
 * AntiAgeMgr's cached nodes. If no text is found and a plan id exists, it requests the plan's node
 * data, and the node-data message fills the field. Subclasses fix a menu id and title, and may
 * replace the save request together with the path whose reply closes the screen.
 */
package com.health.client.common.antiage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.R;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.utils.SharedPreferencesUtil;
import com.health.client.common.view.TitleBar;
import com.health.core.domain.antiAging.AntiAgingTree;

/**
 * 查看、修改抗衰方案的一个节点（菜单）的内容。
 *
 * Extras: the menu id ("extra_menu_id", or "anti_aging_id" from a process card), the plan id
 * ("extra_plan_id"; else the plan last opened from the plan list, kept in preferences), the text
 * ("health_Summary"; else the node as the server gives it for the plan, or as AntiAgeMgr has it when
 * there is no plan). A screen opened
 * from a chat card ("isfromIM") or a share ("is_share_not_edit") is read-only. Saving sends the
 * summary update and returns RESULT_OK.
 */
public class AntiAgingEditActivity extends BaseActivity {

    /**
     * Protected so that subclass save() overrides can send them.
     */
    protected String mMenuId;
    protected String mPlanId;
    /**
     * False when opened from a chat card or a share; it decides both whether the field is enabled
     * and whether a save button exists.
     */
    private boolean mEditable;
    private TextView mTvName;
    private EditText mEtSummary;

    /**
     * 该界面固定的菜单 id；通用界面为 null（取 extra）
     */
    protected String getDefaultMenuId() {
        return null;
    }

    protected String getDefaultTitle() {
        return "修订";
    }

    /**
     * 保存：修改节点内容
     */
    protected int save(String summary) {
        return BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanSummaryUpdate(mPlanId, mMenuId, summary);
    }

    /**
     * Must name the same path that save() posts to, because the receiver on this path is what ends
     * the wait and closes the screen.
     */
    protected String getSavePath() {
        return CommonAPI.API_ANTI_AGING_PLAN_SUMMARY_UPDATE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_aging_edit);
        Intent intent = getIntent();
        mMenuId = intent.getStringExtra("extra_menu_id");
        // Fallback order for the menu id: extra_menu_id, then anti_aging_id, then the subclass
        // default; an empty string counts as missing at each step.
        if (TextUtils.isEmpty(mMenuId)) {
            mMenuId = intent.getStringExtra("anti_aging_id");
        }
        if (TextUtils.isEmpty(mMenuId)) {
            mMenuId = getDefaultMenuId();
        }
        mPlanId = intent.getStringExtra("extra_plan_id");
        if (TextUtils.isEmpty(mPlanId)) {
            // Falls back to the plan id stored in preferences; if none is stored, mPlanId stays
            // empty, and the save button then refuses to send.
            mPlanId = SharedPreferencesUtil.getString(this, "plan_id", "plan_id", "");
        }
        mEditable = !intent.getBooleanExtra("isfromIM", false) && !intent.getBooleanExtra("is_share_not_edit", false);

        // Only the manager's cached nodes are consulted here. The title bar keeps this title, and
        // only mTvName is updated when node data arrives later.
        AntiAgingTree node = BaseEngine.singleton().getAntiAgeMgr().getNode(mMenuId);
        String title = node != null && !TextUtils.isEmpty(node.getName()) ? node.getName() : getDefaultTitle();

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        mTvName = (TextView) findViewById(R.id.tv_node_name);
        mTvName.setText(title);
        mEtSummary = (EditText) findViewById(R.id.et_summary);
        mEtSummary.setEnabled(mEditable);
        if (mEditable) {
            Button saveButton = (Button) titleBar.setRightTool(2);
            saveButton.setText("保存");
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time: with no plan id the update is never sent and no wait
                    // dialog appears.
                    if (TextUtils.isEmpty(mPlanId)) {
                        BaseConstant.showTipInfo(AntiAgingEditActivity.this, "没有对应的方案");
                        return;
                    }
                    // The save-path receiver hides this dialog on any reply.
                    showWaitDialog();
                    save(mEtSummary.getText().toString());
                }
            });
        }

        String summary = intent.getStringExtra("health_Summary");
        // The cached node text is used only when there is no plan id. With a plan id and no extra
        // text, the plan's nodes are requested instead: for example, plan p1 and no health_Summary
        // leads to a node-data request for p1.
        if (summary == null && node != null && TextUtils.isEmpty(mPlanId)) {
            summary = node.getSummary();
        }
        // An empty extra string still counts as found, so no node-data request is made for it.
        if (summary != null) {
            mEtSummary.setText(summary);
        } else if (!TextUtils.isEmpty(mPlanId)) {
            BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanNodeData(mPlanId);
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_NODE_DATA_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Fills the field only while it is empty, so text from extras or typed by the user
                // is not replaced by a later reply.
                if (isMsgOK(msg) && mEtSummary != null && mEtSummary.getText().length() == 0) {
                    AntiAgingTree node = BaseEngine.singleton().getAntiAgeMgr().getNode(mMenuId);
                    if (node != null) {
                        mEtSummary.setText(node.getSummary());
                        if (!TextUtils.isEmpty(node.getName())) {
                            mTvName.setText(node.getName());
                        }
                    }
                }
            }
        });
        registerMsgReceiver(getSavePath(), new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Any reply ends the wait. Success sets RESULT_OK and finishes, an error shows the
                // message, and any other outcome leaves the screen open.
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    BaseConstant.showTipInfo(AntiAgingEditActivity.this, "保存成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingEditActivity.this, msg);
                }
            }
        });
    }
}
