// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationFragment): one chat. Shows the
// messages RongIMClient keeps for the conversation named by the URI
// rong://<package>/conversation/<type>?targetId=<id> (drawn by MessageListAdapter, or the adapter a
// subclass returns from onResolveAdapter), with the input bar (RongExtension) below. It refreshes when
// the store changes and fetches new messages from the server when it resumes.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment implements AbsListView.OnScrollListener {
    private Uri mUri;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private MessageListAdapter mAdapter;
    private ListView mListView;
    private RongExtension mExtension;
    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return mAdapter;
    }

    /**
     * Builds the list and input bar in code, unlike the SDK fragment, which inflates its own
     * layout resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEBEBEB);
        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mAdapter = onResolveAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mExtension = new RongExtension(context);
        root.addView(mExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIMClient.getInstance().addObserver(mObserver);
        initFragment(mUri);
        return root;
    }

    protected void initFragment(Uri uri) {
        if (uri != null) {
            mConversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            mTargetId = uri.getQueryParameter("targetId");
        }
        mExtension.setConversation(this, mConversationType, mTargetId);
        reload();
    }

    /** Shows the stored messages of this conversation (nothing when the URI names no target). */
    private void reload() {
        if (mAdapter == null || mTargetId == null || mConversationType == null) {
            return;
        }
        List<Message> messages = RongIMClient.getInstance().getMessages(mConversationType, mTargetId);
        int before = mAdapter.getCount();
        mAdapter.removeAll();
        for (Message m : messages) {
            mAdapter.add(UIMessage.obtain(m));
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() != before && mAdapter.getCount() > 0) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
        if (isResumed()) {
            RongIMClient.getInstance().clearUnread(mConversationType, mTargetId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTargetId != null && mConversationType != null) {
            RongIMClient.getInstance().clearUnread(mConversationType, mTargetId);
        }
        RongIMClient.getInstance().pull();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mExtension != null) {
            mExtension.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeObserver(mObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
