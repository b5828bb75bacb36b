/*
 * Holds one guide list row, either as a plain title text or as a GuidelineInfo, depending on the
 * constructor used.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.doctor.domain.assistant.GuidelineInfo;

public class MedicalGuideItem extends BaseItem {

    /**
     * Package-private and set only by the GuidelineInfo constructor.
     */
    GuidelineInfo mGuidelineInfo;

    public String title;

    /**
     * Builds a row with neither a title nor a guideline.
     */
    public MedicalGuideItem(int type) {
        super(type);
    }

    public MedicalGuideItem(String title, int position) {
        super(position);
        this.title = title;
    }

    public MedicalGuideItem(GuidelineInfo guidelineInfo, int position) {
        super(position);
        mGuidelineInfo = guidelineInfo;
    }
}
