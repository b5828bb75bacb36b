/*
 * Opens or creates a plan and lists its nodes. onCreate either requests a new plan for the patient
 * or fetches an existing plan and its node data. The registered receivers then copy AntiAgeMgr's
 * cached plan and nodes into the header views and the adapter. An add reply supplies mPlanId,
 * loads the new plan's nodes and refreshes the patient's plan list. Tapping a node opens the
 * matching editor, and coming back reloads the node data.
 */
package com.health.client.common.antiagingnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.R;
import com.health.client.common.antiage.AntiAgeMgr;
import com.health.client.common.antiage.AntiAgingEditActivity;
import com.health.client.common.antiage.AntiAgingHealthStatusEditActivity;
import com.health.client.common.antiage.AntiAgingHormoneEditActivity;
import com.health.client.common.antiage.AntiAgingMensesEditActivity;
import com.health.client.common.antiage.AntiAgingPerimenopauseEditActivity;
import com.health.client.common.antiage.SpecialServiceEditActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.myHealth.healthCare.HealthCareDetailActivity;
import com.health.core.domain.antiAging.AntiAgingInfo;
import com.health.core.domain.antiAging.AntiAgingTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个抗衰方案：状态、概要和各节点（健康状况调查、荷尔蒙调查……特殊服务），点节点查看或修改。
 *
 * Extras: "patient_id", and "plan_id" with "query_anti_aging_plan" true for an existing plan (a
 * plan row of AntiAgingInfoListItemView); the list's "add plan" row gives only "patient_id", and a
 * new plan is then created for the patient.
 */
public class AntiAgingDetailActivityNew extends BaseActivity {

    /**
     * Indexed by the parsed status number. Index 0 is an empty placeholder, and updatePlan shows
     * nothing for 0, negatives or values past the end: status "3" shows 评估完成，待提交总审, while "8" or
     * "x" shows an empty label.
     */
    private static final String[] STATUS_TEXT = {"", "方案制定中", "专家评估中", "评估完成，待提交总审", "总审中",
            "总审完成，待提交会员确认", "等待会员确认", "方案执行中"};

