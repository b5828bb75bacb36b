/*
 * Manages doctor-side message data: a lazily loaded MessageInfo list from MsgDao, and an in-memory
 * IM conversation list. That list is paged in from IMMessageDao and extended with server history.
 * getIMMessageListFromDB and the history response both add to mIMMessageList at the front or the
 * back, and the history response also stores fetched messages in IMMessageDao. deleteAll clears
 * both DAOs but leaves the in-memory lists as they are.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.bean.MessageInfo;
import com.health.client.doctor.engine.dao.IMMessageDao;
import com.health.client.doctor.engine.dao.MsgDao;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.im.IMMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MsgMgr extends BaseMgr
{
    private List<MessageInfo> mMsgCache;
    private List<IMMessageInfo> mIMMessageList;

    public MsgMgr()
    {
        super("MsgMgr");
        
        mMsgCache = null;
        // Starts as an empty list, so getIMMessageList does not return null before the first load.
        mIMMessageList = new ArrayList<IMMessageInfo>();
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
     * Queries MsgDao whenever the cache is null or empty, so an empty table is re-queried on each
     * call; a non-empty result is cached and reused.
     */
    public List<MessageInfo> getMsgList()
    {
        if (mMsgCache == null || mMsgCache.isEmpty())
        {
            mMsgCache = MsgDao.Instance().queryMsgList();
        }

        return mMsgCache;
    }
    
    /**
     * Returns a new list without the entries whose classname equals "RC:ReadNtf", keeping the
     * others in order; null input gives null.
     */
    public List<IMMessageInfo> filterList(List<IMMessageInfo> list)
    {
    	if(list == null)
    		return null;
    	
    	List<IMMessageInfo> filteredList = new ArrayList<IMMessageInfo>();
    	for (IMMessageInfo imMessageInfo : list) {
    		if(!imMessageInfo.getClassname().equals("RC:ReadNtf"))
    		{
    			filteredList.add(imMessageInfo);
    		}
		}
    	return filteredList;
    }
    
    public List<IMMessageInfo> getIMMessageList()
    {
        return mIMMessageList;
    }
    
    /**
     * Pages conversation history for targetId from the database, reversing each page before use.
     * start 0 replaces the whole in-memory list with that page, and the same list object is both
     * cached and returned. Any other start inserts the page at the front. For example, loading
     * start 0 and then start 20, both with count 20, leaves the second page ahead of the first.
     */
    public List<IMMessageInfo> getIMMessageListFromDB(String targetId, int start, int count)
    {
        List<IMMessageInfo> list = IMMessageDao.getInstance().queryMsgList(targetId, start, count);
        Collections.reverse(list);
        if (start == 0)
        {
            mIMMessageList = list;
        }
        else
        {
            mIMMessageList.addAll(0, list);
        }
        return list;
    }
    
    public void deleteAll()
    {
        MsgDao.Instance().deleteAll();
        IMMessageDao.getInstance().deleteAll();
    }
    
    /**
     * Requests server history for an IM user. startTime is sent only when non-null, and forward
     * decides where the results are merged.
     */
    public int getIMHistoryMessage(String userId, String startTime, final int forward)
    {
        HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {
                if (result == 0)
                {

                    ListRes<IMMessageInfo> res = (ListRes<IMMessageInfo>) retBody;
                    if (res != null)
                    {
                        List<IMMessageInfo> list = res.getList();
                        // Every successful page is written to IMMessageDao, so later
                        // getIMMessageListFromDB calls can read it.
                        IMMessageDao.getInstance().insert(list);
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int resultId, int result, Object retBody, Bundle cmdContextInfo)
            {
                if (result == 0)
                {
                    ListRes<IMMessageInfo> res = (ListRes<IMMessageInfo>) retBody;
                    if (res != null)
                    {
                        List<IMMessageInfo> list = res.getList();
                        if (list != null && list.size() > 0)
                        {
                            // A forward 0 page is reversed and prepended, like database pages, and
                            // a forward 1 page is appended as received. Any other value leaves the
                            // in-memory list unchanged.
                            if (forward == 0)
                            {
                                Collections.reverse(list);
                                mIMMessageList.addAll(0, list);
                            }
                            else if (forward == 1)
                            {
                                mIMMessageList.addAll(list);
                            }
                        }
                    }
                }
            }
        };

        HashMap<String, Object> entity = new HashMap<String, Object>();
        if(startTime != null)
        {
        	entity.put("startTime", startTime);
        }
        entity.put("forward", forward);
        entity.put("imUserId", userId);
        int runGet = mRPCClient.runGet("/im/history/show", entity, new TypeToken<ListRes<IMMessageInfo>>()
        {
        }.getType(), cb, null);

        return runGet;
    }

}
