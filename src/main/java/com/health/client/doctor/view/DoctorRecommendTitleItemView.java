/*
 * A LinearLayout row that shows a title above a tag flow area, filled from a StandardFileItem.
 * onFinishInflate finds the child views by id, so setInfo can be called only after the layout has
 * been inflated. setInfo then writes the item's title and makes the tag area visible.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 医生推荐
 */
public class DoctorRecommendTitleItemView extends LinearLayout {
    private TextView mTvTitle;
    private TagFlowLayout mFlTitle;
    private View mViewOpen;
    private int position = -1;
    private ArrayList<Map<String, Object>> patientInfoData = new ArrayList<>();

    public DoctorRecommendTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFlTitle = (TagFlowLayout) findViewById(R.id.fl_title);
        mViewOpen = findViewById(R.id.view_open);
    }

    /**
     * Each bind replaces the per-row list and stores the position, so a rebound view keeps no
     * earlier list. A null item throws when its title is read.
     */
    public void setInfo(StandardFileItem standardFileItem, int position) {
        patientInfoData = new ArrayList<>();
        this.position = position;
        if (!TextUtils.isEmpty(standardFileItem.title)) {
            mTvTitle.setText(standardFileItem.title);
        } else {
            // Clearing instead of skipping stops a rebound view from keeping the previous title.
            mTvTitle.setText("");
        }
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mFlTitle.setVisibility(VISIBLE);
    }
}
