/*
 * Fetches the index page's menu list and, for a chosen menu, its news list through GET calls on
 * the inherited mRPCClient. Each latest successful result is kept in a field that callers read
 * back through the two getters. The fields are written only inside afterResponse, so a getter
 * shows data from the last completed response, not from the request just made.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexLibMgr extends BaseMgr
{
    /**
     * Menu list from /index/menu/show; replaced only by a non-null list from a response with
     * result 0.
     */
    private List<BaseMenu> mIndexCache;
    private List<BaseNews> mIndexSubCache;

    public IndexLibMgr()
    {
        super("IndexLibMgr");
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
     * Never returns null: a null or empty cache is swapped for a fresh empty list, so callers can
     * iterate before any menu response has arrived. The returned list is the field itself, and
     * later responses replace it rather than fill it.
     */
    public List<BaseMenu> getIndexCacheData()
    {
        if (mIndexCache == null || mIndexCache.isEmpty())
        {
            mIndexCache = new ArrayList<BaseMenu>();
        }

        return mIndexCache;
    }
    
    /**
     * Unlike the menu getter, this returns null until the first successful news response.
     */
    public List<BaseNews> getIndexSubCacheData()
    {
        return mIndexSubCache;
    }

    public int getIndexMenuList()
    {
        HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int resultId, int result, Object retBody, Bundle cmdContextInfo)
            {
                // Only result 0 counts as success; on any other result, or a null body or list,
                // the previous cache is kept.
                if(result == 0)
                {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if(res != null)
                    {
                    	List<BaseMenu> mList = res.getList();
                        if(mList != null)
                        {
                            mIndexCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };

        // The menu request sends no query parameters.
        HashMap<String, Object> entity = null;
        return mRPCClient.runGet("/index/menu/show", entity, new TypeToken<ListRes<BaseMenu>>(){}.getType(), cb, null);
    }
    
    /**
     * menuId is the only parameter sent. Each successful call overwrites mIndexSubCache, so news
     * lists for different menus are not kept side by side.
     */
    public int getIndexList(final String menuId)
    {
        HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int resultId, int result, Object retBody, Bundle cmdContextInfo)
            {
                if(result == 0)
                {
                    ListRes<BaseNews> res = (ListRes<BaseNews>) retBody;
                    if(res != null)
                    {
                    	List<BaseNews> mList = res.getList();
                        if(mList != null)
                        {
                            mIndexSubCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };

        HashMap<String, Object> entity = new HashMap<String, Object>();
        entity.put("menuId", menuId);
        
        return mRPCClient.runGet("/index/news/show", entity, new TypeToken<ListRes<BaseNews>>(){}.getType(), cb, null);
    }

}
