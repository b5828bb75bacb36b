/*
 * A list row showing one doctor's name taken from the title of a StandardFileItem. The name view
 * is bound in onFinishInflate, and setInfo sets the title, or clears the text when it is null or
 * empty, so the row never keeps old text.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.item.StandardFileItem;

public class DoctorRecommendItemView extends LinearLayout {

    /**
     * 医生名称
     */
    private TextView mTvTitle;


    public DoctorRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_name);


    }

    public void setInfo(StandardFileItem standardFileItem) {
        if (!TextUtils.isEmpty(standardFileItem.title)) {
            mTvTitle.setText(standardFileItem.title);
        } else {
            mTvTitle.setText("");
        }
    }

}
