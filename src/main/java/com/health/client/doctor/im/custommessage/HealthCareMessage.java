/*
 * Registers "XM:HealthCareMsg" as a RongIM message that is stored and counted as unread; decoding
 * and encoding are inherited unchanged.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 保健方案消息: customizeMessageType 6, custom_data is a MyPlanInfoForIM JSON.
 */
@MessageTag(value = "XM:HealthCareMsg", flag = MessageTag.ISCOUNTED)
public class HealthCareMessage extends CustomContentMessage {

    public HealthCareMessage() {
    }

    public HealthCareMessage(byte[] data) {
        super(data);
    }
}
