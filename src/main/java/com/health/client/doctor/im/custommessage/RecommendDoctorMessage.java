package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 推荐医生消息.
 */
@MessageTag(value = "XM:RecommendDoctorMsg", flag = MessageTag.ISCOUNTED)
public class RecommendDoctorMessage extends CustomContentMessage {

    public RecommendDoctorMessage() {
    }

    public RecommendDoctorMessage(byte[] data) {
        super(data);
    }
}
