/*
 * Renders ExpiredMessage chat messages centered and without a portrait. Unlike
 * DelayMessageProvider, the tag leaves showSummaryWithName at its default. bindView parses the
 * content with CustomMessageUtil into a SimpleListItem and shows it in an IMExpiredMessageView.
 * Taps and long presses do nothing.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.SimpleListItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMExpiredMessageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ExpiredMessage.class,showPortrait = false,centerInHorizontal = true)
public class ExpiredMessageProvider extends IContainerItemProvider.MessageProvider<ExpiredMessage> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The root of the inflated layout must be an IMExpiredMessageView for bindView's cast to
        // succeed.
        View view = LayoutInflater.from(context).inflate(R.layout.im_expired_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, ExpiredMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        // Parsing is outside the try, so its exceptions propagate. Only a failed cast or view call
        // is caught and printed.
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            SimpleListItem item = (SimpleListItem)baseItem;
            ((IMExpiredMessageView)view).setInfo(item);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(ExpiredMessage data) {
        // Same fixed summary text as DelayMessageProvider.
        return new SpannableString("[系统提示消息]");
    }

    @Override
    public void onItemClick(View view, int i, ExpiredMessage customizeMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, ExpiredMessage customizeMessage, UIMessage uiMessage) {

    }
}
