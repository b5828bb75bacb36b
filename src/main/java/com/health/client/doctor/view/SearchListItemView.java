package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.SearchActivity;
import com.health.client.doctor.bean.SearchListItem;

/**
 * One search result: a guideline's title or a library entry's name.
 */
public class SearchListItemView extends LinearLayout {

    private TextView mTvName;

    public SearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvName = (TextView) findViewById(R.id.tv_search_name);
    }

    /**
     * type is SearchActivity.TYPE_GUIDE_LINE or SearchActivity.TYPE_BASE_NEWS and says which of the
     * item's fields is filled.
     */
    public void setInfo(SearchListItem item, int type) {
        String text = null;
        if (type == SearchActivity.TYPE_GUIDE_LINE) {
            if (item.mGuidelineInfo != null) {
                text = item.mGuidelineInfo.getTitle();
            }
        } else if (item.mBaseNews != null) {
            text = item.mBaseNews.getName();
        }
        mTvName.setText(text != null ? text : "");
    }
}
