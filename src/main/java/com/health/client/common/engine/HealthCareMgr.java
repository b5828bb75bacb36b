/*
 * Fetches and updates the health-care plan of BaseConfig's patient: a category menu tree, the
 * content tree of one category, and a POST that saves a category's entries. The menu and content
 * replies are stored by afterResponse on result 0. The lookups search those trees depth-first
 * through their sublists. These requests do not clear the stored tree first, so getters keep the
 * previous reply until a new one arrives.
 */
package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.antiAging.HealthCareInfo;
import com.health.core.domain.common.BaseCategory;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListParam;
import com.health.core.domain.common.ListRes;

import java.util.HashMap;
import java.util.List;

/**
 * @class HealthCareMgr 保健方案：分类菜单、某分类的内容、修改内容。
 *
 * The patient is BaseConfig's patient. Replies are kept here and posted to the screens under the
 * same path.
 */
public class HealthCareMgr extends BaseMgr {

    private List<BaseMenu> mMenuList = null;
    private List<BaseCategory<HealthCareInfo>> mHealthCareList = null;

    public HealthCareMgr() {
        super("HealthCareMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    public List<BaseMenu> getMenuList() {
        return mMenuList;
    }

    public List<BaseCategory<HealthCareInfo>> getHealthCareList() {
        return mHealthCareList;
    }

    /**
     * 菜单中 id 为 pid 的一项的名称；顶层分类（无父菜单）为 null
     */
    public String getParentMenun(String pid) {
        // Example: with a top item "1" whose sublist holds item "3", getParentMenun("3") returns
        // the name of item "3" itself; an empty pid or no menu yet gives null.
        BaseMenu menu = findMenu(mMenuList, pid);
        return menu == null ? null : menu.getName();
    }

    /**
     * Depth-first: each item is checked before its sublist and the first match in that order wins,
     * so with a duplicated id the first one reached is returned; null items are skipped.
     */
    private BaseMenu findMenu(List<BaseMenu> list, String id) {
        if (list == null || TextUtils.isEmpty(id)) {
            return null;
        }
        for (BaseMenu menu : list) {
            if (menu == null) {
                continue;
            }
            if (id.equals(menu.getId())) {
                return menu;
            }
            BaseMenu sub = findMenu(menu.getSublist(), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /**
     * 当前内容里 id 为给定值的分类（含子分类），没有时为 null
     */
    public BaseCategory<HealthCareInfo> getListById(long id) {
        // The numeric id is compared as text, e.g. 12 matches a category whose id is "12"; with no
        // content stored this gives null.
        return findCategory(mHealthCareList, String.valueOf(id));
    }

    private BaseCategory<HealthCareInfo> findCategory(List<BaseCategory<HealthCareInfo>> list, String id) {
        if (list == null) {
            return null;
        }
        for (BaseCategory<HealthCareInfo> category : list) {
            if (category == null) {
                continue;
            }
            // Called on id, so a category whose own id is null simply does not match.
            if (id.equals(category.getId())) {
                return category;
            }
            BaseCategory<HealthCareInfo> sub = findCategory(category.getSublist(), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /**
     * 患者是否已有保健方案
     */
    public int requestHealthCareExist() {
        // No listener is passed, so this manager stores nothing from the reply.
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_INFO_GET, patientParams(null),
                new TypeToken<InfoRes<HealthCareInfo>>() {
                }.getType(), null, null);
    }

    /**
     * 保健方案的分类菜单
     */
    public int requestHealthCareCategory() {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null) {
                        // The previous menu stays until a successful reply replaces it; a failure
                        // keeps it.
                        mMenuList = res.getList();
                    }
                }
            }
        };
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET, patientParams(null),
                new TypeToken<ListRes<BaseMenu>>() {
                }.getType(), l, null);
    }

    /**
     * 某一分类的保健内容
     */
    public int requestHealthCareList(String categoryId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<BaseCategory<HealthCareInfo>> res = (ListRes<BaseCategory<HealthCareInfo>>) retBody;
                    if (res != null) {
                        // Holds the content of whichever category's reply was stored last;
                        // getListById searches only this tree.
                        mHealthCareList = res.getList();
                    }
                }
            }
        };
        HashMap<String, Object> params = patientParams(null);
        // The category id goes alongside the patient's userId, when there is one.
        params.put("categoryId", categoryId);
        return mRPCClient.runGet(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW, params,
                new TypeToken<ListRes<BaseCategory<HealthCareInfo>>>() {
                }.getType(), l, null);
    }

    /**
     * 修改保健内容：一个分类的全部条目（各带 categoryId 与 content）。界面收到回复后重新拉取。
     */
    public int updateHealthCare(ListParam<HealthCareInfo> param) {
        // Passes no listener, so nothing from the reply is kept here; the reply is read as a plain
        // BaseRes.
        return mRPCClient.runPost(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_UPDATE, patientParams(null), param,
                BaseRes.class, null);
    }
}
