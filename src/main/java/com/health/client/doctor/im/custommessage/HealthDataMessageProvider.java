/*
 * Shows health-data record messages as list rows. Tapping a row does nothing, and long presses are
 * passed to SendMessageUtil. bindView decodes the content into a RecordDataItem and fills
 * IMListItemView only when that item has a record set. It applies the sent/received placement
 * either way.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMListItemView;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 类名：HealthDataMessageProvider.java
 */
@ProviderTag(messageContent = HealthDataMessage.class)
public class HealthDataMessageProvider extends IContainerItemProvider.MessageProvider<HealthDataMessage> {

    private UserInfo mPatientInfo;

    @Override
    public View newView(Context context, ViewGroup group) {
        // The root of im_list_item must be an IMListItemView for the casts in bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.im_list_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, HealthDataMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        // This cast is outside the try, while the record-set check and view calls below are inside
        // it.
        RecordDataItem dataItem = (RecordDataItem) baseItem;
        try {
            // Without a record set the row's content is not refreshed, but its placement is still
            // updated. setImLocation gets true for sent messages.
            if (((RecordDataItem) baseItem).mRecordSet != null) {
                ((IMListItemView) view).setInfo(dataItem, false, false);
            }
            ((IMListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.SEND);
        } catch (Exception e) {
            // Failures are logged, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(HealthDataMessage data) {
        // The conversation list shows this fixed label.
        return new SpannableString("[健康数据]");
    }


    /**
     * A tap on a health-data row has no action.
     */
    @Override
    public void onItemClick(View view, int i, HealthDataMessage customizeMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, HealthDataMessage customizeMessage, UIMessage uiMessage) {
        // Long-press handling is the same shared menu as in the other providers.
        SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
        sendMessageUtil.onItemLongClick(view, i, customizeMessage, uiMessage);
    }
}
