package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 健康资讯消息: customizeMessageType 2, custom_data is a NewsInfo JSON.
 */
@MessageTag(value = "XM:HealthNewsMsg", flag = MessageTag.ISCOUNTED)
public class HealthNewsMessage extends CustomContentMessage {

    public HealthNewsMessage() {
    }

    public HealthNewsMessage(byte[] data) {
        super(data);
    }
}
