/*
 * Loads organization menus, the organization list for a chosen menu, and the area list through GET
 * requests on the inherited mRPCClient. Menu and organization results are cached in two fields
 * that are read back through getters. Only a result of 0 with a non-null list replaces a cache.
 * Area results are logged and not kept.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;
import com.health.doctor.domain.assistant.OrganizationInfo;
import com.health.doctor.domain.common.AreaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizationMgr extends BaseMgr
{
	/**
	 * Organization menus; getOrganizationCacheData replaces a null or empty value with a new empty
	 * list, so it never returns null.
	 */
	private List<BaseMenu> mOrganizationCache;
	private List<OrganizationInfo> mOrganizationListCache;

	public OrganizationMgr()
	{
		super("OrganizationMgr");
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

	public List<BaseMenu> getOrganizationCacheData()
	{
		if (mOrganizationCache == null || mOrganizationCache.isEmpty())
		{
			mOrganizationCache = new ArrayList<BaseMenu>();
		}

		return mOrganizationCache;
	}

	/**
	 * Returns null until an organization list response arrives with result 0 and a non-null list.
	 */
	public List<OrganizationInfo> getOrganizationSubCacheData()
	{
		return mOrganizationListCache;
	}

	public int getOrganizationMenuList()
	{
		HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
		{
			@Override
			public void onResponse(int requestId, int result, Object retBody)
			{

			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterResponse(int resultId, int result, Object retBody,
					Bundle cmdContextInfo)
			{
				// Any other result, or a null body or list, keeps the previous cache.
				if (result == 0)
				{
					ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
					if (res != null)
					{
						List<BaseMenu> mList = res.getList();
						if (mList != null)
						{
							mOrganizationCache = mList;
						}
						Log.d("OrganizationMgr", "mList:" + mList);
					}
				}
			}
		};

		// The menu request carries no parameters.
		HashMap<String, Object> entity = null;
		int runGet = mRPCClient.runGet("/organization/menu/show", entity,
				new TypeToken<ListRes<BaseMenu>>()
				{
				}.getType(), cb, null);
		return runGet;
	}

	/**
	 * Each successful call overwrites mOrganizationListCache, so lists for different menus are not
	 * kept side by side.
	 */
	public int getOrganizationList(final String menuId)
	{
		HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
		{
			@Override
			public void onResponse(int requestId, int result, Object retBody)
			{

			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterResponse(int resultId, int result, Object retBody,
					Bundle cmdContextInfo)
			{
				if (result == 0)
				{
					ListRes<OrganizationInfo> res = (ListRes<OrganizationInfo>) retBody;
					if (res != null)
					{
						List<OrganizationInfo> mList = res.getList();
						if (mList != null)
						{
							mOrganizationListCache = mList;
						}
						Log.d("OrganizationMgr", "mList:" + mList);
					}
				}
			}
		};

		HashMap<String, Object> entity = new HashMap<String, Object>();
		entity.put("menuId", menuId);
		// The area code is a fixed value sent with every organization list request, whatever
		// getAreaList returns.
		entity.put("areaCode", "330100");
		int runGet = mRPCClient.runGet("/organization/show", entity,
				new TypeToken<ListRes<OrganizationInfo>>()
				{
				}.getType(), cb, null);
		return runGet;
	}

	/**
	 * The area list is requested with an empty parameter map and is only logged on success.
	 * Nothing is cached, so callers get nothing from this method except the value runGet returns.
	 */
	public int getAreaList()
	{
		HttpCommand.OnResponseListener cb = new HttpCommand.OnResponseListener()
		{
			@Override
			public void onResponse(int requestId, int result, Object retBody)
			{

			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterResponse(int resultId, int result, Object retBody,
					Bundle cmdContextInfo)
			{
				if (result == 0)
				{
					ListRes<AreaInfo> res = (ListRes<AreaInfo>) retBody;
					if (res != null)
					{
						List<AreaInfo> mList = res.getList();
						Log.d("OrganizationMgr", "城市列表:" + mList);
					}
				}
			}
		};

		HashMap<String, Object> entity = new HashMap<String, Object>();
		int runGet = mRPCClient.runGet("/organization/area/show", entity,
				new TypeToken<ListRes<AreaInfo>>()
				{
				}.getType(), cb, null);
		return runGet;
	}
}
