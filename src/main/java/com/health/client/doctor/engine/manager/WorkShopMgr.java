/*
 * Manages work plans on the client side. It sends HTTP GET and POST requests through the inherited
 * mRPCClient and keeps the latest list of WorkPlanInfo in memory. Both list queries call the same
 * show endpoint, and their afterResponse callbacks are the only code that writes mWorkPlanCache:
 * they replace it or, for the paged query, append to it. getWorkPlanDataList reads that cache, so
 * it returns null until a list response has succeeded. The add, update and delete calls post the
 * given WorkPlanInfo as the request body and leave the cache as it is.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.ListRes;
import com.health.doctor.domain.workshop.WorkPlanInfo;

import java.util.HashMap;
import java.util.List;

public class WorkShopMgr extends BaseMgr {

    /**
     * The last list received from the show endpoint. Both list queries share it, and
     * getWorkPlanDataList reads it. It stays null until the first successful list response.
     */
    private List<WorkPlanInfo> mWorkPlanCache=null;

    public WorkShopMgr() {

        super("WorkShopMgr");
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
     * Both branches return the same field, so a null or empty cache is returned unchanged and no
     * request is started from here.
     */
    public List<WorkPlanInfo> getWorkPlanDataList()
    {
        if (mWorkPlanCache != null && ! mWorkPlanCache.isEmpty()) {
            return mWorkPlanCache;
        }

        return  mWorkPlanCache;
    }

    public void deleteAll()
    {
    }

    //查询工作计划列表
    public int getWorkPlanList(long startTime, final boolean flags)
    {
        // Paged query. startTime is sent as the startIndex parameter, and flags decides whether
        // the result replaces the cache (true) or is appended to it (false).
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                ListRes<WorkPlanInfo> res = (ListRes<WorkPlanInfo>) retBody;
                if (res != null) {
                    List<WorkPlanInfo> list = res.getList();

                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0)
                {
                    ListRes<WorkPlanInfo> res = (ListRes<WorkPlanInfo>) retBody;
                    if (res != null) {
                        List<WorkPlanInfo> list = res.getList();
                        // With no cache yet, even flags false stores the page directly. Otherwise
                        // pages accumulate: a cache of 20 plus a page of 20 gives 40 entries.
                        if(flags || mWorkPlanCache == null)
                        {
                            mWorkPlanCache = list;
                        }
                        else
                        {
                            // addAll changes the same list object that getWorkPlanDataList hands
                            // out, so callers holding that reference see the appended entries.
                            mWorkPlanCache.addAll(list);
                        }
                    }
                }
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The startTime argument goes out under the key startIndex.
        params.put("startIndex", startTime);

        // The anonymous TypeToken subclass keeps the generic type ListRes<WorkPlanInfo>, which
        // Gson needs to parse the body into a typed list.
        TypeToken<ListRes<WorkPlanInfo>> typeToken = new TypeToken<ListRes<WorkPlanInfo>>() {
        };
        // Returns runGet's int directly. The cache changes later, when afterResponse runs.
        return mRPCClient.runGet("/workplan/show", params, typeToken.getType(), respListener, null);
    }

    /**
     * Unpaged variant. It sends no parameters and, on success with a body, always replaces the
     * cache with the returned list.
     */
    public int getWorkPlanList()
    {
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                ListRes<WorkPlanInfo> res = (ListRes<WorkPlanInfo>) retBody;
                if (res != null) {
                    List<WorkPlanInfo> list = res.getList();

                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0)
                {
                    ListRes<WorkPlanInfo> res = (ListRes<WorkPlanInfo>) retBody;
                    if (res != null) {
                        List<WorkPlanInfo> list = res.getList();

                            mWorkPlanCache = list;

                    }
                }
            }
        };

        HashMap<String, Object> params = null;

        TypeToken<ListRes<WorkPlanInfo>> typeToken = new TypeToken<ListRes<WorkPlanInfo>>() {
        };
        return mRPCClient.runGet("/workplan/show", params, typeToken.getType(), respListener, null);
    }

    /**
     * Posts info as the body to the add endpoint. The callbacks only read the status and never
     * touch mWorkPlanCache, so the cached list does not show the new plan until a list query runs
     * again.
     */
    public int addWorkPlan(final WorkPlanInfo info)
    {
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                BaseRes res = (BaseRes) retBody;
                if (res != null) {
                   res.getStatus();

                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0)
                {
                    BaseRes res = (BaseRes) retBody;
                    if (res != null) {
                        res.getStatus();

                    }
                }
            }
        };

        HashMap<String, Object> params = null;

        // params is null, so the WorkPlanInfo body carries all the data. runPost's int is returned
        // as is.
        return mRPCClient.runPost("/workplan/add", params, info, BaseRes.class, respListener);
    }

    /**
     * Same flow as addWorkPlan, against the update endpoint. The cache is left unchanged.
     */
    public int updateWorkPlan(final WorkPlanInfo info)
    {
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                BaseRes res = (BaseRes) retBody;
                if (res != null) {
                    res.getStatus();

                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0)
                {
                    BaseRes res = (BaseRes) retBody;
                    if (res != null) {
                        res.getStatus();

                    }
                }
            }
        };

        HashMap<String, Object> params = null;

        return mRPCClient.runPost("/workplan/update", params, info, BaseRes.class, respListener);
    }

    /**
     * Same flow as addWorkPlan, against the delete endpoint. The deleted plan stays in the cache
     * until the next list query.
     */
    public int deleteWorkPlan(final WorkPlanInfo info)
    {
        HttpCommand.OnResponseListener respListener = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int response, Object retBody) {
                if (response != 0) {
                    return;
                }

                BaseRes res = (BaseRes) retBody;
                if (res != null) {
                    res.getStatus();

                }
            }

            @Override
            public void afterResponse(int what, int response, Object retBody, Bundle cmdContextInfo) {
                if (response == 0)
                {
                    BaseRes res = (BaseRes) retBody;
                    if (res != null) {
                        res.getStatus();

                    }
                }
            }
        };

        HashMap<String, Object> params = null;

        return mRPCClient.runPost("/workplan/delete", params, info, BaseRes.class, respListener);
    }
}
