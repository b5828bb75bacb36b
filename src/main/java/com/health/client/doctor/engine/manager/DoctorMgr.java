/*
 * Holds doctor-related lists in memory and sends the server requests that fill them or act on a
 * patient's signing state. Methods that send a request build a listener whose afterResponse acts
 * only when result is 0, build a query map or body and a Gson type, then return the value of
 * mRPCClient.runGet or runPost. Successful list responses are copied into fresh ArrayLists in the
 * fields, and each getter turns both a null and an empty field into null. mDoctorCache maps an int
 * type to a doctor list and is read by getDoctorList and getDoctorInfo. Signing state lives in
 * PTEngine's config, and group details are pushed into RongIM's group cache.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.consult.ConsultInfo;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.consult.ConsultReminderInfo;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMGroupInfo;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.sign.SignParam;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.FamousDoctorInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoctorMgr extends BaseMgr {

    public static final int MAX_REQUEST_COUNT = 20;
    /**
     * Int type values of this kind are what getDoctorList, getDoctorInfo and clearDoctorCache use
     * as keys into mDoctorCache.
     */
    public static final int TYPE_NORMAL = 0;        // 普通
    public static final int TYPE_SEARCH = 1;        // 搜索
    public static final int TYPE_PATIENT_APPLY = 2; // 患者申请
    public static final int TYPE_DOCTOR_APPLY = 3;  // 医生申请
    public static final int TYPE_SIGNED = 4;        // 已签约医生

    /**
     * Doctor lists keyed by type. The map is null at first and again after deleteAll, so every
     * reader checks for null before using it.
     */
    private HashMap<Integer, List<DoctorInfo>> mDoctorCache;
    /**
     * Each of these list fields is replaced by a new copy on a successful response and read
     * through a getter that reports both missing and empty as null.
     */
    private List<BaseMenu> mListResList;
    private List<FamousDoctorInfo> mFamousDoctorInfos;
    private List<ConsultPipe> mPipeList;
    private List<DoctorInfo> mExpertInfos;
    private List<DoctorInfo> mAssistantInfos;

    public DoctorMgr() {
        super("DoctorMgr");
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
     * Clears the map and then drops it, so getDoctorList and getDoctorInfo return null for every
     * type afterwards. The menu, famous doctor, pipe, expert and assistant lists are not touched.
     */
    public void deleteAll() {
        if (null != mDoctorCache) {
            mDoctorCache.clear();
            mDoctorCache = null;
        }
    }

    /**
     * 获取名医堂菜单列表
     *
     * @return
     */
    public List<BaseMenu> getListResList() {
        // Callers cannot tell "never loaded" from "loaded but empty"; they should test for null,
        // not isEmpty.
        return (null == mListResList || mListResList.size() <= 0) ? null : mListResList;
    }

    public List<FamousDoctorInfo> getFamousDoctorInfo() {
        return (null == mFamousDoctorInfos || mFamousDoctorInfos.size() <= 0) ? null : mFamousDoctorInfos;
    }

    public List<ConsultPipe> getPipeList() {
        return (null == mPipeList || mPipeList.size() <= 0) ? null : mPipeList;
    }

    public List<DoctorInfo> getExpertInfoList(){
        return (null == mExpertInfos || mExpertInfos.size() <= 0) ? null : mExpertInfos;
    }

    public List<DoctorInfo> getAssistantInfoList(){
        return (null == mAssistantInfos || mAssistantInfos.size() <= 0) ? null : mAssistantInfos;
    }

    public List<DoctorInfo> getDoctorList(int type) {
        // containsKey guards the lookup: an absent type gives null, and a type mapped to a null
        // list also gives null.
        if (null != mDoctorCache && mDoctorCache.containsKey(type)) {
            return mDoctorCache.get(type);
        }
        return null;
    }

    public DoctorInfo getDoctorInfo(int type, long did) {
        // Returns early when no map exists; otherwise the list for the type, possibly null, goes
        // to the private overload.
        if (null == mDoctorCache) {
            return null;
        }
        return getDoctorInfo(did, getDoctorList(type));
    }

    /**
     * Linear scan that parses each item's string doctor id and compares it with did. Null items
     * and null ids are skipped, and the first match wins if ids repeat. For example, did 42
     * matches an id of "42" and also "042", since both parse to 42. Long.parseLong throws
     * NumberFormatException if an id is not a whole number.
     */
    private DoctorInfo getDoctorInfo(long did, List<DoctorInfo> list) {
        if (null != list && !list.isEmpty()) {
            DoctorInfo item;
            for (Iterator<DoctorInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                if (null != item && null != item.getDoctorId()) {
                    if (Long.parseLong(item.getDoctorId()) == did) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public IMUserInfo getImDoctorInfo() {
        // Reads the IM doctor from the PTEngine config, not from any field of this manager.
        return PTEngine.singleton().getConfig().getIMDoctorInfo();
    }

    public void clearDoctorCache(int type) {
        if (null != mDoctorCache) {
            // Removing a type that is not in the map does nothing; other types keep their lists.
            mDoctorCache.remove(type);
        }
    }

    /**
     * 通过名称搜索医生列表
     * <p/>
     * <p>
     * 参数说明: name 医生名
     */
    public int searchDoctorListByName(String name) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {

            }
        };
        return 0;
    }

    /**
     * 通过手机号搜索医生
     * <p/>
     * <p>
     * 参数输入说明: phone 手机号
     */
    public int searchDoctorListByPhone(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {

            }
        };
        return 0;
    }

    /**
     * 取消申请
     *
     * @param did 医生id
     */
    public int requestCancelApply(long did) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("doctorId", did);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                // On success, the stored patient is marked unsigned: sign flag 0 and no doctor id.
                // It is then written back through setPatientInfo so the config holds the change.
                // If no patient info is stored, nothing happens.
                if (result == 0) {
                    UserInfo userInfo = PTEngine.singleton().getConfig().getPatientInfo();
                    if (userInfo != null) {
                        userInfo.setSignFlag(0);
                        userInfo.setDoctorId(null);
                        PTEngine.singleton().getConfig().setPatientInfo(userInfo);
                    }
                }
            }
        };
        return 0;
    }

    /**
     * 获取首页IM医生信息 *
     *
     * @param fromClick 是否由点击触发
     */
    public int requestIMDoctorInfo(final boolean fromClick) {
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                // Records in the command's context Bundle, under is_from_click, whether the
                // request came from a click. The captured final fromClick supplies the value.
                cmdContextInfo.putBoolean("is_from_click", fromClick);
            }
        };
        return 0;
    }

    /**
     * 解除签约 *
     *
     * @param did 医生id
     */
    public int requestRelieveApply(long did) {
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                // Applies the same unsigned-state reset as requestCancelApply: sign flag 0, doctor
                // id null, then written back to the config.
                if (result == 0) {
                    UserInfo userInfo = PTEngine.singleton().getConfig().getPatientInfo();
                    if (userInfo != null) {
                        userInfo.setSignFlag(0);
                        userInfo.setDoctorId(null);
                        PTEngine.singleton().getConfig().setPatientInfo(userInfo);
                    }
                }
            }
        };
        SignParam param = new SignParam();
        param.setUid(did + "");
        return 0;
    }

    /**
     * 查询IM医生在线情况。
     */
    public int requestIMDoctorStatus(String imUserId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imUserId", imUserId);
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {

            }
        };
        return 0;
    }

    /**
     * 获取名医堂菜单列表 *
     * <p>
     * 输出: 名医堂菜单列表 *
     */
    public int getFamousDoctorListMenu() {
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) retBody;
                    if (res != null) {
                        List<BaseMenu> mList = res.getList();
                        if (null != mList) {
                            // The response list is copied into a new ArrayList, so the cache does
                            // not share the response's list. A successful response replaces the
                            // previous menus rather than merging with them.
                            mListResList = new ArrayList<>();
                            mListResList.addAll(mList);
                        }
                        Log.d("DoctorMgr", "mList:" + mList);
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        return 0;
    }

    /**
     * 获得名医堂列表 *
     * <p>
     * 输入: menuId 名医堂菜单Id <br>
     * 输出: 名医列表 *
     */
    public int getFamousDoctorList(String menuId) {
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<FamousDoctorInfo> res = (ListRes<FamousDoctorInfo>) retBody;
                    if (res != null) {
                        List<FamousDoctorInfo> mList = res.getList();
                        if (null != mList) {
                            // Same copy-and-replace as the menu list. A null list from the server
                            // leaves the previous famous doctor list in place.
                            mFamousDoctorInfos = new ArrayList<>();
                            mFamousDoctorInfos.addAll(mList);
                        }
                        Log.d("DoctorMgr", "mList:" + mList);
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params", menuId);
        return 0;
    }

    /**
     * 获取专家或助手列表
     *
     * @param expertFlag 1: 专家 0: 助手
     */
    public int getExpertAssistantDoctorList(final Integer expertFlag){
        // expertFlag must be non-null, because the comparisons in afterResponse unbox it. It is
        // final so the listener can read the same value that is sent as the query parameter.
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {
                ListRes<DoctorInfo> res = (ListRes<DoctorInfo>) retBody;
                if (res != null) {
                    res.getList();
                }
            }

            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<DoctorInfo> res = (ListRes<DoctorInfo>) retBody;
                    if (res != null) {
                        List<DoctorInfo> mList = res.getList();
                        if (null != mList) {
                            // Every returned doctor is written through DoctorDao before the
                            // in-memory split, whatever the flag value.
                            DoctorDao.getInstance().insertOrUpdate(mList);
                            // Flag 1 refreshes the expert list and flag 0 the assistant list. Any
                            // other value, for example 2, only reaches the database and leaves
                            // both fields unchanged.
                            if (expertFlag == 1){
                                mExpertInfos = new ArrayList<>();
                                mExpertInfos.addAll(mList);
                            }else if (expertFlag == 0){
                                mAssistantInfos = new ArrayList<>();
                                mAssistantInfos.addAll(mList);
                            }
                        }
                        Log.d("ExpertFlag","expertFlag:" + mList);
                    }
                }
            }
        };
        String url = "/doctor/show";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("expertFlag", expertFlag);
        Type type = new TypeToken<ListRes<DoctorInfo>>() {
        }.getType();
        // The request goes to /doctor/show with expertFlag as its only parameter; the list is
        // parsed as ListRes<DoctorInfo>.
        return mRPCClient.runGet(url, params, type, l, null);
    }


    /**
     * 通过ID获取讨论组信息，并刷新融云群组缓存 *
     * 输入: groupId 讨论组Id
     */
    public int getIMGroupInfo(final String groupId){
        String url = "/im/group/info/get";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    InfoRes<IMGroupInfo> res = (InfoRes<IMGroupInfo>) retBody;
                    if (res != null) {
                        IMGroupInfo info = res.getInfo();
                        if (info != null) {
                            String portrait = info.getPortrait();
                            // A null portrait leaves uri null, so the group is built without a
                            // portrait rather than failing in Uri.parse.
                            Uri uri = null;
                            if (portrait != null) {
                                uri =  Uri.parse(portrait);
                            }
                            // The group is keyed by the requested groupId captured from the outer
                            // method, not by an id from the response.
                            Group group = new Group(groupId,info.getName(),uri);
                            // Updating RongIM's group cache lets IM screens show the server's
                            // current group name and portrait.
                            RongIM.getInstance().refreshGroupInfoCache(group);
                            Log.d("IMGroupInfo----------- ", "IMGroupInfo:" + info);
                        }
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId",groupId);
        Type type = new TypeToken<InfoRes<IMGroupInfo>>(){}.getType();
        return mRPCClient.runGet(url,params,type,l,null);
    }

    /**
     * 获取历史消息的频道列表
     */
    public int getHistoryChannelList(){
        String url = "/consult/pipe/show";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<ConsultPipe> res = (ListRes<ConsultPipe>) retBody;
                    if (res != null) {
                        List<ConsultPipe> mList = res.getList();
                        if (null != mList){
                            // Pipes are copied into a new list that replaces the old one; a null
                            // list leaves the previous pipes readable through getPipeList.
                            mPipeList = new ArrayList<>();
                            mPipeList.addAll(mList);
                        }
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        Type type = new TypeToken<ListRes<ConsultPipe>>(){}.getType();
        return mRPCClient.runGet(url,params,type,l,null);
    }

    /**
     * 历史频道是否有效 *
     * 输入: discussionId 讨论组ID
     */
    public int getHistoryChannelIsValid(String discussionId){
        String url = "/consult/pipe/valid/get";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    InfoRes<Integer> res = (InfoRes<Integer>) retBody;
                    if (res != null) {
                        Integer info = res.getInfo();
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussionId", discussionId);
        Type type = new TypeToken<InfoRes<Integer>>(){}.getType();
        return mRPCClient.runGet(url,params,type,l,null);
    }

    /**
     * 获取专家团队群的信息
     */
    public int getExpertGroupInfo(){
        String url = "/im/expert/group/info/get";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    InfoRes<IMGroupInfo> res = (InfoRes<IMGroupInfo>) retBody;
                    if (res != null) {
                        IMGroupInfo info = res.getInfo();

                    }
                }
            }
        };
        Type type = new TypeToken<InfoRes<IMGroupInfo>>(){}.getType();
        // The expert group request carries no query parameters, so null is passed in place of a
        // map.
        return mRPCClient.runGet(url,null,type,l,null);
    }

    /**
     * 获取讨论组列表信息 *
     * 输入: discussionId 讨论组ID
     */
    public int getGroupShowList(String discussionId){
        String url = "/im/group/show";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0) {
                    ListRes<IMGroupInfo> res = (ListRes<IMGroupInfo>) retBody;
                    if (res != null) {
                        res.getList();
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussionId", discussionId);
        Type type = new TypeToken<ListRes<IMGroupInfo>>() {
        }.getType();
        return mRPCClient.runGet(url, params, type, l, null);
    }

    /**
     * 更新咨询频道 *
     * 输入: consultId 作为讨论组ID提交
     */
    public int updateConsultPipe(String consultId){
        String url = "/consult/pipe/update";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0){
                    BaseRes res = (BaseRes) retBody;
                    if (res != null){
                        res.getStatus();
                    }
                }
            }
        };
        ConsultPipe consultPipe = new ConsultPipe();
        // The caller's consultId is sent as the discussion id of a new ConsultPipe, which goes to
        // runPost together with BaseRes.class as the response type.
        consultPipe.setDiscussionId(consultId);
        Map<String, Object> params = null;
        return mRPCClient.runPost(url, params, consultPipe, BaseRes.class, l);
    }

    /**
     * 查询咨询的基本信息 *
     * 输入: discussionId 讨论组ID
     */
    public int getConsultPipeInfo(String discussionId){
        String url = "/consult/info/get";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0){
                    InfoRes<ConsultInfo> res = (InfoRes<ConsultInfo>) retBody;
                    if (res != null){
                        ConsultInfo info = res.getInfo();
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussionId", discussionId);
        Type type = new TypeToken<InfoRes<ConsultInfo>>(){}.getType();
        return mRPCClient.runGet(url, params, type, l, null);
    }

    /**
     * 更新咨询提醒 *
     * 输入: info 中的 consultId 和 timeInterval
     */
    public int updateConsultRemind(ConsultReminderInfo info){
        String url = "/consult/reminder/update";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0){
                    BaseRes res = (BaseRes) retBody;
                    if (res != null){
                        res.getStatus();
                    }
                }
            }
        };
        // Only consultId and timeInterval are copied from the caller's object into a new one, so
        // no other field of info is sent. info itself must be non-null.
        ConsultReminderInfo reminderInfo = new ConsultReminderInfo();
        reminderInfo.setConsultId(info.getConsultId());
        reminderInfo.setTimeInterval(info.getTimeInterval());
        Map<String, Object> params = null;
        return mRPCClient.runPost(url, params, reminderInfo, BaseRes.class, l);
    }
    /**
     * 根据consultId获取咨询频道 *
     * 输入: consultId
     */
    public int getmTargetIdByConsultId(String consultId){
        String url = "/consult/pipe/get/by/consult";
        HttpCommand.OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int result, Object retBody) {

            }
            @Override
            public void afterResponse(int requestId, int result, Object retBody, Bundle cmdContextInfo) {
                if (result == 0){
                    InfoRes<ConsultPipe> res = (InfoRes<ConsultPipe>) retBody;
                    if (res != null){
                        ConsultPipe info = res.getInfo();
                        if (info != null) {
                            info.getConsultId();
                            info.getDiscussionId();
                        }
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // The consultId is the only query parameter; the response is parsed as
        // InfoRes<ConsultPipe>, which afterResponse casts retBody to.
        params.put("consultId",consultId);
        Type type = new TypeToken<InfoRes<ConsultPipe>>(){}.getType();
        return mRPCClient.runGet(url,params,type,l,null);
    }

}
