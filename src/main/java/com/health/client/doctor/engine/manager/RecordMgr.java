/*
 * Loads a patient's health records from the server and keeps them in memory, with two DAO tables
 * as stored copies. requestNewestList and getDetailDataList2 both fill mNewestsCache, which
 * getNewestDatas and the three position getters read. When status is 0, requestNewestList rewrites
 * the newest-record table and getDetailDataList2 the detail table. Chart records and report images
 * go to their own lists, read through getRecordChartList and getReportInfoData; these stay null
 * until the matching request succeeds. Chart and report requests always take the patient id from
 * the engine config, while requestNewestList does so only when its userId is null.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.RecordDataDao;
import com.health.client.doctor.engine.dao.RecordNewestDao;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.report.ReportInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordMgr extends BaseMgr {

    /**
     * Written by requestNewestList, getDetailDataList2 and the database load in getNewestDatas.
     * The position getters read it.
     */
    private List<RecordSet> mNewestsCache;

    private List<Record> mRecordChartList;

    private List<ReportInfo> mRecordReportInfoList;

    public RecordMgr() {
        super("RecordMgr");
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
     * Clears only the newest-record table. mNewestsCache and the detail table keep their contents,
     * so getNewestDatas still returns the old list if that list is non-empty.
     */
    public void deleteAll() {
        RecordNewestDao.Instance().deleteAll();
    }

    public List<Record> getRecordChartList() {
        return mRecordChartList;
    }


    private String oldSymptomType = "";


    //获取缓存数据
    public List<RecordSet> getNewestDatas() {
        //从数据库中加载
        if (null == mNewestsCache || mNewestsCache.isEmpty()) {
            // An empty list also triggers this database read, so a server reply with no rows is
            // replaced by whatever RecordNewestDao still holds.
            mNewestsCache = RecordNewestDao.Instance().queryList();
        }
        return mNewestsCache;
    }

    public List<ReportInfo> getReportInfoData() {
        return mRecordReportInfoList;
    }


    //根据pos来获取数据
    public RecordSet getInfoItemByPos(int pos) {
        // Returns null when the list is missing or pos falls outside 0..size-1. With three
        // entries, pos 3 or -1 gives null.
        if (null != mNewestsCache && pos >= 0 && pos < mNewestsCache.size()) {
            return mNewestsCache.get(pos);
        }
        return null;
    }

    /**
     * 首页获取最新体征信息
     */
    public int requestNewestList(String userId) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        // The local newest rows are replaced by the list of each successful response.
                        if (status == 0) {

                            //清楚本地数据
                            RecordNewestDao.Instance().deleteAll();

                            ListRes<RecordSet> res = (ListRes<RecordSet>) data;
                            // A null response still reaches insertRecords as null, after the table
                            // has already been cleared.
                            List<RecordSet> datalist = null != res ? res.getList() : null;
                            RecordNewestDao.Instance().insertRecords(datalist);
                        }

                    }


                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {


                            ListRes<RecordSet> res = (ListRes<RecordSet>) data;
                            if (null != res) {
                                List<RecordSet> datas = res.getList();

                                // The cache is replaced whole, so sets that getDetailDataList2
                                // appended are dropped.
                                mNewestsCache = datas;
                            }
                        }
                    }
                };
        String patientId = PTEngine.singleton().getConfig().getPatientId();
        Map<String, Object> params = new HashMap<String, Object>();
        // Only null falls back to the configured patient id; an empty string is sent as given.
        if (userId != null) {
            params.put("userId",userId);
        }else {
            params.put("userId",patientId);
        }

        return mRPCClient.runGet("/health/indicators/show", params, new TypeToken<ListRes<RecordSet>>() {
                }.getType()
                , callback, null);

    }


    public int getDetailDataList2(String startTime, String endTime, String userId, final boolean isRefresh) {

        Map<String, Object> params = new HashMap<String, Object>();
        // Empty or null times are left out of the request rather than sent blank. userId is always
        // put in the map, even when it is null.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }

        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }

        params.put("userId", userId);


        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        // The detail table is cleared only on a successful response, before new
                        // sets are saved.
                        if (status == 0) {
                            RecordDataDao.Instance().deleteAll();
                            ListRes<RecordSet> listRes = (ListRes<RecordSet>) data;

                            List<RecordSet> mRecordSetlist = null != listRes ? listRes.getList() : null;
                            //保存加载信息
                            if(null != listRes){
                            RecordDataDao.Instance().insertRecords(mRecordSetlist);
                            }
                        }


                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0 && null != data) {
                            ListRes<RecordSet> listRes = (ListRes<RecordSet>) data;
                            List<RecordSet> list = listRes.getList();
                            // When isRefresh is true and the cache is loaded, the new sets are
                            // appended. In every other case, including isRefresh false, the cache
                            // is replaced by this list.
                            if (isRefresh && null != mNewestsCache) {
                                mNewestsCache.addAll(list);
                            } else {
                                mNewestsCache = list;

                            }

                        }
                    }
                };

        return mRPCClient.runGet("/workspace/user/data/latest/show",

                params, new TypeToken<ListRes<RecordSet>>() {
                }.getType(), callback, null);

    }

    public int requestRecordChartList(String code) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {

                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            ListRes<Record> res = (ListRes<Record>) data;
                            if (null != res) {

                                // getRecordChartList returns this list. Each success replaces it,
                                // so it holds the chart for the last requested code only.
                                mRecordChartList = res.getList();
                            }
                        }

                    }
                };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);


        BaseConfig config = PTEngine.singleton().getConfig();
        String userId = config.getPatientId();
        // userId is added only when the configured patient id is non-empty. Otherwise the request
        // goes out with just the code.
        if (!TextUtils.isEmpty(config.getPatientId())) {
            params.put("userId", userId);
        }

        return mRPCClient.runGet("/record/show", params, new TypeToken<ListRes<Record>>() {
                }.getType()
                , callback, null);

    }

    public int requestReportImageList() {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            ListRes<ReportInfo> res = (ListRes<ReportInfo>) data;
                            if (null != res) {


                                // getReportInfoData returns this list, replaced whole on each
                                // successful request.
                                mRecordReportInfoList = res.getList();
                            }
                        }


                    }
                };

        Map<String, Object> params = new HashMap<String, Object>();

        BaseConfig config = PTEngine.singleton().getConfig();
        String userId = config.getPatientId();
        // Same rule as the chart request: when the configured id is empty, no userId parameter is
        // sent.
        if (!TextUtils.isEmpty(config.getPatientId())) {
            params.put("userId", userId);
        }

        return mRPCClient.runGet("/report/show/by/paging", params, new TypeToken<ListRes<ReportInfo>>() {
                }.getType(),
                callback, null);

    }

    //根据pos来获取数据
    public RecordSet getRecordSetByPos(int pos) {

        // Same bounds rule and same list as getInfoItemByPos.
        if (null != mNewestsCache && pos >= 0 && pos < mNewestsCache.size()) {
            return mNewestsCache.get(pos);
        }
        return null;
    }

    //根据pos来获取数据
    public RecordSet getRecordItemByPos(int pos) {

        // Same bounds rule and same list as getInfoItemByPos.
        if (null != mNewestsCache && pos >= 0 && pos < mNewestsCache.size()) {
            return mNewestsCache.get(pos);
        }
        return null;
    }


}
