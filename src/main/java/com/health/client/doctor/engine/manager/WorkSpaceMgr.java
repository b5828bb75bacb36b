/*
 * Manages two data sets: the workspace items and the newest health records for a patient. Each is
 * fetched over HTTP GET and kept both in a local database through a DAO and in an in-memory list.
 * For each request, onResponse writes the database and afterResponse updates the matching cache
 * field. getWsItemInfoDatas rereads the workspace items from the database on every call and
 * overwrites its cache. getDetailRecordData serves the record cache and falls back to the database
 * only when that cache is null or empty.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.RecordDataDao;
import com.health.client.doctor.engine.dao.WorkSpaceDao;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.util.HashMap;
import java.util.List;

public class WorkSpaceMgr extends BaseMgr {
    private static final String TAG = PTEngine.class.getSimpleName();
    private List<WorkspaceItemInfo> mWsItemInfoCache;              //工作空间选项列表
    private List<RecordSet>mNewestsCache;//健康最新数据

    public WorkSpaceMgr() {

        super("WorkSpaceMgr");
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void deleteAll()
    {
        // Empties the whole workspace table. getPullList calls this when flags is true.
        WorkSpaceDao.getInstance().deleteAll();
    }
    /**
     * 查询工作空间选项列表
     */
    public List<WorkspaceItemInfo> getWsItemInfoDatas() {
        // Every call rereads the database and replaces the in-memory list, dropping anything
        // getPullList appended to it.
        mWsItemInfoCache = WorkSpaceDao.getInstance().queryList();
        return mWsItemInfoCache;
    }

    /**
     * flags true means a full refresh: the table is emptied before insertion and the cache is
     * replaced. flags false appends the received page. An empty or null startTime leaves the
     * startTime parameter out.
     */
    public int getPullList(String startTime,final boolean flags) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        if(!TextUtils.isEmpty(startTime)){

            params.put("startTime", startTime);
        }

        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                ListRes<WorkspaceItemInfo> res = (ListRes<WorkspaceItemInfo>) retBody;
                // With flags set, the table is cleared on any successful response, even when the
                // returned list turns out to be empty or the body is null.
                if (flags) {
                    deleteAll();
                }
                // The size check ensures index 0 exists. The first item's userId is then passed
                // for the whole batch.
                if (res != null && res.getList().size()>0) {
                    if (res.getList() != null)
                    {
                        WorkSpaceDao.getInstance().insert(res.getList(),res.getList().get(0).getUserId());
                    }
                    List<WorkspaceItemInfo> wsItemList = res.getList();
                    Log.d(TAG, "-------------插入数据库成功 " + wsItemList);
                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0) {

                    ListRes<WorkspaceItemInfo> res = (ListRes<WorkspaceItemInfo>) retBody;
                    if (res != null) {
                        List<WorkspaceItemInfo> list = res.getList();
                        Log.d(TAG, "list:" + list);
                        // If flags is true, or no cache is held yet, the result replaces the
                        // cache. If false, it is appended.
                        if (flags || mWsItemInfoCache == null) {
                            mWsItemInfoCache = list;
                        }
                        else {
                            mWsItemInfoCache.addAll(list);
                        }
                    }
                }
            }
        };

        TypeToken<ListRes<WorkspaceItemInfo>> typeToken = new TypeToken<ListRes<WorkspaceItemInfo>>() {
        };
        return mRPCClient.runGet("/workspace/show", params, typeToken.getType(), respListener,null);
    }
    /**
     * Fetches the latest record sets for patientId and stores them in the record table and in
     * mNewestsCache. flags works the opposite way to getPullList: true appends to an existing
     * cache, and false replaces it.
     */
    public int getDetailDataList(String startTime,String patientId,final boolean flags)
    {
        HashMap<String,Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(startTime)){
            params.put("startTime", startTime);
        }
        params.put("userId",patientId);
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                // The record table is cleared only by a successful response, so a failed request
                // keeps the stored records.
                if(response!= 0)
                    return ;
                // The delete runs before the null check on res, so a success with a null body
                // leaves the record table empty.
                RecordDataDao.Instance().deleteAll();
                ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                List<RecordSet> list = null != res ? res.getList() : null;
                if(res!=null)
                {
                    RecordDataDao.Instance().insertRecords(list);
                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                // A null body is skipped here, so the cache keeps its previous contents while the
                // table has already been cleared.
                if(response==0 && retBody != null){

                    ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                    List<RecordSet> list = res.getList();
                    if(flags && mNewestsCache != null)
                    {
                        mNewestsCache.addAll(list);
                    }
                    else {
                        mNewestsCache = list;
                    }
                }
            }
        };
        TypeToken<ListRes<RecordSet>> typeToken = new TypeToken<ListRes<RecordSet>>() {
        };
        return mRPCClient.runGet("/workspace/user/data/latest/show", params, typeToken.getType(), respListener, null);
    }
    /**
     * Returns the cache when it has entries. An empty cache causes a database read on every call.
     */
    public List<RecordSet> getDetailRecordData()
    {
        if (mNewestsCache != null && ! mNewestsCache.isEmpty()) {
            return mNewestsCache;
        }

        mNewestsCache = RecordDataDao.Instance().queryList();
        return mNewestsCache;
    }

}
