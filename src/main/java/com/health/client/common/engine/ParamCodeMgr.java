/*
 * Keeps a map from code to ParamCode for lookups, filled from the local ExamCodeDao table or, when
 * that table is empty, from one server fetch. getExamInfo builds the map on demand; the fetch's
 * listener writes the reply into ExamCodeDao on the background thread, then swaps it into the map
 * on the main thread.
 */
package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.client.common.engine.dao.ExamCodeDao;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.param.ParamCode;

import java.util.HashMap;
import java.util.List;

/**
 * @class ParamCodeMgr 指标编码表（编码 → 中文名、英文缩写、单位）。
 *
 * The table comes from /param/code/show and is kept in ExamCodeDao, so it is there at once on the
 * next start. The first lookup that finds no table asks the server for it.
 */
public class ParamCodeMgr extends BaseMgr {

    /**
     * Null until the first lookup; setCodeList always replaces it with a non-null map, so it is
     * never null again.
     */
    private HashMap<String, ParamCode> mCodeMap = null;
    /**
     * Non-zero while a fetch is pending; getExamInfo checks it so that repeated lookups do not
     * send duplicate requests.
     */
    private int mRequestId = 0;

    public ParamCodeMgr() {
        super("ParamCodeMgr");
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
     * 指标编码对应的名称与单位；不认识的编码为 null
     */
    public synchronized ParamCode getExamInfo(String code) {
        // An empty map is reloaded from the local table on every lookup; for example, on a fresh
        // install the first call finds no rows and sends the request, and a second call before the
        // reply sees mRequestId non-zero and sends nothing.
        if (mCodeMap == null || mCodeMap.isEmpty()) {
            setCodeList(ExamCodeDao.getInstance().queryAll());
            if (mCodeMap.isEmpty() && mRequestId == 0) {
                requestParamCodeList();
            }
        }
        // Unknown codes and null both give null, since setCodeList never stores a null code.
        return code == null ? null : mCodeMap.get(code);
    }

    /**
     * A new map is built and swapped in whole, so a lookup never sees a half-filled table; for
     * duplicate codes the later entry wins, and null entries are skipped.
     */
    private synchronized void setCodeList(List<ParamCode> list) {
        HashMap<String, ParamCode> map = new HashMap<String, ParamCode>();
        if (list != null) {
            for (ParamCode paramCode : list) {
                if (paramCode != null && paramCode.getCode() != null) {
                    map.put(paramCode.getCode(), paramCode);
                }
            }
        }
        mCodeMap = map;
    }

    /**
     * 拉取指标编码表
     */
    public int requestParamCodeList() {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
                if (processResult == 0) {
                    ListRes<ParamCode> res = (ListRes<ParamCode>) retBody;
                    if (res != null && res.getList() != null) {
                        // The stored table is replaced only when the reply has a list, so a failed
                        // reply that carries just a status keeps the old rows.
                        ExamCodeDao.getInstance().deleteAll();
                        ExamCodeDao.getInstance().insertList(res.getList());
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                // Cleared before the result is checked, so a later lookup can ask again even after
                // a failure.
                mRequestId = 0;
                if (processResult == 0) {
                    ListRes<ParamCode> res = (ListRes<ParamCode>) retBody;
                    if (res != null && res.getList() != null) {
                        setCodeList(res.getList());
                    }
                }
            }
        };
        mRequestId = mRPCClient.runGet(CommonAPI.API_PARAM_CODE_SHOW, null, new TypeToken<ListRes<ParamCode>>() {
        }.getType(), l, null);
        return mRequestId;
    }
}
