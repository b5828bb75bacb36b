/*
 * Holds a ReportInfo for a list row, with the int passed to BaseItem as its type; a null info
 * leaves mInfo null.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.core.domain.report.ReportInfo;

public class ReportInfoListItem extends BaseItem {

    /**
     * Null for rows made with the int-only constructor.
     */
    public ReportInfo mInfo;

    public String title;

    public ReportInfoListItem(int type) {
        super(type);
    }

    public ReportInfoListItem(ReportInfo info, int type) {
        super(type);
        // The null check keeps mInfo at its default null.
        if (info != null) {
            mInfo = info;
        }
    }

    public ReportInfoListItem(ReportInfo info, int type, int position) {
        super(type);
        if (info != null) {
            mInfo = info;
        }
    }

}
