/*
 * A dialog for sharing content from the doctor app into RongIM conversations, in one of three
 * modes stored in type: a health record set to the doctor (1), an anti-aging item to one
 * conversation (2), or an anti-aging item to several doctors (3). Callers show the dialog, which
 * runs onCreate and binds the views, and then call one setInfo overload. That overload sets the
 * mode, fills the header name and portrait, and adds a preview into the content layout. The Send
 * button picks a send path by type: a custom card through SendMessageUtil, plus any typed text as
 * a separate TextMessage. It then dismisses the dialog.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Each setInfo overload writes mIvHead, mTvName and view, so it must run after onCreate has bound
 * them.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private Activity context;
	private int type = 0;
	private EditText mEtMessage;
	private TextView mTvCancel;
	private TextView mTvSend;
	private RecordDataItem recordDataItem;
	private HistoryConversationListItem mHistoryConversationListItem;
	private List<DoctorInfo> mDoctorInfoList;
	private Conversation.ConversationType mConversationType;
	private String data;
	private String targetId;
	private int position;
	private RelativeLayout view;
	private RelativeLayout iconLayout;
	private ImageView mIvHead;
	private TextView mTvName;
	private View.OnClickListener mClickListener;

	public ShareDialog(Activity context) {
		super(context);
		this.context = context;

	}

	public ShareDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_window);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mEtMessage = (EditText) findViewById(R.id.et_message);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvSend = (TextView) findViewById(R.id.tv_send);
		view = (RelativeLayout) findViewById(R.id.content);
		iconLayout = (RelativeLayout) findViewById(R.id.icon_rl_layout);
		mTvCancel.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog is 90% of the display width, so a 1080 px wide display gives 972 px.
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		// The back key does not close the dialog, so only Cancel or Send dismisses it.
		this.setCancelable(false);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_send:
			// If no setInfo was called, type stays 0 and Send only dismisses the dialog.
			if (type == 1) {
				sendMessage();
			} else if (type == 2) {
				sendAntiMessage();
			} else if (type == 3) {
				groupSendAntiMessage();
			}
			// The dialog is dismissed while the sends are still running. Their callbacks use the
			// Activity, not this dialog, for tips and the success dialog.
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The record set goes out as JSON in a custom message, and the typed text goes out as a
	 * second, separate message. Both go to the doctor's IM id in a private conversation. Each part
	 * is skipped when no IM doctor info is configured, and the text part is also skipped when it
	 * is empty. Only a successful text send opens the success dialog.
	 */
	private void sendMessage() {
		SendMessageUtil sendMessageUtil = new SendMessageUtil(context);
		Gson gson = GsonUtil.createGson();
		List<String> datas = new ArrayList<String>();
		IMUserInfo imDoctorInfo = PTEngine.singleton().getConfig().getIMDoctorInfo();
		if (recordDataItem != null && imDoctorInfo != null) {
			// This local variable shadows the data field, which is not used in this mode.
			String data = gson.toJson(recordDataItem.mRecordSet);
			datas.add(data);
			sendMessageUtil.sendP2PCustomMessage(datas, imDoctorInfo.getImUserId(),
					Conversation.ConversationType.PRIVATE);
		}

		String textMessage = mEtMessage.getText().toString();
		if (imDoctorInfo != null && !TextUtils.isEmpty(textMessage)) {
			TextMessage myTextMessage = TextMessage.obtain(textMessage);
			Message myMessage = Message.obtain(imDoctorInfo.getImUserId(), Conversation.ConversationType.PRIVATE,
					myTextMessage);
			RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onSuccess(Message message) {

					showSendSuccessDialog();
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Constant.showTipInfo(context, R.string.str_send_fail);
				}
			});

		}

	}

	/**
	 * Position 0 is the doctor's own private conversation when the list shows one (it is listed
	 * first). Any other row sends to a discussion with targetId.
	 */
	private void sendAntiMessage() {
		SendMessageUtil sendMessageUtil = new SendMessageUtil(context);
		if (position == 0 && PTEngine.singleton().getDoctorMgr().getImDoctorInfo() != null) {
			mConversationType = Conversation.ConversationType.PRIVATE;
		} else {
			mConversationType = Conversation.ConversationType.DISCUSSION;
		}
		// The anti-aging card is sent whether or not any text was typed.
		sendMessageUtil.sendP2PAntiagingMessage(data, targetId, mConversationType);
		String textMessage = mEtMessage.getText().toString();
		if (!TextUtils.isEmpty(textMessage)) {
			TextMessage myTextMessage = TextMessage.obtain(textMessage);
			Message myMessage = Message.obtain(targetId, mConversationType, myTextMessage);
			RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onSuccess(Message message) {

					showSendSuccessDialog();
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Constant.showTipInfo(context, R.string.str_send_fail);
				}
			});

		}

	}

	/**
	 * The anti-aging card and the typed text go to every doctor in mDoctorInfoList. The loop's
	 * targetId is a local that shadows the field. With an empty list, nothing is sent.
	 */
	private void groupSendAntiMessage() {
		SendMessageUtil sendMessageUtil = new SendMessageUtil(context);
		mConversationType = Conversation.ConversationType.PRIVATE;
		// Each doctor in the list gets the card in its own private conversation.
		for (int i = 0; i < mDoctorInfoList.size(); i++) {
			DoctorInfo doctorInfo = mDoctorInfoList.get(i);
			String targetId = doctorInfo.getImUserInfo().getImUserId();
			sendMessageUtil.sendP2PAntiagingMessage(data, targetId, mConversationType);
		}
		String textMessage = mEtMessage.getText().toString();
		if (!TextUtils.isEmpty(textMessage)) {
			// One text message is sent per doctor, and each callback shows its own tip. With three
			// doctors, up to three success or failure tips can appear.
			for (int i = 0; i < mDoctorInfoList.size(); i++) {
			TextMessage myTextMessage = TextMessage.obtain(textMessage);
			Message myMessage = Message.obtain(mDoctorInfoList.get(i).getImUserInfo().getImUserId(), mConversationType, myTextMessage);
			RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onSuccess(Message message) {
					Constant.showTipInfo(context, R.string.str_send_success);
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Constant.showTipInfo(context, R.string.str_send_fail);
				}
			});
			}
		}

	}

	/**
	 * Record-sharing mode. The preview is an IMListItemView added to the content layout. The
	 * header shows the current IM doctor's name, or a "no doctor" tip and a dismiss when no doctor
	 * is set.
	 */
	public void setInfo(RecordDataItem recordDataItem) {
		type = 1;
		this.recordDataItem = recordDataItem;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cast needs the root of im_list_item to be an IMListItemView, or a ClassCastException
		// is thrown.
		IMListItemView newView = (IMListItemView) LayoutInflater.from(getContext()).inflate(R.layout.im_list_item,
				null);
		newView.setLayoutParams(lp);
		view.addView(newView);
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
	 * Single-conversation anti-aging mode. The header takes its name and portrait from the
	 * conversation's consult pipe. targetId and position are kept for sendAntiMessage, which
	 * chooses the conversation type from position.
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
			// The portrait loads off the main thread, and mIvHead is set when the load finishes.
			new DownloadImageTask().execute(consultPipe.getPortrait());
		} else {
			mTvName.setText("");
			Constant.showTipInfo(context, R.string.str_no_doctor);
			dismiss();
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		View newView = LayoutInflater.from(getContext()).inflate(R.layout.anti_share_item, null);
		TextView mTvTitleOne = (TextView) newView.findViewById(R.id.tv_title_one);
		TextView mTvtitleTwo = (TextView) newView.findViewById(R.id.tv_title_two);
		newView.setLayoutParams(lp);
		view.addView(newView);
		// Gson returns null for null or empty input, and then the preview titles keep their layout
		// text. For example, a name "Sleep" and a tree name "Diet" show "Sleep" and "/Diet".
		AntiAgingShareInfo antiAgingShareInfo = GsonUtil.createGson().fromJson(data, AntiAgingShareInfo.class);
		if (antiAgingShareInfo != null) {
			if (!TextUtils.isEmpty(antiAgingShareInfo.getName())) {
				mTvTitleOne.setText(antiAgingShareInfo.getName());
			} else {
				mTvTitleOne.setText("");
			}
			AntiAgingTree antiAgingTree = antiAgingShareInfo.getAntiAgingTree();
			if (antiAgingTree != null && !TextUtils.isEmpty(antiAgingTree.getName())) {
				mTvtitleTwo.setText("/" + antiAgingTree.getName());
			} else {
				mTvtitleTwo.setText("");
			}
		}

	}

	/**
	 * Group anti-aging mode. The map keys are ignored and only the DoctorInfo values are copied
	 * into mDoctorInfoList, in the HashMap's iteration order. That list is the recipient list used
	 * by groupSendAntiMessage.
	 */
	public void setInfo(String data, HashMap<Integer, DoctorInfo> doctorInfoHashMap) {
		type = 3;
		position = 0;
		this.data = data;
		mDoctorInfoList = new ArrayList<DoctorInfo>();
		Iterator iterator;
		Collection value = doctorInfoHashMap.values();
		for (iterator = value.iterator(); iterator.hasNext();) {
			DoctorInfo doctorInfo = (DoctorInfo) iterator.next();
			mDoctorInfoList.add(doctorInfo);

		}
		// Each pass overwrites the header name, so after the loop it shows the last doctor in list
		// order.
		for (int i = 0; i < mDoctorInfoList.size(); i++) {
			DoctorInfo doctorInfo = mDoctorInfoList.get(i);
			// The targetId field ends up holding the last doctor's IM id. Group sending reads ids
			// from the list instead.
			targetId = doctorInfo.getImUserInfo().getImUserId();
			if (doctorInfo != null) {
				if (!TextUtils.isEmpty(doctorInfo.getName())) {
					mTvName.setText(doctorInfo.getName());
				} else {
					mTvName.setText("");
				}
				// One download task starts per doctor, and all of them write mIvHead. The portrait
				// that finishes loading last is the one shown.
				new DownloadImageTask().execute(doctorInfo.getPortrait());
			} else {
				mTvName.setText("");
				dismiss();
			}
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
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
			AntiAgingTree antiAgingTree = antiAgingShareInfo.getAntiAgingTree();
			if (antiAgingTree != null && !TextUtils.isEmpty(antiAgingTree.getName())) {
				mTvtitleTwo.setText("/" + antiAgingTree.getName());

			} else {
				mTvtitleTwo.setText("");
			}
		}
		// The preview is attached only after its titles are filled in.
		view.addView(newView);
	}

	/**
	 * Loads a portrait URL in the background and sets the result on mIvHead on the main thread. A
	 * null result clears the image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

		@Override
		protected Drawable doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			return loadImageFromNetwork(urls[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			mIvHead.setImageDrawable(result);

		}
	}

	/**
	 * Returns null if opening or reading the URL throws an IOException. The stream is closed in
	 * the finally block even when decoding fails.
	 */
	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				drawable = Drawable.createFromStream(in, "doctorPortrait.jpg");
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * Builds a separate confirmation dialog on the Activity, at 90% of the display width like this
	 * one. "Consult doctor" opens a RongIM private chat with the current IM doctor and leaves this
	 * dialog open. "Stay" only closes it.
	 */
	private void showSendSuccessDialog() {
		final Dialog dialog = new Dialog(context, R.style.shareDialog);
		dialog.setContentView(R.layout.share_success_window);
		TextView mTvConsultDoctor = (TextView) dialog.findViewById(R.id.tv_consult_doctor);
		TextView mTvStayCurrent = (TextView) dialog.findViewById(R.id.tv_stay_current);
		final IMUserInfo imDoctorInfo = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		mTvConsultDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat opens only when the RongIM instance exists and an IM doctor was set
				// when this dialog was built.
				if (RongIM.getInstance() != null && imDoctorInfo != null) {
					RongIM.getInstance().startPrivateChat(context, imDoctorInfo.getImUserId(),
							imDoctorInfo.getImUserName());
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
		// Setting cancelable after show() still takes effect, so the back key cannot close this
		// dialog either.
		dialog.setCancelable(false);
	}
}
