package com.health.client.doctor.myHealth.healthCare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;

/**
 * One numbered entry of a health-care category ("1、..."), the row HealthCareDetailActivity shows
 * for each info of a category without sub-categories.
 */
public class HealthCareTextArea extends RelativeLayout {
	private TextView mTvText;

	public HealthCareTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvText = (TextView) findViewById(R.id.tv_text);
	}

	/**
	 * Call after inflation. Shows the entry's content, numbered from its index;
	 * HealthCareEditActivity strips the same "N、" numbering when saving.
	 */
	public void setInfo(HealthCareItem item) {
		if (item != null) {
			String text = item.info == null ? item.text : item.info.getContent();
			if (!TextUtils.isEmpty(text)) {
				mTvText.setText((item.index + 1) + "、" + text);
			} else {
				mTvText.setText(R.string.str_none);
			}
		}
	}
}
