/*
 * A conversation row that wraps one ConversationItem with its position in the list; the view type
 * goes to BaseItem.
 */
package com.health.client.doctor.item;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.bean.ConversationItem;

public class ResentSessionListItem extends BaseItem {

    public ConversationItem mConversationItem;
    public int index;

    public ResentSessionListItem(ConversationItem conversationItem, int type, int index){
        super(type);
        this.mConversationItem = conversationItem;
        this.index = index;
    }


}
