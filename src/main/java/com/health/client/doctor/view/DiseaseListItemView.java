/*
 * A list row showing one disease name from a StandardFileItem; the title view is bound in
 * onFinishInflate, so setInfo works only after inflation. setInfo also stores the row position and
 * clears the text when the title is empty.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.item.StandardFileItem;

public class DiseaseListItemView extends LinearLayout {

    private TextView mTvTitle;
    private int position = -1;
    public DiseaseListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_disease_name);


    }

    public void setInfo(StandardFileItem standardFileItem,int position) {
        this.position = position;
        if (!TextUtils.isEmpty(standardFileItem.title)) {
            mTvTitle.setText(standardFileItem.title);
        } else {
            mTvTitle.setText("");
        }

    }
}
