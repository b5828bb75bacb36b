/*
 * Loads health news and news menus over HTTP and holds them in memory, using HealthNewsDao as a
 * local store for the news list. requestHealthNews and getNewsList both write the same
 * mHealthNewsCache, so getHealthNews and getHealthNewsCacheByPos see whichever of them finished
 * last. A successful refresh is written to the DAO in onResponse and to memory in afterResponse;
 * paged loads only touch memory. getHealthNews falls back to HealthNewsDao.queryNewsList when the
 * memory list is null or empty.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.dao.HealthNewsDao;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.news.NewsInfo;

import java.util.HashMap;
import java.util.List;

public class HealthNewsMgr extends BaseMgr
{
    /**
     * Written into the response bundle under the key "count" after every requestHealthNews
     * response, whether or not it succeeded.
     */
    public static final int MAX_REQUEST_COUNT = 20;

    /**
     * Shared by requestHealthNews, getNewsList and getHealthNews: a refresh or a menu query
     * replaces it, and a paged load appends to it.
     */
    private List<NewsInfo> mHealthNewsCache = null;

    List<BaseMenu> mMenuListCache = null;
    List<String> mMenuNewsTab = null;

    public HealthNewsMgr()
    {
        super("HealthNewsMgr");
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

    public List<NewsInfo> getHealthNews()
    {
        // An empty list counts as missing, so it queries the DAO again on every call while the
        // cache is empty.
        if (mHealthNewsCache == null || mHealthNewsCache.isEmpty())
        {
            mHealthNewsCache = HealthNewsDao.getInstance().queryNewsList();
        }

        return mHealthNewsCache;
    }

    public List<BaseMenu> getHealthMenuList()
    {
        if (mMenuListCache == null || mMenuListCache.isEmpty())
        {
            return mMenuListCache;
        }
        else
        {
            return mMenuListCache;
        }
    }

    public NewsInfo getHealthNewsCacheByPos(int pos)
    {
        // Returns null instead of throwing for a negative or too-large pos or when nothing is
        // cached; with 3 cached items, pos 2 gives the last item and pos 3 gives null.
        if (mHealthNewsCache != null && pos >= 0 && pos < mHealthNewsCache.size())
        {
            return mHealthNewsCache.get(pos);
        }

        return null;
    }

    public List<String> getHealthNewsTabData()
    {
        // Unlike the other getters, an empty tab list is returned as null, so callers only need a
        // null check.
        if (mMenuNewsTab == null || mMenuNewsTab.isEmpty())
        {
            return null;
        }
        else
        {
            return mMenuNewsTab;
        }
    }

    public void deleteAll()
    {
        // Clears only the DAO; mHealthNewsCache keeps its items until a later request replaces it.
        HealthNewsDao.getInstance().deleteAll();
    }

    public int requestHealthNews(long start, final boolean refresh)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startIndex", start);

        // forward is 1 for a refresh and 0 for loading more, and is sent alongside startIndex.
        if (refresh)
        {
            params.put("forward", 1);
        }
        else
        {
            params.put("forward", 0);
        }

        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {

            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {
                // Only successful refreshes are persisted, so the DAO holds the latest refreshed
                // page and never the pages appended after it.
                if (result == 0 && refresh)
                {
                    ListRes<NewsInfo> res = (ListRes<NewsInfo>) retBody;
                    if (res != null)
                    {
                        HealthNewsDao.getInstance().insert(res.getList());
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                if (result == 0)
                {
                    ListRes<NewsInfo> res = (ListRes<NewsInfo>) retBody;
                    if (res != null)
                    {
                        List<NewsInfo> list = res.getList();
                        // A refresh replaces the memory list; a paged load appends to it, or takes
                        // the list as it is when nothing was cached yet.
                        if (refresh)
                        {
                            mHealthNewsCache = list;
                        }
                        else if (mHealthNewsCache == null)
                        {
                            mHealthNewsCache = list;
                        }
                        else
                        {
                            // addAll changes the list object already held, which may be the one
                            // earlier returned by getHealthNews or read from the DAO.
                            mHealthNewsCache.addAll(list);
                        }
                    }
                }

                cmdContextInfo.putInt("count", MAX_REQUEST_COUNT);
            }
        };

        return mRPCClient.runGet("/news/show", params, new TypeToken<ListRes<NewsInfo>>()
        {
        }.getType(), listener, null);
    }

    public int getNewsMenuList()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpCommand.OnResponseListener listener = new HttpCommand.OnResponseListener()
        {

            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {
                if (result == 0)
                {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null)
                    {
                        res.getList();
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo)
            {
                if (result == 0)
                {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null)
                    {
                        List<BaseMenu> mList = res.getList();
                        for (int i = 0; i < mList.size(); i++)
                        {
                            mList.get(i).getSublist();
                        }

                        // Replaces the menu list that getHealthMenuList returns.
                        mMenuListCache = mList;
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };
        return mRPCClient.runGet("/news/menu/show", params, new TypeToken<ListRes<BaseMenu>>()
        {
        }.getType(), listener, null);
    }

    public int getNewsList(String menuId)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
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
                    ListRes<NewsInfo> res = (ListRes<NewsInfo>) retBody;
                    if (res != null)
                    {
                        List<NewsInfo> mList = res.getList();
                        // Replaces the shared news cache with this menu's items, even when the
                        // list is null, so positions passed to getHealthNewsCacheByPos then refer
                        // to this menu's list.
                        mHealthNewsCache = mList;
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };
        // menuId is the only parameter; unlike requestHealthNews, no startIndex or forward is
        // sent.
        params.put("menuId", menuId);
        return mRPCClient.runGet("/news/show", params, new TypeToken<ListRes<NewsInfo>>()
        {
        }.getType(), listener, null);
    }
}
