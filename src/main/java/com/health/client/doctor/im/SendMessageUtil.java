/*
 * Builds custom Rong IM messages from JSON strings and sends them, and also handles long presses
 * on chat messages. Each send method puts the raw data under "custom_data" in a map, adds a
 * numeric "customizeMessageType" tag, and serialises the map with GsonUtil into a custom message
 * content. It then obtains a Message for a target and conversation type and passes it to
 * RongIM.sendMessage, with push text taken from string resources. Results arrive only through
 * asynchronous callbacks, which log the result, show a tip, or, for the questionnaire, open a
 * dialog offering a chat with the doctor. onItemLongClick offers delete, and recall for sent
 * messages, on a long-pressed message.
 */
package com.health.client.doctor.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.GsonUtil;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.im.custommessage.AntiagingMessage;
import com.health.client.doctor.im.custommessage.AntiagingProcessMessage;
import com.health.client.doctor.im.custommessage.ConsultMessage;
import com.health.client.doctor.im.custommessage.HealthArchivesMessage;
import com.health.client.doctor.im.custommessage.HealthCareMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaire;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.record.RecordSet;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageUtil {

    /**
     * Context used for resource strings, tip messages and the success dialog; send callbacks use
     * it after the send completes.
     */
    private Context mContext;


    /**
     * Only stores the context. If sendP2PQuestionData is used, pass an Activity, because its
     * success dialog casts the context to Activity.
     */
    public SendMessageUtil(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Sends one health-data message (type tag 4) for each valid list entry; a null or empty list
     * sends nothing. Entries that fail to parse as a RecordSet, or whose RecordSet has an empty
     * type, are skipped without stopping the loop. With three entries where the second is
     * malformed, two messages are sent. Send failures are only logged.
     */
    public void sendP2PCustomMessage(List<String> datas, String targetId, Conversation.ConversationType type) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            String data = datas.get(i);
            // For non-empty input this returns a RecordDataItem even when parsing failed, so the
            // null check below filters out only empty entries.
            BaseItem item = transferHealthData2Item(data);


            if (item != null) {

                Map<String, String> datasMap = new HashMap<>();
                datasMap.put("custom_data", data);
                datasMap.put("customizeMessageType", String.valueOf(4));

                Gson gson = GsonUtil.createGson();
                // The entry is parsed again so its type can be checked. A parse exception is
                // printed and leaves set null, which the next check turns into a skip.
                RecordSet set = null;
                try {
                    set = gson.fromJson(data, RecordSet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (set == null || TextUtils.isEmpty(set.getType())) {
                    continue;
                }

                HealthDataMessage content = new HealthDataMessage();

                // Only the serialised map becomes the content, so the receiver gets the original
                // JSON string back inside "custom_data".
                content.setContent(GsonUtil.createGson().toJson(datasMap));

                Message message = Message.obtain(targetId, type, content);
                // The second argument is the push text and the push data is null. The callbacks
                // run after this call returns, so the loop does not wait for one send before
                // starting the next.
                RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_healthdata), null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        android.util.Log.e("IM----", "send Success");

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        android.util.Log.e("IM----发送失败", errorCode + "");
                    }
                });

            }
        }
    }

    /**
     * Sends a questionnaire message (type tag 3) and shows the success dialog if the send
     * succeeds. imUserId is only checked for emptiness; the recipient is the current IM doctor
     * from the doctor manager, in a private conversation. If no doctor info is available, nothing
     * is sent and nothing is reported.
     */
    public void sendP2PQuestionData(String imUserId, final String data) {
        if (TextUtils.isEmpty(imUserId) || TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(3));

        HealthDataMessageQuestionnaire content = new HealthDataMessageQuestionnaire();
        content.setContent(GsonUtil.createGson().toJson(datasMap));
        IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        if (imDoctorInfo != null) {
            Message message = Message.obtain(imDoctorInfo.getImUserId(), Conversation.ConversationType.PRIVATE, content);
            RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_questionnaire), null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    android.util.Log.e("IM----", "send Success");
                    // Runs only on success, so mContext must still be a live Activity at that
                    // point for the dialog to appear.
                    showSendSuccessDialog();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    android.util.Log.e("IM----发送失败", errorCode + "");

                }
            });
        }


    }

    /**
     * Sends a consultation message (type tag 7) to targetId as a discussion conversation. Empty
     * imUserId or data returns early. The send also requires doctor info, but the doctor's id is
     * not used as the recipient.
     */
    public void sendP2PConsultData(String imUserId, final String data, String targetId) {
        if (TextUtils.isEmpty(imUserId) || TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(7));

        ConsultMessage content = new ConsultMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));
        IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        if (imDoctorInfo != null) {
            Message message = Message.obtain(targetId, Conversation.ConversationType.DISCUSSION, content);
            RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_consult), null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    android.util.Log.e("IM----", "send Success");
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    android.util.Log.e("IM----发送失败", errorCode + "");

                }
            });
        }
    }

    /**
     * Sends a health-care message (type tag 6) privately to the current IM doctor, and does
     * nothing if no doctor info is available. data is not checked for emptiness. A failed send
     * shows a tip to the user instead of only being logged.
     */
    public void sendP2PHealthCareData(String data) {
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(6));

        HealthCareMessage content = new HealthCareMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));

        IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        if (imDoctorInfo != null) {
            Message message = Message.obtain(imDoctorInfo.getImUserId(), Conversation.ConversationType.PRIVATE, content);
            RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_healthcare), null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    android.util.Log.e("IM----", "send Success");

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Constant.showTipInfo(mContext, R.string.str_send_fail);
                }
            });
        }
    }

    /**
     * Sends a health-archives message (type tag 8) to any target and conversation type. It makes
     * no checks on data or target and no doctor lookup. Failures show the send-fail tip.
     */
    public void sendP2PHealthArchives(String data, String targetId, Conversation.ConversationType type) {
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(8));

        HealthArchivesMessage content = new HealthArchivesMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));

        Message message = Message.obtain(targetId, type, content);
        RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_healtharchives), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                android.util.Log.e("IM----", "send Success");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Constant.showTipInfo(mContext, R.string.str_send_fail);
            }
        });
    }

    /**
     * Wraps a JSON record set in a RecordDataItem, passing 0 as the second argument. Returns null
     * only for null or empty input; after a parse failure the item is still built, around a null
     * set.
     */
    private BaseItem transferHealthData2Item(String fromData) {

        BaseItem item = null;
        if (TextUtils.isEmpty(fromData)) {
            return item;
        }
        Gson gson = GsonUtil.createGson();
        RecordSet set = null;
        try {
            set = gson.fromJson(fromData, RecordSet.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        item = new RecordDataItem(set, 0);
        return item;
    }

    /**
     * Shows a dialog that either opens a private chat with the current IM doctor or stays on the
     * current screen; both buttons dismiss it.
     */
    private void showSendSuccessDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.shareDialog);
        dialog.setContentView(R.layout.share_success_window);
        TextView mTvConsultDoctor = (TextView) dialog.findViewById(R.id.tv_consult_doctor);
        TextView mTvStayCurrent = (TextView) dialog.findViewById(R.id.tv_stay_current);
        // Read once when the dialog is built. The consult-doctor click uses this captured value,
        // so it must be non-null when that button is tapped.
        final IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        Window dialogWindow = dialog.getWindow();
        // Throws ClassCastException if the helper was built with a non-Activity context, such as
        // the application context.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sets the dialog width to 90% of the default display width; for example, 1080 pixels
        // gives 972. The height is left unchanged.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

        dialogWindow.setAttributes(p);

        mTvConsultDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat uses the doctor's IM user id as the target and the doctor's IM user
                // name as the title.
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(mContext,
                            imDoctorInfo.getImUserId(), imDoctorInfo.getImUserName());
                dialog.dismiss();
            }
        });

        mTvStayCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // After this call the back key cannot close the dialog, so only its two buttons dismiss
        // it.
        dialog.setCancelable(false);
    }

    /**
     * Every message gets "delete" at index 0. Messages this user sent also get "recall" at index
     * 1, so a received message shows one option and a sent message shows two.
     */
    public void onItemLongClick(View view, int position, MessageContent content, final UIMessage uiMessage) {

        String[] items;
        Resources res = view.getContext().getResources();
        items = new String[]{res.getString(R.string.rc_dialog_item_message_delete)};


        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            items = new String[]{res.getString(R.string.rc_dialog_item_message_delete), res.getString(R.string.rc_dialog_item_message_recall)};
        }

        // Messages whose sent status is DESTROYED get no menu at all.
        if (!uiMessage.getMessage().getSentStatus().equals(Message.SentStatus.DESTROYED)) {
            OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // The chosen index follows the order of the items built above. 0 deletes the
                    // message by its id with no callback. 1 recalls it, and that option exists
                    // only for sent messages.
                    if (which == 0) {
                        RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                    } else if (which == 1) {
                        RongIM.getInstance().recallMessage(uiMessage.getMessage());
                    }
                }
            }).show();
        }

    }

    /**
     * 发送自定义抗衰老消息
     */
    public void sendP2PAntiagingMessage(String data, String targetId, Conversation.ConversationType type) {
        // Sends an anti-aging message (type tag 10) to the given target and conversation type. On
        // success it shows a "shared successfully" tip; on failure it shows the send-fail tip and
        // logs the error code at debug level.
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(10));

       AntiagingMessage content = new AntiagingMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));

        Message message = Message.obtain(targetId, type, content);
        RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_antiaging), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                android.util.Log.e("IM----", "send Success");
                BaseConstant.showTipInfo(mContext,"分享成功");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Constant.showTipInfo(mContext, R.string.str_send_fail);
                Log.d("SendMessageUtil", "errorCode:" + errorCode.toString());
            }
        });
    }

    /**
     * 发送抗衰老已支付消息
     */
    public void sendP2PAntiagingDidPayMessage(String data, String targetId, Conversation.ConversationType type) {
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        // Uses the same content class and push text as the plain anti-aging send, so only the type
        // tag 11 tells this paid notice apart from tag 10. Success is only logged.
        datasMap.put("customizeMessageType", String.valueOf(11));

        AntiagingMessage content = new AntiagingMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));

        Message message = Message.obtain(targetId, type, content);
        RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_antiaging), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                android.util.Log.e("IM----", "send Success");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Constant.showTipInfo(mContext, R.string.str_send_fail);
            }
        });
    }

    /**
     * 发送抗衰老进度消息
     */
    public void sendP2PAntiagingProcessMessage(String processState, String data,String targetId, Conversation.ConversationType type) {
        // Works like the other anti-aging sends but uses type tag 12 and adds a third entry,
        // "custom_process_state", which holds processState next to the data inside the same JSON
        // content.
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("custom_data", data);
        datasMap.put("customizeMessageType", String.valueOf(12));
        datasMap.put("custom_process_state",processState);

        AntiagingProcessMessage content = new AntiagingProcessMessage();
        content.setContent(GsonUtil.createGson().toJson(datasMap));

        Message message = Message.obtain(targetId, type, content);
        RongIM.getInstance().sendMessage(message, mContext.getString(R.string.str_im_data_antiaging), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                android.util.Log.e("IM----", "send Success");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Constant.showTipInfo(mContext, R.string.str_send_fail);
            }
        });
    }
}
