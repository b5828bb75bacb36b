/*
 * Bold second-level heading with a revise link that opens HealthCareEditActivity for one category
 * in single-text mode. setInfo shows the item's title and launches the editor with only the
 * category id, without waiting for a result. setReviseInfo passes the id plus the care id, tag,
 * category id and title, and starts the editor for a result, so the host activity gets the
 * category id back once the save succeeds. Each call replaces the revise link's click listener, so
 * the last one wins.
 */
package com.health.client.doctor.myHealth.healthCare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.HealthCareEditActivity;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;

public class HealthCareTitleTwo extends RelativeLayout {
	private TextView mTvTitleTwo;
	private TextView mTvRevise;

	public HealthCareTitleTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvTitleTwo = (TextView) findViewById(R.id.tv_title_two);
		mTvRevise = (TextView) findViewById(R.id.tv_revise);
		// Bold is applied here because the title TextView exists only after inflation.
		Typeface tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		mTvTitleTwo.setTypeface(tf);
	}

	public void setInfo(final HealthCareItem item) {
		if (item != null) {
			if (!TextUtils.isEmpty(item.title)) {
				mTvTitleTwo.setText(item.title);
			}else {
				// Clears the title so a reused view does not keep a previous item's text.
				mTvTitleTwo.setText("");
			}
		}
		mTvRevise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), HealthCareEditActivity.class);
				intent.putExtra("data", item.id);
				intent.putExtra("type", false);
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setReviseInfo(final long id, final String careId, final String type, final String categoryId, final String titleOne){
		mTvRevise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), HealthCareEditActivity.class);
				intent.putExtra("data", id);
				intent.putExtra("type", false);
				intent.putExtra("id", careId);
				intent.putExtra("tag", type);
				intent.putExtra("categoryid", categoryId);
				intent.putExtra("title", titleOne);
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});
	}
}
