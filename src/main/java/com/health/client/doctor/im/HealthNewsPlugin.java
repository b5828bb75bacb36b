/*
 * Adds a health-news button to the chat plugin panel. onClick looks up the conversation target as
 * a patient, saves the target id as the recipient along with the conversation type, and opens
 * HealthNewsActivity for result with request code 208. When that activity returns RESULT_OK with a
 * non-empty "news_data" list, onActivityResult sends each entry as a HealthDataMessageNews through
 * RongIM, using the saved recipient and type. The one-argument sendP2PCustomMessage does the same
 * but always sends in a private conversation. Every send path reads context and imUserId set by
 * onClick, so onClick must run first.
 */
package com.health.client.doctor.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.HealthNewsActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.custommessage.HealthDataMessageNews;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

public class HealthNewsPlugin implements IPluginModule {
    private static final String TAG = HealthNewsPlugin.class.getSimpleName();

    public static final int TYPE_HEALTHDATA = 0;
    public static final int TYPE_UNKOWN = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_NEWS = 3;
    /**
     * Application context from the last click. It is used for the push text and the success Toast.
     */
    private Context context;
    /**
     * Patient row for the target id from the last click, or null when the target is not a known
     * patient.
     */
    private UserInfo mPatientInfo1;
    /**
     * Patient id read from the PTEngine config on each click.
     */
    private String patientId;
    /**
     * User id of the matched patient, sent to HealthNewsActivity as patient_id. It is null until a
     * click finds a patient.
     */
    private String mPatientId1;
    /**
     * Recipient IM id for every send path.
     */
    private String imUserId;
    /**
     * Conversation type from the last click. onActivityResult passes it to the two-argument send.
     */
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_im_replaybar_health_archives);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.str_im_replybar_health_news);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        UserInfo mPatientInfo = PTEngine.singleton().getConfig().getPatientInfo();
        if (mPatientInfo != null) {
            mPatientInfo.getUserId();
        }
        String mTargetId = extension.getTargetId();
        // The conversation target id doubles as the uid key for the patient lookup.
        mPatientInfo1 = PatientDao.getInstance().queryByUid(new String[]{mTargetId});

        if (mPatientInfo1!=null){
            mPatientId1 = mPatientInfo1.getUserId();
            imUserId = mPatientInfo1.getImUserId();
        }
        String targetId = extension.getTargetId();
        // Sends go to the conversation target id whether or not a patient matched, because this
        // assignment follows the lookup.
        imUserId=targetId;
        conversationType = extension.getConversationType();
        PTEngine.singleton().getConfig().getPatientId();
        this.context = currentFragment.getActivity().getApplicationContext();
        Intent intent = new Intent(context, HealthNewsActivity.class);
        this.patientId = PTEngine.singleton().getConfig().getPatientId();
        // patient_id is null when no click has matched a patient yet. Request code 208 below must
        // stay in step with the check in onActivityResult.
        intent.putExtra("patient_id", mPatientId1);
        intent.putExtra("jump_flag", true);
        extension.startActivityForPluginResult(intent, 208, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the 208 request is handled. The selection comes back as a string list
        // under news_data.
        if (resultCode == Activity.RESULT_OK && requestCode == 208) {
            if (data != null) {
                List<String> selectedHealthData = data.getStringArrayListExtra("news_data");
                if (selectedHealthData != null && !selectedHealthData.isEmpty()) {
                    // Uses the two-argument overload so the conversation type saved at click time
                    // is kept.
                    sendP2PCustomMessage(selectedHealthData,conversationType);
                }
            }
        }
    }

    /**
     * Sends each entry that parses as a HealthNewsItem to imUserId in the given conversation type.
     * Empty or unparseable entries are skipped because transferHealthNews2Item returns null for
     * them.
     */
    public void sendP2PCustomMessage(List<String> mData,Conversation.ConversationType conversationType) {
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                String content = mData.get(i);
                BaseItem baseItem = transferHealthNews2Item(content);
                if (baseItem != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("custom_data", content);
                    // customizeMessageType "2" marks the body as news, where the health-data
                    // plugin uses "1". custom_data carries the raw entry.
                    map.put("customizeMessageType", String.valueOf(2));
                    Message messageContent = null;
                    Gson gson = GsonUtil.createGson();
                    HealthNewsItem mHealthNewsItem = null;
                    try {
                        mHealthNewsItem = gson.fromJson(content, HealthNewsItem.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mHealthNewsItem != null) {
                        HealthDataMessageNews healthDataMessageNews = new HealthDataMessageNews();
                        String json = GsonUtil.createGson().toJson(map);
                        healthDataMessageNews.setContent(json);
                        // imUserId comes from the target id saved by onClick.
                        if (imUserId!=null) {
                            messageContent = Message.obtain(imUserId, conversationType, healthDataMessageNews);
                        }
                        //发送自定义消息
                        RongIM.getInstance().sendMessage(messageContent, context.getString(R.string.str_im_data_healthnews), null, new IRongCallback.ISendMessageCallback() {

                            @Override
                            public void onAttached(Message message) {
                            }

                            // A successful send shows a Toast on the application context. Errors
                            // are only logged.
                            @Override
                            public void onSuccess(Message message) {
                                Log.e("IM----", "发送成功");
                                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.e("IM----发送失败", errorCode + "");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Same steps as the two-argument overload, but the conversation type is always PRIVATE,
     * whatever type was saved in onClick.
     */
    public void sendP2PCustomMessage(List<String> mData) {
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                String content = mData.get(i);
                BaseItem baseItem = transferHealthNews2Item(content);
                if (baseItem != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("custom_data", content);
                    map.put("customizeMessageType", String.valueOf(2));
                    Message messageContent = null;
                    Gson gson = GsonUtil.createGson();
                    HealthNewsItem mHealthNewsItem = null;
                    try {
                        mHealthNewsItem = gson.fromJson(content, HealthNewsItem.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mHealthNewsItem != null) {
                            HealthDataMessageNews healthDataMessageNews = new HealthDataMessageNews();
                            String json = GsonUtil.createGson().toJson(map);
                            healthDataMessageNews.setContent(json);
                        // Recipient is the target id saved by onClick.
                        if (imUserId!=null) {
                            messageContent = Message.obtain(imUserId, Conversation.ConversationType.PRIVATE, healthDataMessageNews);
                        }
                            //发送自定义消息
                            RongIM.getInstance().sendMessage(messageContent, context.getString(R.string.str_im_data_healthnews), null, new IRongCallback.ISendMessageCallback() {

                                @Override
                                public void onAttached(Message message) {
                                }

                                // Success shows a Toast; the error callback below only logs the
                                // code.
                                @Override
                                public void onSuccess(Message message) {
                                    Log.e("IM----", "发送成功");
                                    Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Log.e("IM----发送失败", errorCode + "");
                                }
                            });
                    }
                }
            }
        }
    }


    /**
     * Returns the parsed HealthNewsItem. It returns null for empty content, for a Gson failure, or
     * for JSON that deserializes to null, and callers use that null to skip the entry.
     */
    private BaseItem transferHealthNews2Item(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        HealthNewsItem healthNewsItem = null;
        try {
            healthNewsItem = gson.fromJson(content, HealthNewsItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return healthNewsItem;
    }
}
