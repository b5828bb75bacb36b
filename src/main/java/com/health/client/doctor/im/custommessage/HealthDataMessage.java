package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 健康数据消息: customizeMessageType 4, custom_data is a RecordSet JSON.
 */
@MessageTag(value = "XM:HealthDataMsg", flag = MessageTag.ISCOUNTED)
public class HealthDataMessage extends CustomContentMessage {

    public HealthDataMessage() {
    }

    public HealthDataMessage(byte[] data) {
        super(data);
    }
}
