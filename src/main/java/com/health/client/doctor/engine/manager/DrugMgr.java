/*
 * Fetches drug menus, and the news items under one menu, through the inherited RPC client, and
 * keeps the latest successful result of each in memory. Each request builds a listener whose
 * afterResponse stores the parsed list only when the status is OK and the list is non-null. A
 * failed response or a null list therefore keeps the previous cache. The getters return whatever
 * was stored last, which is null until the first successful response.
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

import java.util.HashMap;
import java.util.List;

public class DrugMgr extends BaseMgr{
	
	private List<BaseMenu> mDrugCache;
	private List<BaseNews> mDrugSubCache;
	
	public DrugMgr() {
		super("DrugMgr");
	}
	
	public void init(Context context) {
		super.init(context);
	}
	
	/**
	 * Both branches return the same field, so the result is null before any menu response and may
	 * be an empty list.
	 */
	public List<BaseMenu> getDrugCacheData() {
		if (mDrugCache != null && !mDrugCache.isEmpty()) {
			return mDrugCache;
		}
		return mDrugCache;
	}
	public List<BaseNews> getDrugListCache() {
		if (mDrugSubCache != null && !mDrugSubCache.isEmpty()) {
			return mDrugSubCache;
		}
		return mDrugSubCache;
	}
	public void uninit() {
		super.uninit();
	}
	
	public int getDrugMenuList() {
		HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
			@Override
			public void onResponse(int cookie, int status, Object fetchResult) {
			}

			@Override
			public void afterResponse(int cookie, int status,
					Object fetchResult, Bundle cmdContextInfo) {
				if (status == ErrorCode.OK) {
					@SuppressWarnings("unchecked")
					ListRes<BaseMenu> res = (ListRes<BaseMenu>) fetchResult;
					if (res != null) {
						List<BaseMenu> mList = res.getList();
						if (mList != null) {
							mDrugCache = mList;
						}
						Log.d("DrugMgr", "mList:" + mList);
					}
				}
			}
		};
		HashMap<String, Object> params = null;

		// Sends no parameters. The TypeToken tells the client to parse the body as a ListRes of
		// BaseMenu, and the method returns whatever runGet returns.
		return mRPCClient.runGet("/drug/menu/show", params, new TypeToken<ListRes<BaseMenu>>(){}.getType(), l, null);
	}
	public int getDrugSubList(String menuId) {
		HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
			@Override
			public void onResponse(int cookie, int status, Object fetchResult) {
			}

			@Override
			public void afterResponse(int cookie, int status,
					Object fetchResult, Bundle cmdContextInfo) {
				if (status == ErrorCode.OK) {
					@SuppressWarnings("unchecked")
					ListRes<BaseNews> res = (ListRes<BaseNews>) fetchResult;
					if (res != null) {
						List<BaseNews> mList = res.getList();
						if (mList != null) {
							mDrugSubCache = mList;
						}
						Log.d("DrugMgr", "mList:" + mList);
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The menu is chosen by this query parameter. The result replaces mDrugSubCache whichever
		// menu was asked for, so only the latest menu's items are kept.
		params.put("menuId", menuId);
		
		return mRPCClient.runGet("/drug/news/show", params, new TypeToken<ListRes<BaseNews>>(){}.getType(), l, null);
	}
}
