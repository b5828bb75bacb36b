/*
 * Fetches a patient's health archive over GET: the newest summary, named sections, the specialty
 * menu, the records under one menu item, the latest record of a menu and the abnormal history.
 * Each request method builds a listener, often clears the field it fills, and returns runGet's
 * request id. On result 0 the afterResponse callback stores the reply, so getters give null until
 * then. The summary is kept per patient id and sections per API path. The specialty menu is kept
 * in memory with the patient it belongs to, and in a local table through HealthArchivesTitleDao.
 */
package com.health.client.common.engine;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.client.common.healthrecord.dao.HealthArchivesTitleDao;
import com.health.client.common.utils.CommonAPI;
import com.health.core.domain.archives.ArchivesInfo;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.RecordSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @class HealthArchivesMgr 健康档案：档案概要、各档案分节、专科菜单、按菜单的记录。
 *
 * The patient is the one in BaseConfig (set by the screen that opened the archive) unless a
 * request names it. Replies are kept here and posted to the screens under the same path.
 */
public class HealthArchivesMgr extends BaseMgr {

    /**
     * Keyed by the patient id captured when the request was made, so each summary stays with the
     * patient it was asked for.
     */
    private HashMap<String, ArchivesInfo> mArchivesInfo = new HashMap<String, ArchivesInfo>();
    /**
     * Keyed by the API path that is also the request path; no patient is part of the key, so a
     * section fetched for one patient replaces that of another.
     */
    private HashMap<String, LinkedHashMap<String, String>> mSections = new HashMap<String, LinkedHashMap<String, String>>();
    private List<BaseMenu> mSpecialMenuList = null;
    /**
     * Patient the in-memory menu belongs to; while it is null no menu reply has been stored, and
     * getSpecialMenuList does not compare patients.
     */
    private String mSpecialMenuPatientId = null;
    private List<RecordSet> mMenuRecordList = null;
    private RecordSet mLastImageRecord = null;
    private List<RecordSet> mAbnormalList = null;

