/*
 * Adds a health-data button to the chat input bar's plugin panel. onClick saves the conversation
 * type and target id, picks a selection screen from the conversation type and from whether the
 * target id matches a stored patient, the stored expert IM id or a stored doctor, and launches
 * that screen for result with request code 204. When the screen returns RESULT_OK with a non-empty
 * "data" string list, onActivityResult passes the list, with the saved target id and type, to
 * SendMessageUtil, so onClick must run before any result is handled. sendP2PCustomMessage is a
 * separate path that parses each entry as a record and sends a HealthDataMessage through RongIM.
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
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.NewsHealthDataActivity;
import com.health.client.doctor.activity.PatientSingleSelectListActivityNew;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.custommessage.HealthDataMessage;
import com.health.client.doctor.item.RecordItem;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.record.RecordSet;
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

public class HealthDataPlugin implements IPluginModule {
    private static final String TAG = HealthDataPlugin.class.getSimpleName();

    public static final int TYPE_HEALTHDATA = 0;
    public static final int TYPE_UNKOWN = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_NEWS = 3;

    /**
     * Application context saved by onClick. onActivityResult and sendP2PCustomMessage both use it,
     * so they depend on a prior click.
     */
    private Context context;
    /**
     * Saved in onClick and read back when the result arrives, because onActivityResult only
     * receives the returned Intent.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * When non-null, sendP2PCustomMessage sends to this user's IM id in a private conversation
     * instead of to targetId.
     */
    private UserInfo mPatientInfo1;

    @Override
    public Drawable obtainDrawable(Context context) {
        // The RongIM extension calls this and obtainTitle to render the plugin's entry in the
        // panel.
        return context.getResources().getDrawable(R.mipmap.ic_im_replaybar_health);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.str_im_replybar_health);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Stores the application context, which outlives the fragment, for later Toasts and sends.
        this.context = currentFragment.getActivity().getApplicationContext();
        conversationType=extension.getConversationType();
        targetId = extension.getTargetId();
        // Both lookups use the conversation target id as the uid key. A non-null result marks the
        // target as a known patient or doctor; the results are only consulted when the
        // conversation is neither group nor discussion.
        UserInfo patientInfo = PatientDao.getInstance().queryByUid(new String[]{targetId});
        DoctorInfo doctorInfo = DoctorDao.getInstance().queryByUid(new String[]{targetId});
        // Defaults to the empty string, so the equals call below does not need a null check.
        String sharedImToken = SharedPreferencesUtil.getString(context, "Expert_ImUserId", "Expert_ImUserId", "");

        // Group chats open the patient picker and discussions open NewsHealthDataActivity without
        // a patient id. Every launch uses request code 204, which onActivityResult checks for.
        if (conversationType.equals(Conversation.ConversationType.GROUP)){
            Intent intent = new Intent(context, PatientSingleSelectListActivityNew.class);
            intent.putExtra("isHealthData",true);
            extension.startActivityForPluginResult(intent, 204, this);
        }else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)){
            Intent intent = new Intent(context, NewsHealthDataActivity.class);
            intent.putExtra("isHealthData",true);
            extension.startActivityForPluginResult(intent, 204, this);
        }else{
            // For any other conversation type the checks run in priority order: known patient (its
            // user id is passed as patient_id), then target equal to the stored expert id, then
            // known doctor. For example, a target found both as patient and doctor takes the
            // patient branch.
            if (patientInfo !=null){
                Intent intent = new Intent(context, NewsHealthDataActivity.class);
                intent.putExtra("isHealthData", true);
                intent.putExtra("patient_id", patientInfo.getUserId());
                extension.startActivityForPluginResult(intent, 204, this);
            }else if (sharedImToken.equals(targetId)){
                Intent intent = new Intent(context, PatientSingleSelectListActivityNew.class);
                intent.putExtra("isHealthData", true);
                extension.startActivityForPluginResult(intent, 204, this);
            }else if (doctorInfo != null) {
                Intent intent = new Intent(context, NewsHealthDataActivity.class);
                intent.putExtra("isHealthData", true);
                extension.startActivityForPluginResult(intent, 204, this);
            } else {
                // No match: nothing is launched, so no result will arrive for this click.
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }

        }
        UserInfo mPatientInfo = BaseEngine.singleton().getBaseConfig().getPatientInfo();
        if (mPatientInfo != null) {
            mPatientInfo.getUserId();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the 204 request from onClick is handled. Cancelled or unrelated
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 204) {
            if (data != null) {
                // A missing or empty "data" list sends nothing.
                List<String> selectedHealthData = data.getStringArrayListExtra("data");
                if (selectedHealthData != null && !selectedHealthData.isEmpty()) {
                    // Sending is delegated to SendMessageUtil with the target and type saved in
                    // onClick. This class's own sendP2PCustomMessage is not used on this path.
                    SendMessageUtil sendMessageUtil = new SendMessageUtil(context);
                    sendMessageUtil.sendP2PCustomMessage(selectedHealthData, targetId, conversationType);
                }
            }
        }
    }

    /**
     * Sends one HealthDataMessage per entry that is non-empty and parses as a RecordItem with a
     * non-empty type. Other entries are skipped without notice.
     */
    public void sendP2PCustomMessage(List<String> selectedHealthData) {
        if (selectedHealthData != null && !selectedHealthData.isEmpty()) {
            for (int i = 0; i < selectedHealthData.size(); i++) {
                String content = selectedHealthData.get(i);
                // Works only as an emptiness check: transferHealthData2Item returns null just for
                // null or empty content, even when parsing fails.
                BaseItem baseItem = transferHealthData2Item(content);
                if (baseItem != null) {
                    // The message body is this map as JSON: the raw entry under custom_data, plus
                    // customizeMessageType "1" to mark it as health data.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("custom_data", content);
                    map.put("customizeMessageType", String.valueOf(1));
                    Message messageContent = null;
                    Gson gson = GsonUtil.createGson();
                    RecordItem item = null;
                    // A parse failure is caught and leaves item null, which skips the entry.
                    try {
                        item = gson.fromJson(content, RecordItem.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (item != null && !TextUtils.isEmpty(item.getType())) {
                        HealthDataMessage message = new HealthDataMessage();
                        String s = GsonUtil.createGson().toJson(map);
                        message.setContent(s);
                        // mPatientInfo1 takes precedence and forces a private conversation with
                        // its IM id. Otherwise the target and type saved in onClick are used.
                        if (mPatientInfo1 != null) {
                            messageContent = Message.obtain(mPatientInfo1.getImUserId(), Conversation.ConversationType.PRIVATE, message);
                        } else {
                            messageContent = Message.obtain(targetId, conversationType, message);
                        }
                        // The second argument is the push content for the message. The callbacks
                        // only log the outcome, so the user gets no feedback and a failed send is
                        // not retried.
                        RongIM.getInstance().sendMessage(messageContent, context.getString(R.string.str_im_data_healthdata), null, new IRongCallback.ISendMessageCallback() {

                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                Log.e("IM----", "send Success");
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
     * Returns null only for null or empty content. If Gson fails, a RecordDataItem is still built
     * around a null RecordSet, so a non-null result does not mean the JSON parsed.
     */
    private BaseItem transferHealthData2Item(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        RecordSet recordSet = null;
        try {
            recordSet = gson.fromJson(content, RecordSet.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RecordDataItem(recordSet, 0);
    }

}