    private String mPatientId;
    private String mPlanId;
    /**
     * Latest plan from a detail or add reply; its status is passed on to node screens.
     */
    private AntiAgingInfo mPlanInfo;
    /**
     * Always a copy of the manager's list, so changes to the cache show only after updateNodes
     * runs.
     */
    private List<AntiAgingTree> mNodes = new ArrayList<AntiAgingTree>();
    private NodeAdapter mAdapter;
    private TextView mTvTitle;
    private TextView mTvStatus;
    private TextView mTvDescr;
    private View mProgress;
    /**
     * Lets the first onResume, which follows onCreate's own requests, skip the reload.
     */
    private boolean mResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_aging_detail_new);
        Intent intent = getIntent();
        mPatientId = intent.getStringExtra("patient_id");
        // plan_id is read only when query_anti_aging_plan is true; otherwise mPlanId stays null
        // and a new plan is created below.
        if (intent.getBooleanExtra("query_anti_aging_plan", false)) {
            mPlanId = intent.getStringExtra("plan_id");
        }
        if (!TextUtils.isEmpty(mPatientId)) {
            // Sets the current patient that AntiAgeMgr.getPlanListCacheData compares its cached
            // list against.
            BaseEngine.singleton().getBaseConfig().setPatientId(mPatientId);
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_health_item_aging_care_title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_plan_title);
        mTvStatus = (TextView) findViewById(R.id.tv_plan_status);
        mTvDescr = (TextView) findViewById(R.id.tv_plan_descr);
        mProgress = findViewById(R.id.progress);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new NodeAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mNodes, the same list the adapter draws, so the tapped row
                // and the opened node match.
                openNode(mNodes.get(position));
            }
        });

        // The node-data reply hides the spinner, and so does a failed add; a failed detail fetch
        // alone leaves it showing.
        mProgress.setVisibility(View.VISIBLE);
        AntiAgeMgr antiAgeMgr = BaseEngine.singleton().getAntiAgeMgr();
        if (TextUtils.isEmpty(mPlanId)) {
            antiAgeMgr.requestAntiAgingPlanAdd(mPatientId);
        } else {
            antiAgeMgr.requestAntiAgingPlan(mPlanId);
            antiAgeMgr.requestAntiAgingPlanNodeData(mPlanId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a node screen: its text may have changed.
        if (mResumed && !TextUtils.isEmpty(mPlanId)) {
            BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanNodeData(mPlanId);
        }
        mResumed = true;
    }

    private void openNode(AntiAgingTree node) {
        // Nodes cannot be opened until a plan id exists, so on a new plan taps do nothing before
        // the add reply arrives.
        if (node == null || TextUtils.isEmpty(mPlanId)) {
            return;
        }
        Class<?> cls;
        // A null node id becomes empty and falls through to the generic editor. Ids 101 to 302 go
        // to the editors whose defaults match them, 301 goes to HealthCareDetailActivity, and any
        // other id opens the generic editor.
        String menuId = node.getId() == null ? "" : node.getId();
        if (menuId.equals("101")) {
            cls = AntiAgingHealthStatusEditActivity.class;
        } else if (menuId.equals("201")) {
            cls = AntiAgingHormoneEditActivity.class;
        } else if (menuId.equals("202")) {
            cls = AntiAgingMensesEditActivity.class;
        } else if (menuId.equals("203")) {
            cls = AntiAgingPerimenopauseEditActivity.class;
        } else if (menuId.equals("301")) {
            cls = HealthCareDetailActivity.class;
        } else if (menuId.equals("302")) {
            cls = SpecialServiceEditActivity.class;
        } else {
            cls = AntiAgingEditActivity.class;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("extra_menu_id", menuId);
        intent.putExtra("extra_plan_id", mPlanId);
        intent.putExtra("patient_id", mPatientId);
        intent.putExtra("patient_info", BaseEngine.singleton().getBaseConfig().getPatientInfo());
        // Passing the node text as health_Summary lets the editors show it at once without a
        // refetch; a null summary leaves them to request node data themselves.
        intent.putExtra("health_Summary", node.getSummary());
        intent.putExtra("query_anti_aging_plan", true);
        // The status is sent only once a plan reply has arrived.
        if (mPlanInfo != null) {
            intent.putExtra("anti_age_status", mPlanInfo.getStatus());
        }
        startActivity(intent);
    }

    private void updatePlan() {
        AntiAgingInfo info = BaseEngine.singleton().getAntiAgeMgr().getPlanInfo();
        if (info == null) {
            return;
        }
        mPlanInfo = info;
        // Taking the id from the reply is how a newly added plan gets an id for node requests and
        // for openNode.
        mPlanId = info.getId();
        String created = info.getCreatedTime();
        mTvTitle.setText(getString(R.string.str_health_item_aging_care_title)
                + (TextUtils.isEmpty(created) ? "" : "(" + (created.length() >= 10 ? created.substring(0, 10) : created) + ")"));
        int status = 0;
        try {
            // A null or non-numeric status throws here, which is swallowed and leaves 0, so the
            // label is empty.
            status = Integer.parseInt(info.getStatus());
        } catch (Exception e) {
        }
        mTvStatus.setText(status > 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : "");
        mTvDescr.setText(info.getDescr() == null ? "" : info.getDescr());
    }

    private void updateNodes() {
        List<AntiAgingTree> list = BaseEngine.singleton().getAntiAgeMgr().getNodeList();
        // A missing cached list becomes an empty one, so the adapter always has a list to count.
        mNodes = list == null ? new ArrayList<AntiAgingTree>() : new ArrayList<AntiAgingTree>(list);
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_ADD, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    // updatePlan must run first, so that mPlanId holds the new id before the node
                    // and plan-list requests use it.
                    updatePlan();
                    if (!TextUtils.isEmpty(mPlanId)) {
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanNodeData(mPlanId);
                        // The patient's plan list shows the new plan too.
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingProgramList(mPatientId);
                    }
                } else {
                    // A failed add hides the spinner, but the error is shown only when isMsgError
                    // holds.
                    mProgress.setVisibility(View.GONE);
                    if (isMsgError(msg)) {
                        BaseConstant.showError(AntiAgingDetailActivityNew.this, msg);
                    }
                }
            }
        });
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_GET, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    // Updates only the header; the nodes arrive through their own request.
                    updatePlan();
                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingDetailActivityNew.this, msg);
                }
            }
        });
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_NODE_DATA_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    updateNodes();
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the outer mNodes field on every call, so replacing that field and calling
     * notifyDataSetChanged is all a refresh needs.
     */
    private class NodeAdapter extends BaseAdapter {
        private Context mContext;

        NodeAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A row is inflated only when no view is recycled; both text views are rewritten on
            // every call, so a reused row carries nothing over.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.anti_aging_node_item, parent, false);
            }
            AntiAgingTree node = mNodes.get(position);
            ((TextView) v.findViewById(R.id.tv_node_name)).setText(node == null || node.getName() == null ? "" : node.getName());
            String summary = node == null ? null : node.getSummary();
            ((TextView) v.findViewById(R.id.tv_node_summary)).setText(TextUtils.isEmpty(summary) ? "未填写" : summary);
            return v;
        }
    }
}
