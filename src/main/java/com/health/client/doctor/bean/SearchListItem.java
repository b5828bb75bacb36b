/*
 * One search result row that holds either a BaseNews or a GuidelineInfo, chosen by the
 * constructor, with the other left null.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.core.domain.common.BaseNews;
import com.health.doctor.domain.assistant.GuidelineInfo;

public class SearchListItem extends BaseItem {
    /**
     * Null unless built with the BaseNews constructor.
     */
    public BaseNews mBaseNews;
    /**
     * Null unless built with the GuidelineInfo constructor.
     */
    public GuidelineInfo mGuidelineInfo;

    public SearchListItem(int type) {
        super(type);
    }

    public SearchListItem(GuidelineInfo info,int type) {
        super(type);
        mGuidelineInfo = info;

    }

    public SearchListItem(BaseNews news, int type) {
        super(type);
        mBaseNews = news;
    }

}
