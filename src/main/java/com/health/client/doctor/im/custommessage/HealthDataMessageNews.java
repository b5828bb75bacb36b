package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 推荐文章消息: customizeMessageType 2, custom_data is a NewsInfo JSON.
 */
@MessageTag(value = "XM:HealthDataNewsMsg", flag = MessageTag.ISCOUNTED)
public class HealthDataMessageNews extends CustomContentMessage {

    public HealthDataMessageNews() {
    }

    public HealthDataMessageNews(byte[] data) {
        super(data);
    }
}
