/*
 * Chat item for a health care program: onFinishInflate finds the title and time views, and setInfo
 * writes the item's title behind a fixed prefix from string resources.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;

public class IMHealthCareItemView extends RelativeLayout {
    private TextView mTitleTv;

    private TextView mTimeTv;

    public IMHealthCareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
    }

    public void setInfo(HealthCareItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.title)) {
                // The prefix string is joined directly before the title, with no separator added
                // here.
                mTitleTv.setText(getResources().getString(R.string.str_health_program_im) + item.title);
            } else {
                // An empty title clears the view instead of showing the prefix alone; a null item
                // changes nothing.
                mTitleTv.setText("");
            }
        }
    }
}
