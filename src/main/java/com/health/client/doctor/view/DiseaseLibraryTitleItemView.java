/*
 * A list row that shows a disease category title and remembers its list position. onFinishInflate
 * binds the child views from the row layout, and setInfo, which must run after it, writes the
 * item's title or clears it.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Map;

public class DiseaseLibraryTitleItemView extends RelativeLayout {

    /**
     * 疾病分类名称
     */
    private TextView mTvTitle;
    /**
     * flowlayout
     */
    private TagFlowLayout mFlTitle;
    /**
     * 展开按钮
     */
    private View mViewOpen;
    private int position = -1;

    public DiseaseLibraryTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFlTitle = (TagFlowLayout) findViewById(R.id.fl_title);
        mViewOpen = findViewById(R.id.view_open);

    }
    private ArrayList<Map<String, Object>> patientInfoData = new ArrayList<Map<String,Object>>();


    /**
     * Each call replaces patientInfoData with a new empty list; the title text is cleared when
     * empty so no earlier title stays, and a null standardFileItem throws.
     */
    public void setInfo(StandardFileItem standardFileItem,int position) {
        //患者信息
        patientInfoData = new ArrayList<Map<String,Object>>();
        if (!TextUtils.isEmpty(standardFileItem.title)) {
            mTvTitle.setText(standardFileItem.title);
        } else {
            mTvTitle.setText("");
        }
        this.position = position;
    }

}
