/*
 * A LinearLayout row with a single TextView that shows a title, bound from either a
 * MedicalGuideItem or a StandardFileItem.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.bean.MedicalGuideItem;
import com.health.client.doctor.item.StandardFileItem;

/**
 * 临床指南
 */
public class GuideListItemView extends LinearLayout {

    private TextView tvName;

    public GuideListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvName = (TextView) findViewById(R.id.tv_guide_name);
    }

    /**
     * A null or empty title shows a fixed placeholder string. A null item leaves the text
     * unchanged.
     */
    public void setInfo(MedicalGuideItem guideItem) {
        if (guideItem != null) {
            String mTitle = guideItem.title;
            if (!TextUtils.isEmpty(mTitle)) {
                tvName.setText(mTitle);
            } else {
                tvName.setText("暂无");
            }
        }
    }

    /**
     * Applies the same title and placeholder rule as the other overload to a StandardFileItem,
     * including leaving the text alone for a null item.
     */
    public void setInfo(StandardFileItem standardFileItem, int position) {
        if (standardFileItem != null) {
            String mTitle = standardFileItem.title;
            if (!TextUtils.isEmpty(mTitle)) {
                tvName.setText(mTitle);
            } else {
                tvName.setText("暂无");
            }
        }
    }
}
