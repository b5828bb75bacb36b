/*
 * Shows custom recommend-institution chat messages as an institution card and gives a
 * delete/recall menu on long press. bindView turns the message content into an InstitutionItem
 * through CustomMessageUtil and passes it to the InstitutionListItemView. setImLocation is called
 * before and after setInfo. Binding errors are caught and printed. A tap shows only a toast. Long
 * press opens an OptionsPopupDialog: index 0 deletes the message and index 1 recalls it through
 * RongIM.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.InstitutionItem;
import com.health.client.doctor.view.InstitutionListItemView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = RecommendInstitutionMessage.class)
public class RecommendInstitutionMessageProvider extends IContainerItemProvider.MessageProvider<RecommendInstitutionMessage> {

	@Override
	public View newView(Context context, ViewGroup viewGroup) {
		// Inflated with no parent; the layout root must be an InstitutionListItemView, or every
		// cast in bindView fails.
		View view = LayoutInflater.from(context).inflate(R.layout.im_recommend_institution2, null);
		return view;
	}

	@Override
	public void bindView(View view, int i, RecommendInstitutionMessage customizeMessage, UIMessage uiMessage) {
		CustomMessageUtil customMessageUtil = new CustomMessageUtil();
		BaseItem item = customMessageUtil.getBaseItemFromContent(customizeMessage.getContent());
		try {
			((InstitutionListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE);
			// Content that parses to another BaseItem subtype fails this cast; the catch prints it
			// and the row stays unfilled.
			InstitutionItem newsItem = (InstitutionItem) item;
			((InstitutionListItemView) view).setInfo(newsItem);
			((InstitutionListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Spannable getContentSummary(RecommendInstitutionMessage recommendDoctorMessage) {
		// Fixed preview label in the conversation list, whatever the institution is.
		return new SpannableString("[推荐机构]");
	}

	@Override
	public void onItemClick(View view, int i, RecommendInstitutionMessage recommendDoctorMessage, UIMessage uiMessage) {
		// A tap only shows a toast and opens no detail screen.
		Toast.makeText(view.getContext(), "点击 自定义消息 onItemClick", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemLongClick(View view, int i, RecommendInstitutionMessage recommendDoctorMessage, final UIMessage uiMessage) {
		Resources res = view.getContext().getResources();
		// The position in this array is the index passed to onOptionsItemClicked: 0 deletes and 1
		// recalls.
		String[] items = {res.getString(R.string.rc_dialog_item_message_delete),
				res.getString(R.string.rc_dialog_item_message_recall)};
		OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
			@Override
			public void onOptionsItemClicked(int which) {
				if (which == 0) {
					// Deletes by local message id with no callback, so a failure is silent here.
					RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
				} else if (which == 1) {
					RongIM.getInstance().recallMessage(uiMessage.getMessage());
				}
			}
		}).show();
	}
}
