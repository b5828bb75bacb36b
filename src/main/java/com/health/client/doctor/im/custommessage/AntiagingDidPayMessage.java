/*
 * Registers "XM:AntiagingDidPayMsg" as a RongIM message that is stored and counted as unread; its
 * payload handling is inherited.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 抗衰老方案已支付消息: customizeMessageType 11, custom_data is plain text.
 */
@MessageTag(value = "XM:AntiagingDidPayMsg", flag = MessageTag.ISCOUNTED)
public class AntiagingDidPayMessage extends CustomContentMessage {

    public AntiagingDidPayMessage() {
    }

    public AntiagingDidPayMessage(byte[] data) {
        super(data);
    }
}
