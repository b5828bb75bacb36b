// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage): the data of a push
// notification about an IM message.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;

/**
 * Six fields, no getters here; the SDK's class has getters and more fields, such as the push id.
 */
public class PushNotificationMessage {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String pushContent;
    private String pushData;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId,
                                   String targetUserName, String senderId, String pushContent, String pushData) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.senderId = senderId;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    @Override
    public String toString() {
        return "PushNotificationMessage{" + conversationType + ", targetId=" + targetId + ", targetUserName="
                + targetUserName + ", senderId=" + senderId + ", pushContent=" + pushContent + ", pushData=" + pushData + "}";
    }
}
