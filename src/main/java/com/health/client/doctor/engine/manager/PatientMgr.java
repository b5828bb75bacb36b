/*
 * Keeps the doctor's patient list. Requests for patients and signing go out through the inherited
 * RPC client, and their results go into one in-memory list, mPatientInfoCache, with PatientDao as
 * the stored copy. Each request method builds its parameters, passes a listener and returns the
 * int from runGet or runPost. When status is 0, some listeners fill or change the list. Sign
 * applications, phone and keyword searches and signed-patient pages all write to that same list,
 * so it holds whatever the last of them left. init must run before setPatientId, because it opens
 * the "setting" preferences.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.activity.PatientListActivity2;
import com.health.client.doctor.bean.MemberInfo;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.user.UserInfo;
import com.health.core.domain.vip.VipInfo;
import com.health.doctor.domain.user.TemporaryUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:病人相关
 */
public class PatientMgr extends BaseMgr {


    /**
     * Null until the first load, and set back to null by deleteAll. The database load in
     * getPatientItemInfoDatas and four request callbacks write to it. Each callback either
     * replaces it or appends to it, depending on the method and its isRefresh flag.
     */
    private List<UserInfo> mPatientInfoCache;

    private List<Map.Entry<String, UserInfo>> mList2;

    /**
     * Replaced by a fresh editor on every setPatientId call.
     */
    SharedPreferences.Editor mEditor;

    private SharedPreferences mPreferences;


    public PatientMgr() {
        super("PatientMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // setPatientId writes its "patient_id" key into this private file. Until init runs,
        // mPreferences is null.
        mPreferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * The cache and the database table are cleared together. The database rows are removed even
     * when the cache was not loaded.
     */
    public void deleteAll() {
        if (null != mPatientInfoCache) {
            mPatientInfoCache.clear();
            // Setting the field to null, not only clearing it, makes the next
            // getPatientItemInfoDatas read the database again, and by then the table is empty too.
            mPatientInfoCache = null;
        }
        PatientDao.getInstance().deleteAll();
    }

    public List<UserInfo> getPatientItemInfoDatas() {
        // An empty list counts as not loaded. For example, after a keyword search that returned
        // nothing, this call replaces the list with whatever PatientDao.queryList returns.
        if (null == mPatientInfoCache || mPatientInfoCache.isEmpty()) {
            mPatientInfoCache = PatientDao.getInstance().queryList();
        }
        return mPatientInfoCache;
    }

    public String getPatientId() {
        // The id comes from the engine config object, while setPatientId writes the "setting"
        // preferences directly.
        BaseConfig config = PTEngine.singleton().getConfig();
        return config.getPatientId();
    }

    public void setPatientId(String patientId) {
        mEditor = mPreferences.edit();
        // TextUtils.isEmpty is true for both null and "", so either one removes the key rather
        // than storing a blank id.
        if (!TextUtils.isEmpty(patientId)) {
            mEditor.putString("patient_id", patientId);
        } else {
            mEditor.remove("patient_id");
        }
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        mEditor.commit();
    }



    /**
     * Only phone, name, vip id and day count are copied from content into a new object, so any
     * other fields set on content are not sent. content must not be null.
     */
    public int AddPatientInfo(TemporaryUserInfo content) {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                    }
                };
        TemporaryUserInfo params = new TemporaryUserInfo();
        params.setPhone(content.getPhone());
        params.setName(content.getName());
        params.setVipId(content.getVipId());
        params.setDayNum(content.getDayNum());

        // The listener is empty, so adding a patient leaves mPatientInfoCache unchanged.
        return mRPCClient.runPost("/user/temporary/add", null, params, BaseRes.class, listener);
    }

