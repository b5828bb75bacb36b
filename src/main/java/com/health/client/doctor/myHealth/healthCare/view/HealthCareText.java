package com.health.client.doctor.myHealth.healthCare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.core.domain.antiAging.HealthCareInfo;

public class HealthCareText extends RelativeLayout {
	private TextView mTvText;

	public HealthCareText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvText = (TextView) findViewById(R.id.tv_text);
	}

	/**
	 * Call after inflation, since mTvText is bound in onFinishInflate. Shows the entry's content, or
	 * "none" for missing info; a null item leaves the view unchanged.
	 */
	public void setInfo(HealthCareItem item) {
		if (item != null) {
			HealthCareInfo info = item.info;
			if (info == null) {
				mTvText.setText(R.string.str_none);
			} else {
				mTvText.setText(info.getContent());
			}
		}
	}
}
