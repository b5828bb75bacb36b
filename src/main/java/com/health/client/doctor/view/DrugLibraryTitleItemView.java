/*
 * A LinearLayout row holding a title, a tag flow area, a patient info list, an arrow text and an
 * open view; setInfo writes only the title, taken from a StandardFileItem. onFinishInflate
 * resolves every child by id and has to run before setInfo.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class DrugLibraryTitleItemView extends LinearLayout {

    private boolean isOpen = false;

    private TextView mTvTitle, mTvArrow;
    private TagFlowLayout mFlTitle;
    private ListView mLvPatientInfo;
    private View mViewOpen;
    private int position = -1;
    private ArrayList<Map<String, Object>> patientInfoData = new ArrayList<>();
    private HashSet<Integer> set;

    public DrugLibraryTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFlTitle = (TagFlowLayout) findViewById(R.id.fl_title);
        mLvPatientInfo = (ListView) findViewById(R.id.lv_patient_info);
        mTvArrow = (TextView) findViewById(R.id.tv_arrow);
        mViewOpen = findViewById(R.id.view_open);
    }

    /**
     * Each call replaces the per-row list and records the position. A null item throws when its
     * title is read.
     */
    public void setInfo(StandardFileItem standardFileItem, int position) {
        patientInfoData = new ArrayList<>();
        this.position = position;
        if (!TextUtils.isEmpty(standardFileItem.title)) {
            mTvTitle.setText(standardFileItem.title);
        } else {
            // A null or empty title sets empty text, so a rebound view shows no stale title.
            mTvTitle.setText("");
        }
    }

}
