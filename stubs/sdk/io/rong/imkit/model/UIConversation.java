// Stand-in for the RongCloud IM SDK (io.rong.imkit.model.UIConversation): a conversation as one row of
// the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation mConversation;
    private final String mTitle;

    public UIConversation(Conversation conversation, String title) {
        mConversation = conversation;
        mTitle = title;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversation.getConversationType();
    }

    public String getUIConversationTitle() {
        return mTitle;
    }
}
