/*
 * Fetches a patient's record sets over GET and keeps them in two lists: a paged list that the
 * first page replaces and later pages extend, and a full list for charts. Each request builds its
 * listener, resets the list it fills and returns runGet's request id. The afterResponse callbacks
 * store a reply only on result 0, so after a failed reply a getter stays null. A generation
 * counter ties later pages to the first-page request that started their series.
 */
package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.RecordSet;

import java.util.HashMap;
import java.util.List;

/**
 * @class BloodChartMgr 一个患者的某类记录：分页列表与画曲线用的全部记录。
 *
 * The patient is BaseConfig's patient id unless a request names it.
 */
public class BloodChartMgr extends BaseMgr {

    /**
     * 每次请求条数
     */
    public final static int MAX_REQUEST_COUNT = 20;

    /**
     * Null from the start of a first-page request until an accepted reply is stored.
     */
    private List<RecordSet> mRecordSetList = null;
    private List<RecordSet> mChartRecordSetList = null;
    /**
     * Raised by each first-page request; replies that captured an older value are dropped.
     */
    private int mPageGeneration = 0;

    public BloodChartMgr() {
        super("BloodChartMgr");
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
     * 分页拉到的记录（第一页替换，后续页追加）
     */
    public List<RecordSet> getRecordSetList() {
        return mRecordSetList;
    }

    /**
     * 画曲线用的记录，按时间先后
     */
    public List<RecordSet> getChartRecordSetList() {
        return mChartRecordSetList;
    }

    /**
     * 分页拉取某类记录
     *
     * @param startIndex 0 为第一页，否则为上一页最后一条记录的 id
     * @param type       记录类型（RecordSet.type）
     * @return requestId
     */
    public int getRecordSetPullList(final long startIndex, String type) {
        // Example: a first page for type A takes generation 1, then a first page for type B takes
        // 2; if A's reply arrives late, 1 != 2 and it is ignored, while later pages of B capture 2
        // and are kept.
        final int generation = startIndex == 0 ? ++mPageGeneration : mPageGeneration;
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                    if (res != null && generation == mPageGeneration) {
                        List<RecordSet> list = res.getList();
                        // A later page also replaces when nothing is stored yet, e.g. after a
                        // failed first page, so it never appends to null; a null list in a later
                        // page changes nothing.
                        if (startIndex == 0 || mRecordSetList == null) {
                            mRecordSetList = list;
                        } else if (list != null) {
                            mRecordSetList.addAll(list);
                        }
                    }
                }
                // Written on both success and failure, so the Bundle handed on with the reply
                // carries the page size either way.
                cmdContextInfo.putInt("count", MAX_REQUEST_COUNT);
            }
        };
        if (startIndex == 0) {
            // Another patient's or type's sets must not stay on screen while the first page loads.
            mRecordSetList = null;
        }
        // Uses BaseConfig's patient id; when that is empty the request carries no userId.
        HashMap<String, Object> params = patientParams(null);
        params.put("startIndex", startIndex);
        params.put("count", MAX_REQUEST_COUNT);
        params.put("type", type);
        return mRPCClient.runGet(CommonAPI.API_RECORD_SET_LIST_PAGING_GET, params, new TypeToken<ListRes<RecordSet>>() {
        }.getType(), l, null);
    }

    /**
     * 曲线数据：患者某类（type）或含某指标（code）的全部记录
     *
     * @param patientId 患者 id，空时用 BaseConfig 的
     * @param type      记录类型，可为 null
     * @param code      指标编码，可为 null
     * @return requestId
     */
    public int requestChartRecordSetList(String patientId, String type, String code) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                    if (res != null) {
                        mChartRecordSetList = res.getList();
                    }
                }
            }
        };
        // Cleared before sending, so the chart getter gives null rather than an earlier patient's
        // sets until this reply is stored; a failed reply leaves it null.
        mChartRecordSetList = null;
        HashMap<String, Object> params = patientParams(patientId);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        return mRPCClient.runGet(CommonAPI.API_RECORD_SET_LIST_GET, params, new TypeToken<ListRes<RecordSet>>() {
        }.getType(), l, null);
    }
}
