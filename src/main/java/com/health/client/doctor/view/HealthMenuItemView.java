/*
 * A LinearLayout row that shows the title of a HealthMenuItem, resolving its TextView once in
 * onFinishInflate.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;

public class HealthMenuItemView extends LinearLayout {
    private TextView mTvMenuTitle;

    public HealthMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvMenuTitle = (TextView) findViewById(R.id.tv_menu_title);
    }

    /**
     * Unlike the other rows here, an empty title or a null item leaves the previous text in place
     * instead of clearing it.
     */
    public void setInfo(HealthMenuItem listItem) {
        if (listItem != null) {
            String menuTitle = listItem.title;
            if (!TextUtils.isEmpty(menuTitle)) {
                mTvMenuTitle.setText(menuTitle);
            }
        }
    }
}
