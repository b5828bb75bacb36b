package com.health.client.doctor.im.custommessage;

import io.rong.imlib.MessageTag;

/**
 * 健康问卷消息: customizeMessageType 3, custom_data is a SurveyInfo JSON.
 */
@MessageTag(value = "XM:QuestionnaireMsg", flag = MessageTag.ISCOUNTED)
public class HealthDataMessageQuestionnaire extends CustomContentMessage {

    public HealthDataMessageQuestionnaire() {
    }

    public HealthDataMessageQuestionnaire(byte[] data) {
        super(data);
    }
}
