/*
 * Fetches consultation data from the server and keeps the latest results in fields for callers to
 * read through the getters. Each request builds a listener and hands mRPCClient.runGet an endpoint
 * path, a parameter map and a Gson TypeToken that describes the response type. On success
 * (processResult 0), afterResponse stores the parsed detail in mConsultInfo or merges a page into
 * mConsultPipeList. A getter reflects a request only after its afterResponse has run.
 * requestConsultInfoUpdate and requestConsultPideIsvalid build listeners and parameters but return
 * 0 without calling mRPCClient.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseMgr;
import com.health.client.common.engine.HttpCommand;
import com.health.client.common.engine.HttpCommand.OnResponseListener;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.consult.ConsultInfo;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.im.IMDiscussionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultMgr extends BaseMgr {
    /**
     * 每次请求条数
     */
    public final static int MAX_REQUEST_COUNT = 20;

    private List<IMDiscussionInfo> mIMDiscussionList = null;
    /**
     * Null until the first successful page arrives; startIndex "0" replaces it and later pages
     * append to it.
     */
    private List<ConsultPipe> mConsultPipeList = null;

    /**
     * Written by both requestConsultById and requestConsultByDiscussionId, so whichever successful
     * response arrives last decides what getConsultInfo returns.
     */
    private ConsultInfo mConsultInfo = null;


    public ConsultMgr() {
        super("ConsultMgr");
    }

    /**
     * Delegates to BaseMgr.init, which must run before any request that uses mRPCClient.
     */
    @Override
    public void init(Context context) {
        super.init(context);
    }


    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * 获取咨询列表
     *
     * @return 获取咨询列表
     */
    public List<ConsultPipe> getConsultPipeList() {
        return mConsultPipeList;
    }

    /**
     * 获取当前咨询详情
     *
     * @return 当前咨询详情
     */
    public ConsultInfo getConsultInfo() {
        return mConsultInfo;
    }

    /**
     * 获取讨论组列表
     *
     * @return 获取讨论组列表
     */
    public List<IMDiscussionInfo> getIMDiscussionList() {
        return mIMDiscussionList;
    }

    /**
     * 修改咨询（未发送请求）
     *
     * @param consultInfo 修改咨询信息
     * @return 始终返回 0
     */
    public int requestConsultInfoUpdate(final ConsultInfo consultInfo) {
        OnResponseListener l = new HttpCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {
            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
            }
        };

        return 0;
    }

    /**
     * 咨询详情
     *
     * @param consultId 咨询Id
     * @return 加入中枢的 requestId
     */
    public int requestConsultById(String consultId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                // Any non-zero result leaves the previous mConsultInfo untouched; a successful
                // response whose info is null does clear it.
                if (processResult == 0) {
                    InfoRes<ConsultInfo> res = (InfoRes<ConsultInfo>) retBody;
                    if (res != null) {
                        mConsultInfo = res.getInfo();
                    }
                }
            }
        };

        HashMap<String, Object> params = new HashMap<>();
        // Sent as the query parameter "id"; the value is passed through without validation.
        params.put("id", consultId);

        // The TypeToken captures InfoRes<ConsultInfo> so that retBody arrives with the type the
        // listener casts to; the value returned is the id runGet gives to this request.
        return mRPCClient.runGet("/consult/info/get", params, new TypeToken<InfoRes<ConsultInfo>>() {
        }.getType(), l, null);
    }

    /**
     * 根据讨论组ID，获取咨询
     *
     * @param discussionId 讨论组ID
     * @return 加入中枢的 requestId
     */
    public int requestConsultByDiscussionId(String discussionId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                // Same handling as requestConsultById: only processResult 0 updates the shared
                // mConsultInfo.
                if (processResult == 0) {
                    InfoRes<ConsultInfo> res = (InfoRes<ConsultInfo>) retBody;
                    if (res != null) {
                        mConsultInfo = res.getInfo();
                    }
                }
            }
        };

        HashMap<String, Object> params = new HashMap<>();
        params.put("discussionId", discussionId);

        // Looks up the consultation by discussion group instead of by its own id, using the
        // parameter key "discussionId".
        return mRPCClient.runGet("/consult/info/get/by/discussion", params, new TypeToken<InfoRes<ConsultInfo>>() {
        }.getType(), l, null);
    }

    /**
     * 咨询管道列表
     *
     * @param startIndex 起始页标
     * @return 加入中枢的 requestId
     */
    public int requestConsultPideShow(final String startIndex) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {
                if (processResult == 0) {
                    ListRes<ConsultPipe> res = (ListRes<ConsultPipe>) retBody;
                    if (res != null) {
                        List<ConsultPipe> list = res.getList();
                        // startIndex "0" replaces the list, even with null, and any other index
                        // appends. A later page with no list held yet starts a new list. A null
                        // startIndex throws here inside the callback.
                        if (startIndex.equals("0")) {
                            mConsultPipeList = list;
                        } else if (list != null) {
                            if (mConsultPipeList == null) {
                                mConsultPipeList = new ArrayList<>();
                            }
                            mConsultPipeList.addAll(list);
                        }
                    }
                }
                // Runs whether or not the request succeeded, so every response bundle carries a
                // count of 20; the page size itself is not sent to the server.
                cmdContextInfo.putInt("count", MAX_REQUEST_COUNT);
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        // The page index travels as a string, and the same string later decides between replacing
        // and appending the list.
        params.put("startIndex", startIndex);
        // The response is parsed as ListRes<ConsultPipe>, matching the cast in afterResponse
        // above.
        return mRPCClient.runGet("/consult/pipe/show", params, new TypeToken<ListRes<ConsultPipe>>() {
        }.getType(), l, null);
    }

    /**
     * 管道有效性（未发送请求）
     *
     * @param discussionId 讨论组Id
     * @return 始终返回 0
     */
    public int requestConsultPideIsvalid(String discussionId) {
        OnResponseListener l = new OnResponseListener() {
            @Override
            public void onResponse(int requestId, int processResult, Object retBody) {

            }

            @Override
            public void afterResponse(int requestId, int processResult, Object retBody, Bundle cmdContextInfo) {

            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("discussionId", discussionId);

        return 0;
    }
}
