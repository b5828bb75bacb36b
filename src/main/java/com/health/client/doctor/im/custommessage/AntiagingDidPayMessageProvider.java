/*
 * Renders AntiagingDidPayMessage chat messages in a Rong IM conversation. The @ProviderTag binds
 * this provider to that message class. newView inflates the row, and bindView parses the message
 * content through CustomMessageUtil into a SimpleListItem for an IMAntiagingDidpayMessageView,
 * along with whether the message was sent. Long presses do nothing.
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
import com.health.client.doctor.view.IMAntiagingDidpayMessageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = AntiagingDidPayMessage.class)
public class AntiagingDidPayMessageProvider extends IContainerItemProvider.MessageProvider<AntiagingDidPayMessage> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied. The inflated root must be an IMAntiagingDidpayMessageView for bindView's cast
        // to succeed.
        View view = LayoutInflater.from(context).inflate(R.layout.im_antiaging_didpay_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, AntiagingDidPayMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        // Parsing runs outside the try block, so an exception from it reaches the caller. Only the
        // cast and the view calls below are guarded, and a failed cast leaves a recycled view
        // showing its earlier content.
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            SimpleListItem item = (SimpleListItem)baseItem;
            ((IMAntiagingDidpayMessageView)view).setInfo(item);
            ((IMAntiagingDidpayMessageView)view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? true : false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(AntiagingDidPayMessage data) {
        // The conversation list shows empty summary text for this message type.
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int i, AntiagingDidPayMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        messageUtil.getBaseItemFromContent(customizeMessage.getContent());
    }

    @Override
    public void onItemLongClick(View view, int i, AntiagingDidPayMessage customizeMessage, UIMessage uiMessage) {

    }
}
