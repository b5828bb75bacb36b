/*
 * Registers "XM:ConsultMsg" as a RongIM message that is stored and counted as unread; its payload
 * handling is inherited.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 预约提醒消息: customizeMessageType 7, custom_data is a ConsultInfo JSON.
 */
@MessageTag(value = "XM:ConsultMsg", flag = MessageTag.ISCOUNTED)
public class ConsultMessage extends CustomContentMessage {

    public ConsultMessage() {
    }

    public ConsultMessage(byte[] data) {
        super(data);
    }
}
