/*
 * Holds a WorkPlanInfo for a work plan list row; the int goes to BaseItem as its type, and a null
 * info leaves mInfo null.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.doctor.domain.workshop.WorkPlanInfo;

public class WorkPlanListItem extends BaseItem {

    /**
     * Null for rows made with the int-only constructor.
     */
    public WorkPlanInfo mInfo;

    public String title;

    public WorkPlanListItem(int type) {
        super(type);
    }

    public WorkPlanListItem(WorkPlanInfo info, int type) {
        super(type);
        if (info != null) {
            mInfo = info;
        }
    }
}
