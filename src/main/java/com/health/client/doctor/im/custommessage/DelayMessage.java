/*
 * Registers "XM:DelayMsg" as a RongIM message that is stored but not counted as unread; its
 * payload handling is inherited.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 延期回复的系统提示消息: customizeMessageType 9, custom_data is plain text.
 */
@MessageTag(value = "XM:DelayMsg", flag = MessageTag.ISPERSISTED)
public class DelayMessage extends CustomContentMessage {

    public DelayMessage() {
    }

    public DelayMessage(byte[] data) {
        super(data);
    }
}
