package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 抗衰老方案进度消息: customizeMessageType 12, custom_data is an AntiAgingInfo JSON, plus custom_process_state.
 */
@MessageTag(value = "XM:AntiagingProcessMsg", flag = MessageTag.ISCOUNTED)
public class AntiagingProcessMessage extends CustomContentMessage {

    public AntiagingProcessMessage() {
    }

    public AntiagingProcessMessage(byte[] data) {
        super(data);
    }
}
