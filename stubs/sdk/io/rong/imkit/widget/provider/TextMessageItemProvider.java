// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.TextMessageItemProvider): draws a
// TextMessage as a bubble (green when sent, white when received); long-press offers copy/delete.
package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int p = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setTextColor(Color.BLACK);
        return tv;
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        TextView tv = (TextView) view;
        tv.setText(content.getContent());
        // A flat colour fills the whole text view here; the SDK's provider sets its left or right
        // chat-bubble drawable as the background.
        tv.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? 0xFFA0E75A : Color.WHITE);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() != null ? data.getContent() : "");
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(final View view, int position, final TextMessage content, final UIMessage message) {
        OptionsPopupDialog.newInstance(view.getContext(), new String[]{"复制消息", "删除消息"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("text", content.getContent()));
                        } else {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        }
                    }
                }).show();
    }
}