    public HealthArchivesMgr() {
        super("HealthArchivesMgr");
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
     * 当前患者（BaseConfig）的档案概要（健康小结与完整度），没有时为 null
     */
    public ArchivesInfo getArchivesInfo() {
        // Reads the patient id at call time; after BaseConfig switches patient this gives that
        // patient's summary or null, not the one shown before.
        return mArchivesInfo.get(BaseEngine.singleton().getBaseConfig().getPatientId());
    }

    /**
     * 某一档案分节（按接口路径）的内容：名称 → 值，按服务器给出的顺序
     */
    public LinkedHashMap<String, String> getSection(String path) {
        return mSections.get(path);
    }

    /**
     * 专科档案菜单（patientId 为 null 时取 BaseConfig 的患者）；内存里没有时读本地缓存
     */
    public List<BaseMenu> getSpecialMenuList(String patientId) {
        if (patientId == null) {
            patientId = BaseEngine.singleton().getBaseConfig().getPatientId();
        }
        // A menu held for another patient is not returned: stored for p1 and asked for p2 gives
        // null. Only null is replaced by BaseConfig's patient, so "" is compared as given.
        if (mSpecialMenuPatientId != null && !mSpecialMenuPatientId.equals(patientId)) {
            return null;
        }
        // Falls back to the table only while nothing is in memory; an empty table leaves the field
        // null, so the next call queries it again.
        if (mSpecialMenuList == null) {
            List<BaseMenu> list = HealthArchivesTitleDao.getInstance().queryList();
            if (list != null && list.size() > 0) {
                mSpecialMenuList = list;
            }
        }
        return mSpecialMenuList;
    }

    public List<RecordSet> getMenuRecordList() {
        return mMenuRecordList;
    }

    public RecordSet getLastImageRecord() {
        return mLastImageRecord;
    }

    public List<RecordSet> getAbnormalList() {
        return mAbnormalList;
    }

    /**
     * 患者最新的档案概要
     */
    public int requestHealthArchivesInfoNewst() {
        // Captured before sending, so the reply is stored under this id even if BaseConfig's
        // patient changes while the request is in flight.
        final String patientId = BaseEngine.singleton().getBaseConfig().getPatientId();
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    InfoRes<ArchivesInfo> res = (InfoRes<ArchivesInfo>) retBody;
                    if (res != null) {
                        // A null info is stored too, so getArchivesInfo gives null for this
                        // patient after such a reply.
                        mArchivesInfo.put(patientId, res.getInfo());
                    }
                }
            }
        };
        return mRPCClient.runGet(CommonAPI.API_HEALTH_ARCHIVES_INFO_NEWEST_GET, patientParams(patientId),
                new TypeToken<InfoRes<ArchivesInfo>>() {
                }.getType(), l, null);
    }

    /**
     * 一个档案分节（个人信息、健康状况、生活习惯、月经史、生育史、家族史、健康小结）。
     * 回复的 info 是 名称 → 值 的有序表，存在 getSection(path)。
     */
    public int requestSection(final String path, String patientId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    InfoRes<LinkedHashMap<String, String>> res = (InfoRes<LinkedHashMap<String, String>>) retBody;
                    if (res != null) {
                        mSections.put(path, res.getInfo());
                    }
                }
            }
        };
        // Cleared first so getSection(path) gives null until this reply arrives; a failed reply
        // leaves it null.
        mSections.remove(path);
        return mRPCClient.runGet(path, patientParams(patientId),
                new TypeToken<InfoRes<LinkedHashMap<String, String>>>() {
                }.getType(), l, null);
    }

    /**
     * 异常指标历史
     */
    public int requestAbnormalHistory(String patientId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                    if (res != null) {
                        mAbnormalList = res.getList();
                    }
                }
            }
        };
        // Reset before sending; it stays null when the reply fails.
        mAbnormalList = null;
        return mRPCClient.runGet(CommonAPI.API_HEALTH_ARCHIVES_ABNORMAL_HISTORY_SHOW, patientParams(patientId),
                new TypeToken<ListRes<RecordSet>>() {
                }.getType(), l, null);
    }

    /**
     * 专科档案菜单，成功后写入本地缓存
     */
    public int requestSpecialMenu(String patientId) {
        // Null means BaseConfig's patient, matching what patientParams sends for null.
        final String menuPatientId = patientId != null ? patientId
                : BaseEngine.singleton().getBaseConfig().getPatientId();
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
                if (processResult == 0) {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null && res.getList() != null) {
                        // The table is replaced only when the reply has a list, by deleting every
                        // row and then inserting the new ones; a null list leaves the old rows.
                        HealthArchivesTitleDao.getInstance().deleteAll();
                        HealthArchivesTitleDao.getInstance().insertList(res.getList());
                        mSpecialMenuPatientId = menuPatientId;
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null) {
                        // Set from any stored reply, even one with a null list, and marked with
                        // the patient so getSpecialMenuList can tell patients apart.
                        mSpecialMenuList = res.getList();
                        mSpecialMenuPatientId = menuPatientId;
                    }
                }
            }
        };
        return mRPCClient.runGet(CommonAPI.API_HEALTH_ARCHIVES_SPECIAL_SUMMA_SHOW, patientParams(patientId),
                new TypeToken<ListRes<BaseMenu>>() {
                }.getType(), l, null);
    }

    /**
     * 某一专科菜单下的全部记录
     */
    public int requestRecordByMenu(String menuId, String patientId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<RecordSet> res = (ListRes<RecordSet>) retBody;
                    if (res != null) {
                        mMenuRecordList = res.getList();
                    }
                }
            }
        };
        // Cleared before sending so the getter does not give another menu's records while this one
        // loads; replies are not matched to menuId, so with two requests out the one that arrives
        // last is kept.
        mMenuRecordList = null;
        HashMap<String, Object> params = patientParams(patientId);
        params.put("menuId", menuId);
        return mRPCClient.runGet(CommonAPI.API_HEALTH_ARCHIVES_RECORD_SHOW_BY_MENU, params,
                new TypeToken<ListRes<RecordSet>>() {
                }.getType(), l, null);
    }

    /**
     * 某一专科菜单下最近一次的记录（含影像）
     */
    public int requestLastImageRecordByMenu(String menuId, String patientId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    InfoRes<RecordSet> res = (InfoRes<RecordSet>) retBody;
                    if (res != null) {
                        mLastImageRecord = res.getInfo();
                    }
                }
            }
        };
        // As with the menu records: null until the reply is stored, and still null after a
        // failure.
        mLastImageRecord = null;
        HashMap<String, Object> params = patientParams(patientId);
        params.put("menuId", menuId);
        return mRPCClient.runGet(CommonAPI.API_HEALTH_ARCHIVES_IMAGE_RECORD_LAST_SHOW_BY_MENU, params,
                new TypeToken<InfoRes<RecordSet>>() {
                }.getType(), l, null);
    }
}
