package com.health.client.common.item;

import com.health.core.domain.consult.ConsultInfo;

/**
 * A consult card in a chat.
 */
public class ConsultItem extends BaseItem {

    public ConsultInfo mConsultInfo;

    public ConsultItem(ConsultInfo info, int type) {
        super(type);
        mConsultInfo = info;
    }
}
