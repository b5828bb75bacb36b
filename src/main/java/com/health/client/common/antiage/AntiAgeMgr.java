/*
 * Client side of anti-aging plans. Each request method builds a parameter map and runs a GET or
 * POST through mRPCClient. It hands over a listener whose afterResponse writes the reply into one
 * of the cached fields, and the getters read those fields back. A screen should therefore read a
 * getter only after its message for that path arrives. Node edits patch the cached node list in
 * place, and a successful revoke starts a fresh plan-list request for the plan's user.
 */
package com.health.client.common.antiage;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMgr;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.antiAging.AntiAgingInfo;
import com.health.core.domain.antiAging.AntiAgingTree;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.consult.ConsultPipe;

import java.util.HashMap;
import java.util.List;

/**
 * @class AntiAgeMgr 抗衰方案管理：方案列表、方案详情与节点、流程提交，以及分享用的咨询管道列表。
 *
 * Every request posts its reply to the screens under the same path (CommonAPI.*), after the
 * caches here have been updated in afterResponse.
 */
public class AntiAgeMgr extends BaseMgr {

    /**
     * 每次请求条数
     */
    public final static int MAX_REQUEST_COUNT = 20;

    /**
     * No CommonAPI constant exists for this step (client type 3 only).
     */
    public final static String API_ANTI_AGING_PLAN_EXECUTE_SUBMIT = "/anti/aging/plan/execute/submit";

    /**
     * Pages of consult pipes kept in arrival order; replaced when a first page ("0") arrives or
     * nothing is held yet, otherwise appended to.
     */
    private List<ConsultPipe> mConsultPipeList = null;
    /**
     * Last fetched plan list, paired with the patient id it was fetched for in the next field;
     * getPlanListCacheData returns it only when that id matches the current patient.
     */
    private List<AntiAgingInfo> mPlanList = null;
    private String mPlanListUserId = null;
    /**
     * Shared by the detail and the add replies, so it holds whichever of the two arrived last.
     */
    private AntiAgingInfo mPlanInfo = null;
    /**
     * Replaced whole by each node-data reply; updateNode changes entries inside it in place.
     */
    private List<AntiAgingTree> mNodeList = null;

