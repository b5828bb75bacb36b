/*
 * Fetches, adds and updates reminders through the inherited RPC client. getRemindList stores the
 * latest successful list in mReindCahce, and getReindDataList returns it. Add and update post the
 * reminder as the request body and change no local state. Each request method returns the int from
 * runGet or runPost.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.HttpCommand;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.im.IMMessageInfo;
import com.health.doctor.domain.reminder.ReminderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 提醒消息相关 RemindMgr
 */
public class RemindMgr extends BaseMgr {

    /**
     * Null until getRemindList first succeeds with a response. Each later success replaces it
     * whole, even with a null list.
     */
    private List<ReminderInfo> mReindCahce = null;
    private List<IMMessageInfo> mIMMessageList = new ArrayList<IMMessageInfo>();

    public RemindMgr() {
        super("RemindMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    //获取缓存数据
    public List<ReminderInfo> getReindDataList() {
        // Returns null before the first successful fetch, so callers must handle that case.
        return mReindCahce;
    }


    public void deleteAll() {
    }


    // 获取提醒列表
    public int getRemindList() {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        if (status == 0) {
                            ListRes<ReminderInfo> res = (ListRes<ReminderInfo>) data;
                            if (null != res) {
                                List<ReminderInfo> datas = res.getList();
                            }
                        }

                    }


                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            ListRes<ReminderInfo> res = (ListRes<ReminderInfo>) data;
                            if (null != res) {
                                List<ReminderInfo> datas = res.getList();

                                // Replaces rather than appends, so the cache always mirrors the
                                // last successful response.
                                mReindCahce = datas;
                            }
                        }
                    }
                };
        // Sent with no query parameters.
        return mRPCClient.runGet("/reminder/show", null, new TypeToken<ListRes<ReminderInfo>>() {
                }.getType()


                , callback, null);

    }

    // 添加消息提醒
    public int addRemind(ReminderInfo reminderInfo) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        if (status == 0) {

                            BaseRes res = (BaseRes) data;
                            if (null != res) {

                                res.getStatus();
                            }
                        }

                    }


                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            BaseRes res = (BaseRes) data;
                            if (null != res) {

                                res.getStatus();
                            }
                        }
                    }
                };
        // The reminder object is the request body, with no extra parameters. Both callbacks read
        // the status but keep nothing.
        return mRPCClient.runPost("/reminder/add", null, reminderInfo, BaseRes.class
                , callback);
    }

    // 更新消息提醒
    public int updateRemind(ReminderInfo reminderInfo) {
        HttpCommand.OnResponseListener callback =
                new HttpCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int cmd, int status, Object data) {
                        if (status == 0) {

                            BaseRes res = (BaseRes) data;
                            if (null != res) {

                                res.getStatus();
                            }
                        }

                    }


                    @Override
                    public void afterResponse(int cmd, int status, Object data, Bundle contextInfo) {
                        if (status == 0) {
                            BaseRes res = (BaseRes) data;
                            if (null != res) {

                                res.getStatus();
                            }
                        }
                    }
                };
        // Same shape as addRemind, but against the update endpoint. With no other parameters, the
        // reminder to change is identified only by what reminderInfo carries.
        return mRPCClient.runPost("/reminder/update", null, reminderInfo, BaseRes.class
                , callback);

    }


}
