/*
 * Adapter row model wrapping either a RemindItemInfo or a ReminderInfo, chosen by constructor; a
 * null argument leaves that field null. RemindListActivity reads only mInfo, directly, as the
 * fields are package-private.
 */
package com.health.client.doctor.remind;

import com.health.client.common.item.BaseItem;
import com.health.doctor.domain.reminder.ReminderInfo;

public class RemindListItem extends BaseItem {
    public String title;
    RemindItemInfo mItemInfo;
    ReminderInfo mInfo;

    public RemindListItem(int type) {
        super(type);
    }

    public RemindListItem(RemindItemInfo remindInfo, int type) {
        super(type);
        if (remindInfo != null){
            mItemInfo = remindInfo;
        }
    }

    public RemindListItem(ReminderInfo reminderInfo, int type) {
        super(type);
        if (reminderInfo != null){
            mInfo = reminderInfo;
        }
    }

}