    public AntiAgeMgr() {
        super("AntiAgeMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * 咨询管道列表
     */
    public List<ConsultPipe> getConsultPipeList() {
        return mConsultPipeList;
    }

    /**
     * 当前患者（BaseConfig 的患者）的抗衰方案列表；缓存的是别的患者的列表时为 null
     */
    public List<AntiAgingInfo> getPlanListCacheData() {
        // The current patient is read from the shared config on every call; a null patient id, a
        // list fetched for another user, or a list cleared by a pending
        // requestAntiAgingProgramList all give null.
        String patientId = BaseEngine.singleton().getBaseConfig().getPatientId();
        return patientId != null && patientId.equals(mPlanListUserId) ? mPlanList : null;
    }

    /**
     * 最近一次获取（或新建）的方案
     */
    public AntiAgingInfo getPlanInfo() {
        return mPlanInfo;
    }

    /**
     * 最近一次获取的方案节点（菜单 id、名称、内容）
     */
    public List<AntiAgingTree> getNodeList() {
        return mNodeList;
    }

    /**
     * 方案节点的内容，没有时为 null
     */
    public AntiAgingTree getNode(String menuId) {
        // Linear search by menu id: null entries are skipped, the first match wins, and a null
        // list or a null id gives null.
        if (mNodeList != null && menuId != null) {
            for (AntiAgingTree tree : mNodeList) {
                if (tree != null && menuId.equals(tree.getId())) {
                    return tree;
                }
            }
        }
        return null;
    }

    /**
     * 咨询管道列表（分享抗衰方案时选择会话）
     *
     * @param startIndex "0" 为第一页，否则为上一页最后一条的 consultId
     * @return requestId
     */
    public int requestConsultPideShow(final String startIndex) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                // A non-zero processResult leaves the cached pipes as they were.
                if (processResult == 0) {
                    ListRes<ConsultPipe> res = (ListRes<ConsultPipe>) retBody;
                    if (res != null) {
                        List<ConsultPipe> list = res.getList();
                        // Example: startIndex "0" replaces the list with page one, and a later
                        // call with the last consultId appends its rows. If page one is null, the
                        // field stays null and the next page is taken as the first.
                        if ("0".equals(startIndex) || mConsultPipeList == null) {
                            mConsultPipeList = list;
                        } else if (list != null) {
                            mConsultPipeList.addAll(list);
                        }
                    }
                }
                // Runs whatever the result, so the command context always carries count; the
                // request itself sends only startIndex and no count.
                cmdContextInfo.putInt("count", MAX_REQUEST_COUNT);
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startIndex", startIndex);
        return mRPCClient.runGet(CommonAPI.API_CONSULT_PIPE_SHOW, params, new TypeToken<ListRes<ConsultPipe>>() {
        }.getType(), l, null);
    }

    /**
     * 抗衰方案列表
     *
     * @param patientId 患者 id
     * @return requestId
     */
    public int requestAntiAgingProgramList(final String patientId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<AntiAgingInfo> res = (ListRes<AntiAgingInfo>) retBody;
                    if (res != null) {
                        // Set together so the list and its owner stay paired; a failed reply
                        // leaves the list null from the clear made when the request was sent.
                        mPlanList = res.getList();
                        mPlanListUserId = patientId;
                    }
                }
            }
        };
        // A list of another patient must not show while this one loads.
        mPlanList = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server takes the patient under the name userId.
        params.put("userId", patientId);
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_SHOW, params, new TypeToken<ListRes<AntiAgingInfo>>() {
        }.getType(), l, null);
    }

    /**
     * 方案详情
     */
    public int requestAntiAgingPlan(String planId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", planId);
        // Uses the same listener type as the add request, so this reply and an add reply both land
        // in mPlanInfo.
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_GET, params, new TypeToken<InfoRes<AntiAgingInfo>>() {
        }.getType(), planInfoListener(), null);
    }

    /**
     * 为患者新建方案，回复里是新方案
     */
    public int requestAntiAgingPlanAdd(String patientId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", patientId);
        // Every call creates another plan on the server; nothing here checks whether the patient
        // already has one.
        return mRPCClient.runPost(CommonAPI.API_ANTI_AGING_PLAN_ADD, params, null, new TypeToken<InfoRes<AntiAgingInfo>>() {
        }.getType(), planInfoListener());
    }

    /**
     * 回复里的方案记作 getPlanInfo()
     */
    private OnResponseListener planInfoListener() {
        // A new listener is made for each call, but all of them write the same field, so with two
        // requests in flight the later reply wins.
        return new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    InfoRes<AntiAgingInfo> res = (InfoRes<AntiAgingInfo>) retBody;
                    if (res != null) {
                        mPlanInfo = res.getInfo();
                    }
                }
            }
        };
    }

    /**
     * 方案各节点的内容
     */
    public int requestAntiAgingPlanNodeData(String planId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<AntiAgingTree> res = (ListRes<AntiAgingTree>) retBody;
                    if (res != null) {
                        // The whole list is swapped, so summaries patched by updateNode before
                        // this reply give way to the server's copy.
                        mNodeList = res.getList();
                    }
                }
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("planId", planId);
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_NODE_DATA_SHOW, params, new TypeToken<ListRes<AntiAgingTree>>() {
        }.getType(), l, null);
    }

    /**
     * 修改方案某一节点的内容
     */
    public int requestAntiAgingPlanSummaryUpdate(String planId, String menuId, String summary) {
        return updateNode(CommonAPI.API_ANTI_AGING_PLAN_SUMMARY_UPDATE, planId, menuId, summary);
    }

    /**
     * 修改方案的特殊服务
     */
    public int requestAntiAgingPlanServiceUpdate(String planId, String menuId, String summary) {
        return updateNode(CommonAPI.API_ANTI_AGING_PLAN_SERVICE_UPDATE, planId, menuId, summary);
    }

    private int updateNode(String path, final String planId, final String menuId, final String summary) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    // The cached node is patched only after the server accepts the update, so
                    // getNode shows the new summary without a refetch; if the node list was never
                    // loaded or lacks the menu id, nothing changes locally.
                    AntiAgingTree tree = getNode(menuId);
                    if (tree != null) {
                        tree.setSummary(summary);
                    }
                }
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("planId", planId);
        // menuId is optional in the request: a null id is left out, while planId and summary are
        // always put, even when null.
        if (menuId != null) {
            params.put("menuId", menuId);
        }
        params.put("summary", summary);
        // The reply is only a BaseRes; the listener works from its captured arguments, not from
        // the reply body.
        return mRPCClient.runPost(path, params, null, BaseRes.class, l);
    }

    /**
     * The six process steps below differ only in the path they hand to submit.
     */
    public int requestAntiAgingPlanAdviceSubmit(AntiAgingInfo info) {
        return submit(CommonAPI.API_ANTI_AGING_PLAN_ADVICE_SUBMIT, info);
    }

    public int requestAntiAgingPlanCheckSubmit(AntiAgingInfo info) {
        return submit(CommonAPI.API_ANTI_AGING_PLAN_CHECK_SUBMIT, info);
    }

    public int requestAntiAgingPlanReviewPass(AntiAgingInfo info) {
        return submit(CommonAPI.API_ANTI_AGING_PLAN_REVIEW_PASS, info);
    }

    public int requestAntiAgingPlanAgreeSubmit(AntiAgingInfo info) {
        return submit(CommonAPI.API_ANTI_AGING_PLAN_AGREE_SUBMIT, info);
    }

    public int requestAntiAgingPlanRevoke(AntiAgingInfo info) {
        return submit(CommonAPI.API_ANTI_AGING_PLAN_REVOKE_SUBMIT, info);
    }

    public int requestAntiAgingPlanExecuteSubmit(AntiAgingInfo info) {
        return submit(API_ANTI_AGING_PLAN_EXECUTE_SUBMIT, info);
    }

    /**
     * 方案流程的一步：POST {id}。列表界面在成功时自己改该行的状态；撤回不改，这里重新拉取该患者的方案列表。
     */
    private int submit(final String path, final AntiAgingInfo info) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                // The path is matched by string value, so the execute path defined here never
                // triggers the refetch. The refetch goes through requestAntiAgingProgramList,
                // which clears the cached list first.
                if (processResult == 0 && CommonAPI.API_ANTI_AGING_PLAN_REVOKE_SUBMIT.equals(path) && info != null) {
                    requestAntiAgingProgramList(info.getUserId());
                }
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null info sends id as null instead of throwing, and the listener then skips the revoke
        // refetch.
        params.put("id", info == null ? null : info.getId());
        return mRPCClient.runPost(path, params, null, BaseRes.class, l);
    }
}
