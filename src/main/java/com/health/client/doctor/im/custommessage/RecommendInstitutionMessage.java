package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 推荐机构消息.
 */
@MessageTag(value = "XM:RecommendInstitutionMsg", flag = MessageTag.ISCOUNTED)
public class RecommendInstitutionMessage extends CustomContentMessage {

    public RecommendInstitutionMessage() {
    }

    public RecommendInstitutionMessage(byte[] data) {
        super(data);
    }
}
