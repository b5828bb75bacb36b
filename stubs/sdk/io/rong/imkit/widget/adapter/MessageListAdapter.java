// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.adapter.MessageListAdapter): the rows of a chat.
// Each row has the sender's portrait (left when received, right when sent), the sender's name in group
// chats, and the content view made and bound by the provider registered for the content's class
// (RongIM.registerMessageTemplate). Clicks go to RongIM's ConversationBehaviorListener first, then to
// the provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private static final int MAX_VIEW_TYPES = 64;
    private static final List<Class<?>> sViewTypes = new ArrayList<>();

    protected final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage message) {
        mList.add(message);
    }

    public void add(UIMessage message, int position) {
        mList.add(position, message);
    }

    public void removeAll() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getMessageId();
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        MessageContent content = mList.get(position).getMessage().getContent();
        Class<?> c = content != null ? content.getClass() : null;
        synchronized (sViewTypes) {
            int i = sViewTypes.indexOf(c);
            if (i < 0) {
                sViewTypes.add(c);
                i = sViewTypes.size() - 1;
            }
            return i % MAX_VIEW_TYPES;
        }
    }

    private static class Holder {
        TextView time;
        LinearLayout row;
        ImageView left;
        ImageView right;
        LinearLayout column;
        TextView name;
        FrameLayout frame;
        TextView status;
        View content;
    }

    private int dp(int v) {
        return (int) (v * mContext.getResources().getDisplayMetrics().density);
    }

    private ImageView portrait() {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
        lp.leftMargin = lp.rightMargin = dp(6);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage uiMessage = getItem(position);
        final Message message = uiMessage.getMessage();
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider =
                content != null ? RongIM.getMessageTemplate(content.getClass()) : null;
        Holder h;
        if (convertView == null) {
            h = new Holder();
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(4), dp(6), dp(4), dp(6));
            h.time = new TextView(mContext);
            h.time.setTextColor(Color.GRAY);
            h.time.setTextSize(12);
            h.time.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(h.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            h.row = new LinearLayout(mContext);
            h.row.setOrientation(LinearLayout.HORIZONTAL);
            h.left = portrait();
            h.right = portrait();
            h.column = new LinearLayout(mContext);
            h.column.setOrientation(LinearLayout.VERTICAL);
            h.name = new TextView(mContext);
            h.name.setTextColor(Color.GRAY);
            h.name.setTextSize(12);
            h.frame = new FrameLayout(mContext);
            h.status = new TextView(mContext);
            h.status.setTextColor(Color.RED);
            h.status.setTextSize(12);
            h.column.addView(h.name);
            h.column.addView(h.frame);
            h.column.addView(h.status);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            h.row.addView(h.left);
            h.row.addView(h.column, clp);
            h.row.addView(h.right);
            root.addView(h.row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (provider != null) {
                h.content = provider.newView(mContext, h.frame);
            } else {
                TextView tv = new TextView(mContext);
                tv.setTextColor(Color.GRAY);
                h.content = tv;
            }
            h.frame.addView(h.content);
            root.setTag(h);
            convertView = root;
        } else {
            h = (Holder) convertView.getTag();
        }

        // time stamp above the first message and after a pause of more than three minutes
        long prev = position > 0 ? getItem(position - 1).getMessage().getSentTime() : 0;
        if (position == 0 || message.getSentTime() - prev > 3 * 60 * 1000) {
            h.time.setVisibility(View.VISIBLE);
            h.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getSentTime()));
        } else {
            h.time.setVisibility(View.GONE);
        }

        ProviderTag tag = provider != null ? provider.getClass().getAnnotation(ProviderTag.class) : null;
        boolean center = tag != null && tag.centerInHorizontal();
        boolean showPortrait = tag == null || tag.showPortrait();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        final UserInfo sender = senderOf(message);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, center ? Gravity.CENTER_HORIZONTAL : (sent ? Gravity.END : Gravity.START));
        h.content.setLayoutParams(flp);
        h.name.setGravity(sent ? Gravity.END : Gravity.START);
        h.status.setGravity(Gravity.END);
        // the other side's portrait takes no room, a margin keeps the bubble off that edge (a 280dp card fits)
        h.left.setVisibility(center || sent ? View.GONE : (showPortrait ? View.VISIBLE : View.INVISIBLE));
        h.right.setVisibility(center || !sent ? View.GONE : (showPortrait ? View.VISIBLE : View.INVISIBLE));
        LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) h.column.getLayoutParams();
        clp.leftMargin = !center && sent ? dp(24) : 0;
        clp.rightMargin = !center && !sent ? dp(24) : 0;
        h.column.setLayoutParams(clp);
        ImageView portrait = sent ? h.right : h.left;
        portrait.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
        if (sender != null && sender.getPortraitUri() != null) {
            ImageLoader.show(sender.getPortraitUri(), portrait);
        }
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && sender != null) {
                    l.onUserPortraitClick(v.getContext(), message.getConversationType(), sender);
                }
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                return l != null && sender != null
                        && l.onUserPortraitLongClick(v.getContext(), message.getConversationType(), sender);
            }
        });

        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP
                || message.getConversationType() == Conversation.ConversationType.DISCUSSION;
        if (!center && !sent && group) {
            h.name.setVisibility(View.VISIBLE);
            h.name.setText(sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());
        } else {
            h.name.setVisibility(View.GONE);
        }
        // Send state shows as red text in this stub, while the SDK's adapter shows a progress
        // spinner during sending and a warning icon when sending failed.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            h.status.setVisibility(View.VISIBLE);
            h.status.setText("发送失败");
        } else if (message.getSentStatus() == Message.SentStatus.SENDING) {
            h.status.setVisibility(View.VISIBLE);
            h.status.setText("发送中…");
        } else {
            h.status.setVisibility(View.GONE);
        }

        if (provider != null) {
            provider.bindView(h.content, position, content, uiMessage);
        } else {
            ((TextView) h.content).setText("[暂不支持此消息]");
        }
        h.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageClick(v.getContext(), v, message)) {
                    return;
                }
                if (provider != null) {
                    provider.onItemClick(v, position, content, uiMessage);
                }
            }
        });
        h.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageLongClick(v.getContext(), v, message)) {
                    return true;
                }
                if (provider != null) {
                    provider.onItemLongClick(v, position, content, uiMessage);
                }
                return true;
            }
        });
        return convertView;
    }

    private static UserInfo senderOf(Message message) {
        String id = message.getSenderUserId();
        if (id == null) {
            return null;
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(id);
        return info != null ? info : new UserInfo(id, id, null);
    }
}
