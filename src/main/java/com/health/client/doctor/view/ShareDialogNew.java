/*
 * Shows a confirmation dialog that shares a health record or an anti-aging item over the RongIM
 * messaging client, with an optional typed note. The caller shows the dialog first, so that
 * onCreate binds the views. It then calls one of the setInfo overloads, which records the share
 * type and fills the preview area. The Send button routes on that type to one of three send
 * methods and then dismisses the dialog. The shared payload goes out through SendMessageUtil and
 * the note through RongIM, with toasts or a follow-up success dialog reporting the result.
 * Portraits load off the main thread through DownloadImageTask into the icon row.
 */
package com.health.client.doctor.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.client.common.healthrecord.item.AntiAgingShareInfo;
import com.health.client.common.item.HistoryConversationListItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.utils.GsonUtil;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.ViewUtil;
import com.health.core.domain.antiAging.AntiAgingTree;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareDialogNew extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity rather than a plain Context because onCreate and showSendSuccessDialog
     * read its WindowManager to size their windows.
     */
    private Activity context;

    /**
     * Assigned by each send method just before use: PRIVATE, or DISCUSSION for type 2 when
     * position is non-zero.
     */
    private Conversation.ConversationType mConversationType;

    private TextView mTvName;
    private TextView mTvCancel;
    private TextView mTvSend;

    private ImageView mIvHead;

    private EditText mEtMessage;

    /**
     * Recipient for type 2; the type-3 setInfo also overwrites it, leaving the last doctor's id,
     * though groupSendAntiMessage takes ids from mDoctorInfoList instead.
     */
    private String targetId;

    /**
     * For type 2, 0 selects a private conversation and any other value a discussion.
     */
    private int position;

    //标识分享类型
    private int type = 0;

    /**
     * Only its mRecordSet is used, serialized to JSON when type is 1.
     */
    private RecordDataItem recordDataItem;

    private HistoryConversationListItem mHistoryConversationListItem;

    private RelativeLayout view;

    /**
     * Recipients for type 3, filled by the map-taking setInfo; groupSendAntiMessage needs it
     * non-null.
     */
    private List<DoctorInfo> mDoctorInfoList;

    private View.OnClickListener mClickListener;

    /**
     * JSON of the anti-aging share, parsed for the preview titles and passed unchanged to
     * sendP2PAntiagingMessage.
     */
    private String data;

    /**
     * Receives one ImageView each time a DownloadImageTask finishes.
     */
    private LinearLayout iconLayout;

    /**
     * Only stores the activity; no view exists until onCreate runs, so setInfo must not be called
     * before the dialog is shown or created.
     */
    public ShareDialogNew(Activity context) {
        super(context);
        this.context = context;
    }

    public ShareDialogNew(Activity context, int theme) {
        super(context, theme);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_window_new);

        // These lookups must run before any setInfo call, because every overload that builds a
        // preview writes into view, mTvName or iconLayout.
        mTvName = (TextView) findViewById(R.id.tv_name);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        view = (RelativeLayout) findViewById(R.id.content);
        iconLayout = (LinearLayout) findViewById(R.id.icon_ll_group);

        mTvCancel.setOnClickListener(this);
        mTvSend.setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For a display 1080 pixels wide this gives 972 pixels; the height keeps the window's
        // existing value.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);

        // Back presses and outside touches do not close it, so only Cancel, Send or a setInfo call
        // that finds no recipient can dismiss it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Types 1, 2 and 3 each map to one send method. Type 4 has already sent from setInfo and
        // type 0 sends nothing, yet Send closes the dialog in every case.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_send:
                if (type == 1) {
                    sendMessage();
                } else if (type == 2) {
                    sendAntiMessage();
                } else if (type == 3) {
                    groupSendAntiMessage();
                }

                // The send callbacks fire after this dismissal, so they report only through
                // activity toasts or a new dialog.
                dismiss();
                break;
        }
    }

    /**
     * Sends to the doctor from the engine config, whereas setInfo shows the name from the doctor
     * manager. The record set goes first, as a one-element JSON list in a private custom message,
     * and only when both recordDataItem and the doctor exist. The note follows as a separate text
     * message, only when the doctor exists and the text is non-empty. Only the note's success
     * opens showSendSuccessDialog.
     */
    private void sendMessage() {
        SendMessageUtil sendMessageUtil = new SendMessageUtil(context);

        Gson gson = GsonUtil.createGson();
        List<String> datas = new ArrayList<String>();
        IMUserInfo imDoctorInfo = PTEngine.singleton().getConfig().getIMDoctorInfo();

        if (recordDataItem != null) {
            String data = gson.toJson(recordDataItem.mRecordSet);
            datas.add(data);
            if (imDoctorInfo != null) {
                sendMessageUtil.sendP2PCustomMessage(datas,
                        imDoctorInfo.getImUserId(), Conversation.ConversationType.PRIVATE);
            }
        }

        String textMessage = mEtMessage.getText()
                .toString();
        if (imDoctorInfo != null
                && !TextUtils.isEmpty(textMessage)) {
            TextMessage myTextMessage = TextMessage.obtain(textMessage);
            Message myMessage = Message.obtain(imDoctorInfo.getImUserId(),
                    Conversation.ConversationType.PRIVATE, myTextMessage);

            RongIM.getInstance().sendMessage(myMessage, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            showSendSuccessDialog();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Constant.showTipInfo(ShareDialogNew.this.context, R.string.str_send_fail);
                        }
                    });
        }
    }

    /**
     * Sends the payload to targetId unconditionally, then the note as a separate message only when
     * it is non-empty. A successful note opens the follow-up dialog, and a failure shows a toast.
     */
    private void sendAntiMessage() {
        SendMessageUtil sendMessageUtil = new SendMessageUtil(context);

        if (position == 0) {
            mConversationType = Conversation.ConversationType.PRIVATE;
        } else {
            mConversationType = Conversation.ConversationType.DISCUSSION;
        }

        sendMessageUtil.sendP2PAntiagingMessage(data, targetId, mConversationType);
        String textMessage = mEtMessage.getText()
                .toString();
        if (!TextUtils.isEmpty(textMessage)) {
            TextMessage myTextMessage = TextMessage.obtain(textMessage);
            Message myMessage = Message.obtain(targetId,
                    mConversationType, myTextMessage);

            RongIM.getInstance().sendMessage(myMessage, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            showSendSuccessDialog();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Constant.showTipInfo(ShareDialogNew.this.context, R.string.str_send_fail);
                        }
                    });
        }
    }

    /**
     * Sends the payload to each doctor as a private message. Then, if a note was typed, it sends a
     * separate text message per doctor. Each text send toasts its own result, so three doctors
     * give three toasts and never the success dialog.
     */
    private void groupSendAntiMessage() {
        SendMessageUtil sendMessageUtil = new SendMessageUtil(context);

        mConversationType = Conversation.ConversationType.PRIVATE;

        for (int i = 0; i < mDoctorInfoList.size(); i++) {
            DoctorInfo doctorInfo = mDoctorInfoList.get(i);

            String targetId = doctorInfo.getImUserInfo()
                    .getImUserId();
            sendMessageUtil.sendP2PAntiagingMessage(data, targetId, mConversationType);

        }

        // Each doctor in the list also gets the typed text as its own private message.
        String textMessage = mEtMessage.getText()
                .toString();
        if (!TextUtils.isEmpty(textMessage)) {
            for (int i = 0; i < mDoctorInfoList.size(); i++) {
            TextMessage myTextMessage = TextMessage.obtain(textMessage);
            Message myMessage = Message.obtain(mDoctorInfoList.get(i).getImUserInfo().getImUserId(),
                    mConversationType, myTextMessage);

            RongIM.getInstance().sendMessage(myMessage, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            // Fires once per doctor, not once for the whole batch.
                            Constant.showTipInfo(ShareDialogNew.this.context, R.string.str_send_success);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Constant.showTipInfo(ShareDialogNew.this.context, R.string.str_send_fail);
                        }
                    });
            }
        }
    }

    /**
     * Marks a record share and adds an IMListItemView to the content area; this method passes it
     * no data. If the doctor manager has no IM doctor, it clears the name, shows a no-doctor tip
     * and closes the dialog.
     */
    public void setInfo(RecordDataItem recordDataItem) {
        type = 1;
        this.recordDataItem = recordDataItem;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent, so the layout params are set explicitly before the view is
        // added.
        IMListItemView newView = (IMListItemView) LayoutInflater.from(getContext()).inflate(R.layout.im_list_item, null);
        newView.setLayoutParams(lp);
        view.addView(newView);

        //添加家庭医生信息
        IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
        if (imDoctorInfo != null) {
            mTvName.setText(imDoctorInfo.getImUserName());
        } else {
        mTvName.setText("");
        Constant.showTipInfo(context, R.string.str_no_doctor);
        dismiss();
        }
    }


    /**
     * Stores the target, position and data for sendAntiMessage, shows the consult pipe's name and
     * starts loading its portrait. Without a history item or consult pipe it clears the name and
     * dismisses, but still builds the preview below.
     */
    public void setInfo(String data, String targetId, int position, HistoryConversationListItem historyConversationListItem) {
        type = 2;
        this.targetId = targetId;
        this.position = position;
        mHistoryConversationListItem = historyConversationListItem;
        this.data = data;
        if (mHistoryConversationListItem != null && mHistoryConversationListItem.mConsultPipe != null) {
            ConsultPipe consultPipe = mHistoryConversationListItem.mConsultPipe;
            if (!TextUtils.isEmpty(mHistoryConversationListItem.mConsultPipe.getName())) {
                mTvName.setText(consultPipe.getName());
            } else {
                mTvName.setText("");
            }

            // The portrait is appended to iconLayout by the task; mIvHead is never set.
            new DownloadImageTask().execute(consultPipe.getPortrait());
        } else {
            mTvName.setText("");
            dismiss();
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View newView = LayoutInflater.from(getContext()).inflate(R.layout.anti_share_item, null);
        TextView mTvTitleOne = (TextView) newView.findViewById(R.id.tv_title_one);
        TextView mTvtitleTwo = (TextView) newView.findViewById(R.id.tv_title_two);
        newView.setLayoutParams(lp);
        view.addView(newView);

        // Gson returns null for null or empty input, which the null check below covers; the
        // preview titles then keep the layout's own text.
        AntiAgingShareInfo antiAgingShareInfo = GsonUtil.createGson().fromJson(data, AntiAgingShareInfo.class);
        if (antiAgingShareInfo != null) {
            if (!TextUtils.isEmpty(antiAgingShareInfo.getName())) {
                mTvTitleOne.setText(antiAgingShareInfo.getName());
            } else {
                mTvTitleOne.setText("");
            }

            if (antiAgingShareInfo.getAntiAgingTree() != null
                    && !TextUtils.isEmpty(antiAgingShareInfo.getAntiAgingTree().getName())) {
                AntiAgingTree mAntiAgingTree = antiAgingShareInfo.getAntiAgingTree();
                // A tree named Sleep shows as /Sleep after the share name in the first title.
                mTvtitleTwo.setText("/" + mAntiAgingTree.getName());
            } else {
                mTvtitleTwo.setText("");
            }
        }

    }

    /**
     * Sends the payload to the given doctor at once as a private message, before any Send press.
     * It fills no views, and onClick sends nothing further for type 4.
     */
    public void setInfo(String data, DoctorInfo doctorInfo) {
        type = 4;

        SendMessageUtil sendMessageUtil = new SendMessageUtil(context);

        sendMessageUtil.sendP2PAntiagingMessage(data, doctorInfo.getImUserInfo().getImUserId(), Conversation.ConversationType.PRIVATE);
    }

    /**
     * Copies the map's doctors into mDoctorInfoList in the map's iteration order and starts one
     * portrait download per doctor. It then builds the same two-title preview as type 2 and adds
     * it only after the titles are set.
     */
    public void setInfo(String data, HashMap<Integer, DoctorInfo> doctorInfoHashMap) {
        type = 3;
        // Set to 0 here; groupSendAntiMessage always uses private conversations and does not read
        // it.
        position = 0;
        this.data = data;
        mDoctorInfoList = new ArrayList<DoctorInfo>();
        Collection<DoctorInfo> values = doctorInfoHashMap.values();
        Iterator<DoctorInfo> it = values.iterator();

        while (it.hasNext()) {
            mDoctorInfoList.add(it.next());
        }

        int size = mDoctorInfoList.size();

        for (int i = 0; i < size; i++) {
            DoctorInfo doctorInfo = mDoctorInfoList.get(i);
            targetId = doctorInfo.getImUserInfo()
                    .getImUserId();

            if (doctorInfo != null) {
                if (!TextUtils.isEmpty(doctorInfo.getName())) {
                }

                // The clear runs inside the loop, but every icon is added later when its task
                // finishes on the main thread, so the row ends with one icon per doctor.
                iconLayout.removeAllViews();

                new DownloadImageTask().execute(doctorInfo.getPortrait());
            } else {
                mTvName.setText("");
                dismiss();
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View newView = LayoutInflater.from(getContext()).inflate(R.layout.anti_share_item, null);
        TextView mTvTitleOne = (TextView) newView.findViewById(R.id.tv_title_one);
        TextView mTvtitleTwo = (TextView) newView.findViewById(R.id.tv_title_two);
        newView.setLayoutParams(lp);


        AntiAgingShareInfo antiAgingShareInfo = GsonUtil.createGson().fromJson(data, AntiAgingShareInfo.class);
        if (antiAgingShareInfo != null) {
            if (!TextUtils.isEmpty(antiAgingShareInfo.getName())) {
                mTvTitleOne.setText(antiAgingShareInfo.getName());
            } else {
                mTvTitleOne.setText("");
            }

            if (antiAgingShareInfo.getAntiAgingTree() != null
                    && !TextUtils.isEmpty(antiAgingShareInfo.getAntiAgingTree().getName())) {
                AntiAgingTree mAntiAgingTree = antiAgingShareInfo.getAntiAgingTree();
                if (mAntiAgingTree != null) {
                    mTvtitleTwo.setText("/" + mAntiAgingTree.getName());
                }
            } else {
                mTvtitleTwo.setText("");
            }
        }

        view.addView(newView);
    }


    /**
     * Fetches the first URL passed to execute on a background thread. It then appends a square,
     * centre-cropped ImageView to iconLayout, using the default patient icon when loading returned
     * null.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        protected void onPostExecute(Drawable result) {


            ImageView imageView = new ImageView(context);
            // One value from ViewUtil.px2dip on 320 sets both width and height; the start margin
            // is 40 pixels.
            int dip = ViewUtil.px2dip(context, 320);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(dip, dip);
            params.setMarginStart(40);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (result == null) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_default_patient_icon));
            } else {
                imageView.setImageDrawable(result);
            }

            // The shade is the background, so it is drawn behind the portrait.
            imageView.setBackgroundResource(R.mipmap.ic_avater_shade);

            iconLayout.addView(imageView);
        }
    }


    /**
     * Opens the URL directly and decodes the stream into a Drawable. It returns null when an I/O
     * error occurs or the data cannot be decoded, and DownloadImageTask replaces null with the
     * default icon. The finally block closes the stream whether or not decoding succeeded.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(in, "doctorPortrait.jpg");
        } catch (IOException exception) {
            // If an error occurs, the drawable remains null
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return drawable;
    }

    /**
     * Opens a second dialog on the activity, sized like this one to 90% of the display width, so
     * it can appear after this dialog has closed. It offers to start a private chat with the
     * family doctor or to stay; the doctor is read once when the dialog is built.
     */
    private void showSendSuccessDialog() {
        final Dialog dialog = new Dialog(context, R.style.shareDialog);

        dialog.setContentView(R.layout.share_success_window);

        TextView mTvConsultDoctor = (TextView) dialog.findViewById(R.id.tv_consult_doctor);
        TextView mTvStayCurrent = (TextView) dialog.findViewById(R.id.tv_stay_current);

        //添加家庭医生信息
        final IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();

        Window dialogWindow = dialog.getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);


        mTvConsultDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no doctor or no RongIM instance the tap does nothing, and in either case
                // this dialog stays open.
                if (RongIM.getInstance() != null && imDoctorInfo != null) {
                    RongIM.getInstance().startPrivateChat(context,
                            imDoctorInfo.getImUserId(), imDoctorInfo.getImUserName());
                }
            }
        });
        mTvStayCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Applied after show, yet it still blocks back and outside dismissal, leaving the stay
        // option as the only way out.
        dialog.setCancelable(false);
    }
}
