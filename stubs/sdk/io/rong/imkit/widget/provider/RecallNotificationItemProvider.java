// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.RecallNotificationItemProvider):
// draws a recalled message as a centred grey notice.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class RecallNotificationItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(12);
        return tv;
    }

    @Override
    public void bindView(View view, int position, RecallNotificationMessage content, UIMessage message) {
        ((TextView) view).setText(getContentSummary(message.getMessageDirection(), content));
    }

    /**
     * The content argument goes unused and the wording follows the message direction; the SDK's
     * provider compares the notice's operator id with the current user and names any other
     * recaller.
     */
    private static String getContentSummary(Message.MessageDirection direction, RecallNotificationMessage content) {
        return direction == Message.MessageDirection.SEND ? "你撤回了一条消息" : "对方撤回了一条消息";
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        return new SpannableString("[撤回了一条消息]");
    }

    @Override
    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {
    }
}