    public int requestSignApplyList(long cursorId, final boolean isRefresh) {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            ListRes<UserInfo> res = (ListRes<UserInfo>) data;
                            if (null != res) {
                                List<UserInfo> datas = res.getList();

                                // A refresh, or any page that arrives while nothing is loaded,
                                // replaces the list. Otherwise the page is appended to whatever
                                // the list holds, including entries left by a search.
                                if (isRefresh || null == mPatientInfoCache) {

                                    mPatientInfoCache = datas;
                                } else {

                                    mPatientInfoCache.addAll(datas);
                                }
                            }
                        }

                    }
                };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startIndex", cursorId);

        // The anonymous TypeToken subclass carries the full generic ListRes<UserInfo> type, so the
        // response can be parsed with its element type. A plain class literal would lose that
        // type.
        return mRPCClient.runGet("/sign/user/apply/show", params, new TypeToken<ListRes<UserInfo>>() {
        }.getType(), listener, null);
    }

    public int requestSearchPhoneList(String searchstr) {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {

                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            InfoRes<UserInfo> res = (InfoRes<UserInfo>) data;
                            if (null != res) {
                                UserInfo userinfo = res.getInfo();

                                // Unlike the keyword search, a phone search adds its single result
                                // to the existing list and creates the list if needed. Earlier
                                // entries stay, so two phone searches leave both users in it.
                                if (null == mPatientInfoCache) {
                                    mPatientInfoCache = new ArrayList<UserInfo>();
                                }
                                mPatientInfoCache.add(userinfo);

                            }
                        }

                    }
                };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", searchstr);

        return mRPCClient.runGet("/user/info/get/by/phone", params, new TypeToken<InfoRes<UserInfo>>() {
        }.getType(), listener, null);
    }

    public int requestSearchKeyWordList(String searchstr) {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {

                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            ListRes<UserInfo> res = (ListRes<UserInfo>) data;
                            if (null != res) {
                                List<UserInfo> datas = res.getList();

                                // The keyword result replaces the whole list, dropping any pages
                                // or phone results held before.
                                mPatientInfoCache = datas;

                            }
                        }

                    }
                };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", searchstr);

        return mRPCClient.runGet("/user/query/by/keyword", params, new TypeToken<ListRes<UserInfo>>() {
        }.getType(), listener, null);
    }

    /**
     * Asks for the number of sign applications. The callback reads the count but changes no field.
     */
    public int getSignApply() {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {

                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            InfoRes<Integer> res = (InfoRes<Integer>) data;
                            if (null != res) {
                                Integer signCount = res.getInfo();
                                if (signCount > 0) {
                                }
                            }
                        }

                    }
                };
        return mRPCClient.runGet("/sign/apply/num/get", null, new TypeToken<InfoRes<Integer>>() {
        }.getType(), listener, null);
    }

    /**
     * Requests a page of signed patients. onResponse saves the raw page in the database under the
     * current doctor's id, updating the rows of patients already stored. afterResponse groups the
     * page by pinyin initial, sorts it and puts it in the cache.
     */
    public int getPatientList(long cursorId, final boolean isRefresh) {
        HttpCommand.OnResponseListener listener =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        if (status == 0) {
                            ListRes<UserInfo> res = (ListRes<UserInfo>) data;

                            if (null != res) {
                                List<UserInfo> datas = res.getList();
                                // updateIfExistPid runs on the page first, and insert stores its
                                // result tagged with the doctor id. Long.parseLong throws
                                // NumberFormatException if that id is not a decimal number.
                                PatientDao.getInstance().insert(PatientDao.getInstance().updateIfExistPid(datas), Long.parseLong(PTEngine.singleton().getConfig().getDoctorInfo().getDoctorId()));

                            }
                        }
                    }


                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {


                            ListRes<UserInfo> mPatientListRes = (ListRes) data;
                            if (null != mPatientListRes) {
                                List<UserInfo> mPatientList = mPatientListRes.getList();


                                List<UserInfo> mPatientInfoList = new ArrayList<UserInfo>();
                                {
                                    List<MemberInfo> mAllMemberList = new ArrayList<>();
                                    String letter;
                                    // Null entries are skipped, so the cached page can be shorter
                                    // than the server's list.
                                    for (int i = 0; i < mPatientList.size(); i++) {
                                        UserInfo userInfo = mPatientList.get(i);
                                        if (userInfo == null) {
                                            continue;
                                        }
                                        MemberInfo memberInfo = new MemberInfo(userInfo);

                                        //拼音
                                        String name;

                                        // Each user starts in the "#" group. If the name is empty,
                                        // the phone number is the text that gets spelled instead.
                                        letter = "#";
                                        name = userInfo.getName();
                                        if (TextUtils.isEmpty(name)) {

                                            name = userInfo.getPhone();
                                        }

                                        String pinyin = Cn2Spell.getPinYin(name);

                                        if (null != pinyin && pinyin.length() > 0) {
                                            // Only the first character of the spelling decides the
                                            // group. A spelling starting with "z" gives "Z", while
                                            // one starting with "1" gives "1", which the check
                                            // below turns into "#".
                                            letter = pinyin.substring(0, 1).toUpperCase();
                                        }

                                        // 正则表达式，判断首字母是否是英文字母
                                        if (letter.matches("[A-Z]")) {
                                            memberInfo.setLetter(letter.toUpperCase());

                                        } else {

                                            memberInfo.setLetter("#");

                                        }
                                        mAllMemberList.add(memberInfo);

                                        // Because the list is re-sorted after every add, it is in
                                        // PinyinComparator order once the loop ends; n users mean
                                        // n sorts.
                                        Collections.sort(mAllMemberList, PatientListActivity2.PinyinComparator.getInstance());
                                    }


                                    // Unwraps the sorted members back to UserInfo objects, keeping
                                    // the same order.
                                    for (int j = 0; j < mAllMemberList.size(); j++) {
                                        MemberInfo userModel = mAllMemberList.get(j);
                                        mPatientInfoList.add(userModel.userInfo);

                                    }

                                }
                                // An appended page is sorted on its own and is not merged with
                                // earlier pages. After two pages, the list is two sorted runs,
                                // each going from "#" or A through Z.
                                if (isRefresh || null == mPatientInfoCache) {

                                    mPatientInfoCache = mPatientInfoList;
                                } else {

                                    mPatientInfoCache.addAll(mPatientInfoList);
                                }


                            }

                        }
                    }
                };
        // 展示签约用户
        Map<String, Object> params = new HashMap<String, Object>();

        // cursorId goes to the server unchanged as startIndex. isRefresh only affects how the
        // callback merges the page.
        params.put("startIndex", cursorId);

        return mRPCClient.runGet("/user/signed/show"
                , params, new TypeToken<ListRes<UserInfo>>() {
                }.getType(), listener, null);
    }

    /**
     * Fetches one user's info by id. The callback casts the response but stores nothing, so no
     * field changes.
     */
    public int getPatientInfo(String userId) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {


                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        InfoRes<UserInfo> model = (InfoRes<UserInfo>) data;

                    }
                };

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", userId);


        return mRPCClient.runGet("/user/info/get",

                params, new TypeToken<InfoRes<UserInfo>>() {
                }.getType(), callback, null);
    }

    /**
     * Orders entries by the spelling of the user's name, or of the phone when the name is null; an
     * empty name is kept as is, unlike in getPatientList. Any spelling whose first character is
     * not A–Z is replaced whole by "#". Since '#' (0x23) is below 'A' (0x41), those entries come
     * first. Other spellings are compared in full after upper-casing: "li" against "wang" compares
     * "LI" with "WANG" and gives a negative value.
     */
    @NonNull
    private Comparator<Map.Entry<String, UserInfo>> getNameComparator() {
        return new Comparator<Map.Entry<String, UserInfo>>() {
            // A whitespace-only string counts as empty because it is trimmed first.
            private boolean isEmpty(String str) {
                return "".equals(str.trim());
            }

            @Override
            public int compare(Map.Entry<String, UserInfo> o1, Map.Entry<String, UserInfo> o2) {
                int ret = 0;
                String o1Key = o1.getValue().getName();
                String o2Key = o2.getValue().getName();
                if (o1Key == null)
                    o1Key = o1.getValue().getPhone();
                if (o2Key == null)
                    o2Key = o2.getValue().getPhone();

                String mPinYin1 = Cn2Spell.getPinYin(o1Key);
                String mPinYin2 = Cn2Spell.getPinYin(o2Key);

                // 正则表达式，判断首字母是否是英文字母

                String s1 = mPinYin1.substring(0, 1).toUpperCase();
                String s2 = mPinYin2.substring(0, 1).toUpperCase();
                if (!s1.matches("[A-Z]")) {
                    mPinYin1 = "#";
                }
                if (!s2.matches("[A-Z]")) {
                    mPinYin2 = "#";
                }
                // Empty spellings sort before all others, and two empty ones compare as equal.
                if (isEmpty(mPinYin1) && isEmpty(mPinYin2)) {
                    ret = 0;
                } else if (isEmpty(mPinYin1)) { //如果为“”，则排序后最小
                    ret = -1;
                } else if (isEmpty(mPinYin2)) {
                    ret = 1;
                } else {

                    String str1 = "";
                    String str2 = "";
                    try {

                        // substring(0, length) keeps the whole string, so this step only
                        // upper-cases it. If it throws, the matching string stays "" and compares
                        // as the smallest.
                        str1 = mPinYin1.toUpperCase().substring(0, mPinYin1.length());
                        str2 = mPinYin2.toUpperCase().substring(0, mPinYin2.length());
                    } catch (Exception e) {
                        System.out.println("某个str为\" \" 空");
                    }

                    ret = str1.compareTo(str2);
                }

                return ret;
            }

        };
    }

    /**
     * Posts the user id as a parameter to the sign-confirm endpoint, with no body. The callback
     * reads the status but keeps nothing.
     */
    public int getSignStatus(String userId) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {


                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            BaseRes model = (BaseRes) data;
                            model.getStatus();


                        }

                    }
                };

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", userId);

        return mRPCClient.runPost("/sign/confirm",

                params, null, BaseRes.class, callback);
    }

    /**
     * Requests the membership grade list with no parameters. The parsed list is held only in a
     * local variable inside the callback.
     */
    public int getPatientVipInfo() {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {


                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {

                        if (status == 0) {
                            ListRes<VipInfo> res = (ListRes<VipInfo>) data;

                            List<VipInfo> datas = res.getList();
                        }
                    }
                };

        return mRPCClient.runGet("/member/grade/show", null, new TypeToken<ListRes<VipInfo>>() {
                }.getType(),

                callback, null);

    }

    /**
     * Requests a list of integers from the grade experience-day endpoint, with no parameters. As
     * in getPatientVipInfo, no field is updated.
     */
    public int getPatientVipUseDay() {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {


                    }

                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {

                        if (status == 0) {
                            ListRes<Integer> res = (ListRes<Integer>) data;

                            List<Integer> datas = res.getList();
                        }
                    }
                };

        return mRPCClient.runGet("/member/grade/experience/day/show", null, new TypeToken<ListRes<Integer>>() {
                }.getType(),

                callback, null);

    }


}
