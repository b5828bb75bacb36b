/*
 * A list row inflated from XML that shows a saved favorite's type, its creation time formatted by
 * DateUtil, and its title. onFinishInflate looks up the three text views, and setInfo then fills
 * each one only when the matching field is non-null.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.bean.CollectListItem;
import com.health.client.doctor.utils.DateUtil;
import com.health.doctor.domain.assistant.FavoritesInfo;

public class CollectListItemView extends RelativeLayout {
	private TextView mTvCollectType;
	private TextView mTvCollectDate;
	private TextView mTvCollectTitle;
	public CollectListItemView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvCollectType = (TextView) findViewById(R.id.tv_collect_type);
		mTvCollectDate = (TextView) findViewById(R.id.tv_collect_date);
		mTvCollectTitle = (TextView) findViewById(R.id.tv_collect_title);
	}
	
	public void setInfo(CollectListItem info) {
		if (info == null) {
			return;
		}
		// setInfo requires a non-null mFavoritesInfo on any non-null item, because its fields are
		// read directly.
		FavoritesInfo mFavoritesInfo = info.mFavoritesInfo;
		// A null field leaves its text view unchanged, so a row bound a second time keeps the
		// earlier favorite's value for that field.
		if(mFavoritesInfo.getCreateTime() != null) {
			String timeString = DateUtil.genTimeString(mFavoritesInfo.getCreateTime());
			mTvCollectDate.setText(timeString);
		}
		
		if(mFavoritesInfo.getType() != null){
			mTvCollectType.setText(mFavoritesInfo.getType());
		}
		
		if(mFavoritesInfo.getTitle() != null) {
			mTvCollectTitle.setText(mFavoritesInfo.getTitle());
		}
	}
}
