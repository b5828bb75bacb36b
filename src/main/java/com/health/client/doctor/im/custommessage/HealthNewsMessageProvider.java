/*
 * Shows custom health-news chat messages as a news list item and opens the article when the item
 * is tapped. The framework calls newView to inflate the row, then bindView, which turns the
 * message content into a HealthNewsItem through CustomMessageUtil and sets the text, the
 * sent/received side and the thumbnail. onItemClick parses the same content again and starts
 * WebActivity with the article URL and type. When the chat's target id matches a stored patient,
 * the patient id is also passed. Long-press handling is passed to SendMessageUtil.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMNewsListItemView;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * The tag ties this provider to HealthNewsMessage content, so the chat UI sends only that message
 * type here.
 */
@ProviderTag(messageContent = HealthNewsMessage.class)
public class HealthNewsMessageProvider extends IContainerItemProvider.MessageProvider<HealthNewsMessage> {

	/**
	 * Rewritten on every click and set back to null first, so a patient found for an earlier chat
	 * is never reused.
	 */
	private UserInfo mPatientInfo;

	@Override
	public View newView(Context context, ViewGroup group) {
		// Inflated with no parent; bindView casts the returned view to IMNewsListItemView, so the
		// layout root must be that class.
		View view = LayoutInflater.from(context).inflate(R.layout.im_news_list_item, null);
		return view;
	}

	@Override
	public void bindView(View view, int position, HealthNewsMessage customizeMessage, UIMessage uiMessage) {
		CustomMessageUtil customMessageUtil = new CustomMessageUtil();
		BaseItem item = customMessageUtil.getBaseItemFromContent(customizeMessage.getContent());
		// This cast runs before the try block, so content that does not parse to a HealthNewsItem
		// throws here rather than being caught below.
		HealthNewsItem recordDataItem = (HealthNewsItem) item;
		try {
			((IMNewsListItemView) view).setInfo(recordDataItem);
			((IMNewsListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE);
			// The thumbnail is set only when loadNewsImage returns a bitmap at once; on null the
			// view keeps whatever image it already had.
			Bitmap bmp = customMessageUtil.loadNewsImage(view, recordDataItem, ((IMNewsListItemView)view).getThumbIv());
			if (bmp != null){
				((IMNewsListItemView)view).setThumb(bmp);
			}
		} catch (Exception e) {
			// Binding errors are printed and swallowed, so the row can be left only partly filled.
			e.printStackTrace();
		}
	}

	@Override
	public Spannable getContentSummary(HealthNewsMessage data) {
		// Fixed label shown as the conversation preview, whatever the article is.
		return new SpannableString("[推荐文章]");
	}

	@Override
	public void onItemClick(View view, int position, HealthNewsMessage customizeMessage, UIMessage uiMessage) {
		String mTargetId = uiMessage.getTargetId();
		mPatientInfo = null;
		if (mTargetId != null){
			// The conversation target id is used as the patient's user id; no match leaves
			// mPatientInfo null.
			mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{mTargetId});
		}
		CustomMessageUtil customMessageUtil = new CustomMessageUtil();
		BaseItem item = customMessageUtil.getBaseItemFromContent(customizeMessage.getContent());
		HealthNewsItem mHealthNewsItem = (HealthNewsItem) item;
		Intent intent = new Intent(view.getContext(), WebActivity.class);
		intent.putExtra("web_url", mHealthNewsItem.articleUrl);
		intent.putExtra("type", mHealthNewsItem.type);
		// patient_id is added only for a known patient, so WebActivity must handle the extra being
		// absent.
		if (mPatientInfo != null){
			intent.putExtra("patient_id", mPatientInfo.getUserId());
		}
		view.getContext().startActivity(intent);
	}

	@Override
	public void onItemLongClick(View view, int position, HealthNewsMessage customizeMessage, UIMessage uiMessage) {
		SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
		sendMessageUtil.onItemLongClick(view,position,customizeMessage,uiMessage);
	}
}
