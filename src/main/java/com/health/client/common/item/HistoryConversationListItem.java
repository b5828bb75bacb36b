package com.health.client.common.item;

import com.health.core.domain.consult.ConsultPipe;

/**
 * A recent conversation (a consult chat or a doctor) that a record can be shared to.
 */
public class HistoryConversationListItem extends BaseItem {

    public ConsultPipe mConsultPipe;

    public HistoryConversationListItem(ConsultPipe pipe, int type, int position) {
        super(type);
        this.position = position;
        mConsultPipe = pipe;
    }
}
