/*
 * A list divider row whose bottom image and divider width can be changed after inflation; both
 * child views are found in onFinishInflate.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

/**
 * <p>主页List中带图片的分割线Item布局显示工具.</p>
 */
public class MainListDivView extends RelativeLayout {

	protected ImageView mIvBottom;
	protected View mDivider;

	public MainListDivView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mDivider = findViewById(R.id.divider);
		mIvBottom = (ImageView) findViewById(R.id.iv_bottom);
	}

	/**
	 * An id of 0 keeps the current image. The width is passed through ViewUtil.dip2px and written
	 * into the divider's existing layout params, with no requestLayout call here.
	 */
	public void setDivider(int width, int id){
		if(id != 0) {
			mIvBottom.setImageResource(id);
		}
		mDivider.getLayoutParams().width = ViewUtil.dip2px(getContext(), width);
	}
}
