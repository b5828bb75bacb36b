// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationListFragment): the list of the
// conversations RongIMClient keeps, newest first: portrait, title (user / group info from the providers),
// the latest message's summary from its provider's getContentSummary, time and unread count. The URI
// rong://<package>/conversationlist?<type>=<aggregate>&... names the types shown (all when it names none);
// the aggregate flag is accepted but every conversation gets its own row here. A tap asks
// RongIM's ConversationListBehaviorListener, then opens the chat with RongIM.startConversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri mUri;
    private final List<Conversation.ConversationType> mTypes = new ArrayList<>();
    private final List<Conversation> mList = new ArrayList<>();
    private ListAdapter mAdapter;
    private TextView mEmpty;
    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
        mTypes.clear();
        if (uri != null) {
            for (String name : uri.getQueryParameterNames()) {
                Conversation.ConversationType t = Conversation.ConversationType.fromName(name);
                if (t != Conversation.ConversationType.NONE) {
                    mTypes.add(t);
                }
            }
        }
    }

    /**
     * The empty-state text and each row are built in code here, unlike the SDK, which inflates its
     * own layout resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        mAdapter = new ListAdapter();
        listView.setAdapter(mAdapter);
        mEmpty = new TextView(context);
        mEmpty.setText("暂无会话");
        mEmpty.setTextColor(Color.GRAY);
        mEmpty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(mEmpty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = mList.get(position);
                UIConversation ui = new UIConversation(c, titleOf(c));
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationClick(view.getContext(), view, ui)) {
                    return;
                }
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(), c.getTargetId(),
                        ui.getUIConversationTitle());
            }
        });
        // If no listener is set, or the listener returns false, this stub leaves the long press
        // unhandled. The SDK instead shows its own menu for pinning or deleting the conversation.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = mList.get(position);
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                return l != null && l.onConversationLongClick(view.getContext(), view, new UIConversation(c, titleOf(c)));
            }
        });
        RongIMClient.getInstance().addObserver(mObserver);
        reload();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
        RongIMClient.getInstance().pull();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeObserver(mObserver);
        super.onDestroyView();
    }

    private void reload() {
        if (mAdapter == null) {
            return;
        }
        mList.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList(
                mTypes.toArray(new Conversation.ConversationType[0]))) {
            if (c.getLatestMessage() != null || c.getConversationTitle() != null) {
                mList.add(c);
            }
        }
        mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private static String titleOf(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            if (u != null && u.getName() != null) return u.getName();
        } else {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            if (g != null && g.getName() != null) return g.getName();
        }
        return c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
    }

    private static Uri portraitOf(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            return u != null ? u.getPortraitUri() : null;
        }
        Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
        return g != null ? g.getPortraitUri() : null;
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summaryOf(Conversation c) {
        Message m = c.getLatestMessage();
        if (m == null || m.getContent() == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider p = RongIM.getMessageTemplate(m.getContent().getClass());
        CharSequence text = p != null ? p.getContentSummary(m.getContent()) : "[暂不支持此消息]";
        ProviderTag tag = p != null ? p.getClass().getAnnotation(ProviderTag.class) : null;
        boolean group = c.getConversationType() != Conversation.ConversationType.PRIVATE;
        if (group && (tag == null || tag.showSummaryWithName()) && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && m.getSenderUserId() != null) {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            text = (u != null && u.getName() != null ? u.getName() : m.getSenderUserId()) + "：" + text;
        }
        return text;
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Conversation getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final float d = context.getResources().getDisplayMetrics().density;
            LinearLayout row;
            if (convertView == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding((int) (10 * d), (int) (8 * d), (int) (10 * d), (int) (8 * d));
                ImageView portrait = new ImageView(context);
                portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d));
                plp.rightMargin = (int) (10 * d);
                row.addView(portrait, plp);
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setTextColor(Color.BLACK);
                title.setTextSize(16);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setSingleLine(true);
                TextView summary = new TextView(context);
                summary.setTextColor(Color.GRAY);
                summary.setSingleLine(true);
                column.addView(title);
                column.addView(summary);
                row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                LinearLayout right = new LinearLayout(context);
                right.setOrientation(LinearLayout.VERTICAL);
                right.setGravity(Gravity.END);
                TextView time = new TextView(context);
                time.setTextColor(Color.GRAY);
                time.setTextSize(12);
                TextView unread = new TextView(context);
                unread.setTextColor(Color.WHITE);
                unread.setBackgroundColor(Color.RED);
                unread.setTextSize(12);
                unread.setPadding((int) (4 * d), 0, (int) (4 * d), 0);
                right.addView(time);
                right.addView(unread);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.leftMargin = (int) (8 * d);
                row.addView(right, rlp);
                convertView = row;
            }
            row = (LinearLayout) convertView;
            final Conversation c = getItem(position);
            ImageView portrait = (ImageView) row.getChildAt(0);
            LinearLayout column = (LinearLayout) row.getChildAt(1);
            LinearLayout right = (LinearLayout) row.getChildAt(2);
            portrait.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
            ImageLoader.show(portraitOf(c), portrait);
            if (portrait.getDrawable() == null) {
                portrait.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
            }
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                    if (l != null && l.onConversationPortraitClick(v.getContext(), c.getConversationType(), c.getTargetId())) {
                        return;
                    }
                    RongIM.getInstance().startConversation(v.getContext(), c.getConversationType(), c.getTargetId(), titleOf(c));
                }
            });
            ((TextView) column.getChildAt(0)).setText(titleOf(c));
            ((TextView) column.getChildAt(1)).setText(summaryOf(c));
            TextView time = (TextView) right.getChildAt(0);
            TextView unread = (TextView) right.getChildAt(1);
            long sent = c.getSentTime();
            time.setText(sent == 0 ? "" : DateUtils.isToday(sent) ? DateFormat.format("HH:mm", sent)
                    : DateFormat.format("MM-dd", sent));
            int n = c.getUnreadMessageCount();
            unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            unread.setText(n > 99 ? "99+" : String.valueOf(n));
            return convertView;
        }
    }
}
