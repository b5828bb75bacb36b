/*
 * Registers "XM:ExpiredMsg" as a RongIM message that is stored but not counted as unread; its
 * payload handling is inherited.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 服务到期的系统提示消息: customizeMessageType 5, custom_data is plain text.
 */
@MessageTag(value = "XM:ExpiredMsg", flag = MessageTag.ISPERSISTED)
public class ExpiredMessage extends CustomContentMessage {

    public ExpiredMessage() {
    }

    public ExpiredMessage(byte[] data) {
        super(data);
    }
}
