/*
 * Registers "XM:AntiagingMsg" as a RongIM message that is stored and counted as unread; decoding
 * and encoding are inherited unchanged.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 抗衰老方案分享消息: customizeMessageType 10, custom_data is an AntiAgingShareInfo JSON.
 */
@MessageTag(value = "XM:AntiagingMsg", flag = MessageTag.ISCOUNTED)
public class AntiagingMessage extends CustomContentMessage {

    public AntiagingMessage() {
    }

    public AntiagingMessage(byte[] data) {
        super(data);
    }
}
