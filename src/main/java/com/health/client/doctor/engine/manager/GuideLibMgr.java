/*
 * Fetches doctor guideline data with HTTP GET and keeps the latest successful result of each query
 * in its own in-memory list. The requests form a drill-down: getGuideMenuList loads menus,
 * getGuideList loads categories for a menuId, getGuideInfoList loads guideline entries for a code
 * and menuId pair, and requestSearchGuideList runs a keyword search. Each request method returns
 * at once with the value of mRPCClient.runGet. The matching cache field is written later, in the
 * listener's afterResponse, and only when result is 0. The getters only read those fields, so they
 * show data only after the relevant request has completed.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.BaseNews;
import com.health.core.domain.common.ListRes;
import com.health.doctor.domain.assistant.GuidelineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideLibMgr extends BaseMgr
{
    /**
     * Menu list from the last successful getGuideMenuList; the getter swaps in an empty list when
     * this is null or empty.
     */
    private List<BaseMenu> mGuideCache;
    private List<BaseNews> mGuideCategoryCache; // 指南分类表缓存
    private List<GuidelineInfo> mGuideSubCache; // 指南子表缓存

    private List<GuidelineInfo> mSearchGuideLineInfoCache; // 搜索的缓存

    public GuideLibMgr()
    {
        super("GuideLibMgr");
    }

    @Override
    public void init(Context context)
    {
        super.init(context);
    }

    @Override
    public void uninit()
    {
        super.uninit();
    }

    /**
     * Never returns null: a null or empty cache is replaced by a fresh empty ArrayList, which a
     * later successful getGuideMenuList then overwrites.
     */
    public List<BaseMenu> getGuideCacheData()
    {
        if (mGuideCache == null || mGuideCache.isEmpty())
        {
            mGuideCache = new ArrayList<BaseMenu>();
        }
        return mGuideCache;
    }

    /**
     * Returns the field as it stands, so callers get null until getGuideList has stored a non-null
     * list.
     */
    public List<BaseNews> getGuideCategoryCacheData()
    {
        if (mGuideCategoryCache == null || mGuideCategoryCache.isEmpty())
        {
            return mGuideCategoryCache;
        }
        else
        {
            return mGuideCategoryCache;
        }
    }

    /**
     * Works like the category getter: it stays null until getGuideInfoList has stored a list.
     */
    public List<GuidelineInfo> getGuideSubCacheData()
    {
        if (mGuideSubCache == null || mGuideSubCache.isEmpty())
        {
            return mGuideSubCache;
        }
        else
        {
            return mGuideSubCache;
        }
    }

    /**
     * Null until a search succeeds; a later search may also set it back to null if the response
     * list is null.
     */
    public List<GuidelineInfo> getSearchGuideLineInfoListCache()
    {
        if (mSearchGuideLineInfoCache == null || mSearchGuideLineInfoCache.isEmpty())
        {
            return mSearchGuideLineInfoCache;
        }
        else
        {
            return mSearchGuideLineInfoCache;
        }
    }

    public int getGuideMenuList()
    {
        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {

            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                // Only result 0 touches the cache; on any other result the previous menu list is
                // kept.
                if (result == 0)
                {
                    // The cast matches the TypeToken passed to runGet below, which describes how
                    // retBody is parsed.
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null)
                    {
                        List<BaseMenu> mList = res.getList();
                        // A null list leaves the earlier cache in place rather than clearing it.
                        if (mList != null)
                        {
                            mGuideCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };

        // The menu endpoint takes no query parameters, so null is passed.
        HashMap<String, Object> params = null;

        return mRPCClient.runGet("/guideline/menu/show", params, new TypeToken<ListRes<BaseMenu>>()
        {
        }.getType(), listener, null);
    }

    // 查询指南分类表
    public int getGuideList(String menuId)
    {
        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                // Replaces mGuideCategoryCache only on result 0 with a non-null list, so a failed
                // request leaves the previous categories visible.
                if (result == 0)
                {
                    ListRes<BaseNews> res = (ListRes<BaseNews>) retBody;
                    if (res != null)
                    {
                        List<BaseNews> mList = res.getList();
                        if (mList != null)
                        {
                            mGuideCategoryCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }

        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", menuId);
        return mRPCClient.runGet("/guideline/disease/show", params, new TypeToken<ListRes<BaseNews>>()
        {
        }.getType(), listener, null);
    }

    public int getGuideInfoList(String code, String menuId)
    {
        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                // On success stores the entries for this code and menuId pair; entries for any
                // earlier pair are discarded, since only one list is kept.
                if (result == 0)
                {
                    ListRes<GuidelineInfo> res = (ListRes<GuidelineInfo>) retBody;
                    if (res != null)
                    {
                        List<GuidelineInfo> mList = res.getList();
                        if (mList != null)
                        {
                            mGuideSubCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }

        };

        // Both keys are always sent, whatever their values.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("menuId", menuId);
        return mRPCClient.runGet("/guideline/news/show", params, new TypeToken<ListRes<GuidelineInfo>>()
        {
        }.getType(), listener, null);
    }

    /*
     * 搜索指南列表
     */
    public int requestSearchGuideList(String keyword, String dataType, String menuId, String code)
    {
        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                if (result == 0)
                {
                    ListRes<GuidelineInfo> res = (ListRes<GuidelineInfo>) retBody;
                    if (res != null)
                    {
                        List<GuidelineInfo> list = res.getList();
                        // Unlike the other listeners this assigns without a null check, so a
                        // response with a null list clears the previous search result.
                        mSearchGuideLineInfoCache = list;
                    }
                }
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        // The dataType argument is sent under the key dataSource.
        params.put("dataSource", dataType);
        // menuId and code are optional filters, each added only when non-null, so passing null for
        // both searches by keyword and dataSource alone.
        if (menuId != null)
        {
            params.put("menuId", menuId);
        }
        if (code != null)
        {
            params.put("code", code);
        }
        return mRPCClient.runGet("/guideline/search/show", params, new TypeToken<ListRes<GuidelineInfo>>()
        {
        }.getType(), listener, null);
    }

}
