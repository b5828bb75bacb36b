package com.health.client.common.item;

/**
 * A questionnaire card in a chat.
 */
public class QuestionListItem extends BaseItem {

    public SurveyInfo mSurveyInfo;

    public QuestionListItem(SurveyInfo info, int type) {
        super(type);
        mSurveyInfo = info;
    }
}
