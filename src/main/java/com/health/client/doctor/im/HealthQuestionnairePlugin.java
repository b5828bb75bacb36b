/*
 * Adds a questionnaire button to the chat plugin panel. onClick saves the application context and
 * the target id as the recipient, then only shows a Toast; it launches no activity itself.
 * onActivityResult and sendP2PCustomMessage follow the news plugin's steps: a RESULT_OK result for
 * request code 208 with a non-empty "news_data" list is sent entry by entry as
 * HealthDataMessageNews in a private conversation with the saved recipient.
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

public class HealthQuestionnairePlugin implements IPluginModule {
    private static final String TAG = HealthQuestionnairePlugin.class.getSimpleName();

    public static final int TYPE_HEALTHDATA = 0;
    public static final int TYPE_UNKOWN = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_NEWS = 3;
    /**
     * Application context from the last click. Sends need it for the push text and the Toast.
     */
    private Context context;
    private UserInfo mPatientInfo1;
    private String patientId;
    private String mPatientId1;
    /**
     * Recipient IM id, set to the conversation target id on click.
     */
    private String imUserId;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Uses the same icon as the news plugin; only the title resource differs.
        return context.getResources().getDrawable(R.mipmap.ic_im_replaybar_health_archives);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.str_im_replybar_health_questionnaire);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        this.context = currentFragment.getActivity().getApplicationContext();
        // Saved here because the send path has no access to the extension.
        imUserId = extension.getTargetId();
        Toast.makeText(context, "跳转到问卷列表", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code and extra key match the news plugin's: 208 and news_data.
        if (resultCode == Activity.RESULT_OK && requestCode == 208) {
            if (data != null) {
                List<String> selectedHealthData = data.getStringArrayListExtra("news_data");
                if (selectedHealthData != null && !selectedHealthData.isEmpty()) {
                    sendP2PCustomMessage(selectedHealthData);
                }
            }
        }
    }

    /**
     * Sends each entry that is non-empty and parses as a HealthNewsItem. The body carries the raw
     * entry with customizeMessageType "2", and the conversation type is always PRIVATE. Entries
     * that fail parsing are skipped.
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
                        // Depends on onClick having set imUserId from the target id.
                        if (imUserId!=null) {
                            messageContent = Message.obtain(imUserId, Conversation.ConversationType.PRIVATE, healthDataMessageNews);
                        }
                        //发送自定义消息
                        RongIM.getInstance().sendMessage(messageContent, context.getString(R.string.str_im_data_healthnews), null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            // Success shows a Toast on the saved context. Errors are only logged
                            // with their code.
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
     * Returns null for empty content, a parse failure, or JSON that deserializes to null, which
     * makes the caller skip the entry.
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
