/*
 * Shows a survey question entry as a chat card with its title and, when one is present, its
 * modification time passed through a date pattern from resources. setInfo reads the survey info
 * held by the item. setImLocation picks the background, fixes the width at 250 dp and sets the
 * margins, and it needs the view's layout params to exist.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.QuestionListItem;
import com.health.client.common.item.SurveyInfo;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

import java.text.SimpleDateFormat;

public class IMQuestionListItemView extends RelativeLayout {

    private TextView mTitleTv, mTimeTv;
	private ImageView mThumbIv;
    private RelativeLayout mImRl;

	public IMQuestionListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
		mThumbIv = (ImageView) findViewById(R.id.iv_thumb);
        mImRl = (RelativeLayout) findViewById(R.id.im_rl);
	}
	
	public void setInfo(QuestionListItem item) {
		if (null != item) {
			// Only the item is checked for null; the survey info it holds is read without a check.
			SurveyInfo info = item.mSurveyInfo;
			if (!TextUtils.isEmpty(info.getTitle())) {
				mTitleTv.setText(info.getTitle());
			} else {
				mTitleTv.setText("");
			}
			if (!TextUtils.isEmpty(info.getModifiedTime())) {
				// The same pattern both parses and re-formats the stored time, so only text that
				// already matches the pattern can be shown.
				SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.data_format_4));
				try {
					// On a parse failure the exception is logged and the time text is cleared.
					// The time view is still made visible.
					mTimeTv.setText(format.format(format.parse(info.getModifiedTime())));
				} catch (Exception e) {
					e.printStackTrace();
					mTimeTv.setText("");
				}
				mTimeTv.setVisibility(VISIBLE);
			} else {
				// With no time, the view is removed from the layout entirely instead of being
				// shown empty.
				mTimeTv.setVisibility(GONE);
			}
		}
	}

    public void setImLocation(boolean isSend) {
        if (isSend) {
            setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
            // Sent cards have every margin set to 0, and received cards get a right margin of 40.
            // Because both branches set all four margins, a margin left over from an earlier call
            // is always overwritten.
            ViewUtil.setMargins(this, 0, 0, 0, 0);
        } else {
            setBackgroundResource(R.drawable.im_custom_view_bg_self);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
            ViewUtil.setMargins(this, 0, 0, 40, 0);
        }

    }
}
