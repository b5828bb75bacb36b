/*
 * Registers "XM:HealthArchivesMsg" as a RongIM message that is stored and counted as unread;
 * decoding and encoding are inherited unchanged.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 健康档案消息: customizeMessageType 8, custom_data is an IMHealthArchives JSON.
 */
@MessageTag(value = "XM:HealthArchivesMsg", flag = MessageTag.ISCOUNTED)
public class HealthArchivesMessage extends CustomContentMessage {

    public HealthArchivesMessage() {
    }

    public HealthArchivesMessage(byte[] data) {
        super(data);
    }
}
