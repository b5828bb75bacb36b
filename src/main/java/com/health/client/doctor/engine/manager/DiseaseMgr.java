/*
 * Keeps two in-memory lists filled from the server: disease menus and the disease articles under a
 * menu. Each request method puts one id into a query map and passes the URL, the map, a Gson
 * TypeToken type and a listener to mRPCClient.runGet, returning whatever runGet returns. When
 * afterResponse sees result 0 and a non-null list, it replaces the matching cache field. The
 * getters then read that field, so they hold server data only after a request has completed
 * successfully.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.dao.HealthNewsDao;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.BaseNews;
import com.health.core.domain.common.ListRes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiseaseMgr extends BaseMgr {

    public static final int MAX_REQUEST_COUNT = 20;

    /** 疾病菜单缓存 */
    private List<BaseMenu> mDiseaseCache = null;
    /** 疾病列表缓存 */
    private List<BaseNews> mBaseNewsCache = null;

    public DiseaseMgr() {
        super("DiseaseMgr");
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * 反初始化
     */
    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * 获取疾病菜单内容
     *
     * @return
     */
    public List<BaseMenu> getDiseaseData() {
        // Both branches of the conditional give the same field. The result is null until
        // getDiseaseMenuList succeeds, then the last non-null list the server sent, which may be
        // empty.
        return ((null == mDiseaseCache) || mDiseaseCache.isEmpty()) ? mDiseaseCache : mDiseaseCache;
    }

    /**
     * 获取疾病列表，缓存为空时返回新的空列表
     *
     * @return
     */
    public List<BaseNews> getBaseNewsCache() {
        // A missing or empty cache is swapped for a fresh ArrayList stored in the field, so this
        // getter returns a non-null list on both paths. A later successful getDiseaseList assigns
        // a new list rather than filling this one, so callers should re-read after each request.
        if (null == mBaseNewsCache || mBaseNewsCache.isEmpty()) {
            mBaseNewsCache = new ArrayList<BaseNews>();
            return mBaseNewsCache;
        }
        return mBaseNewsCache;
    }

    /**
     * 获取列表中一条数据
     *
     * @param pos
     *            位置
     * @return
     */
    public BaseMenu getmHealthNewsCacheByPos(int pos) {
        // Bounds check: with three cached menus, pos 3 or -1 gives null. So does any pos before
        // the menu cache has been loaded.
        if (null != mDiseaseCache && pos >= 0 && pos < mDiseaseCache.size()) {
            return mDiseaseCache.get(pos);
        }
        return null;
    }

    /**
     * 删除数据表
     */
    public void deleteAll() {
        // Clears the table through the HealthNewsDao singleton; both in-memory caches keep their
        // contents.
        HealthNewsDao.getInstance().deleteAll();
    }

    /**
     * 获取疾病菜单列表
     * <p/>
     * <p>
     * 参数说明: pid 疾病菜单id
     */
    public int getDiseaseMenuList(String pid) {
        String url = "/disease/menu/show";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pid", pid);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                // Only result 0 updates the cache; any other result leaves the previous menu list
                // in place.
                if (result == 0) {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null) {
                        List<BaseMenu> mList = res.getList();
                        // 用返回的菜单替换缓存
                        if (null != mList) {
                            // The list from the response is stored by reference, not copied; a
                            // null list keeps the old cache.
                            mDiseaseCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };
        // The TypeToken keeps the generic type ListRes<BaseMenu> at runtime so the body can be
        // parsed into what afterResponse casts retBody to.
        Type type = new TypeToken<ListRes<BaseMenu>>() {
        }.getType();
        return mRPCClient.runGet(url, params, type, l, null);
    }

    /**
     * 获得疾病列表 *
     * <p>
     * 输入: menuId 疾病菜单Id <br>
     * 输出: 疾病列表 *
     */
    public int getDiseaseList(String menuId) {

        String url = "/disease/news/show";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", menuId);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<BaseNews> res = (ListRes<BaseNews>) retBody;
                    if (res != null) {
                        List<BaseNews> mList = res.getList();
                        // 用返回的列表替换缓存
                        if (null != mList) {
                            // The response list replaces the article cache by reference; a null
                            // list keeps whatever getBaseNewsCache last held.
                            mBaseNewsCache = mList;
                        }
                        Log.d("HealthNewsMgr", "mList:" + mList);
                    }
                }
            }
        };
        Type type = new TypeToken<ListRes<BaseNews>>() {
        }.getType();
        return mRPCClient.runGet(url, params, type, l, null);
    }
}
