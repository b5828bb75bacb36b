/*
 * Shows a health news entry as a chat card. setInfo gives the entry's file items the thumbnail
 * dimensions and fills in the title and description. The thumbnail image itself arrives through
 * setThumb, or through the ImageView returned by getThumbIv. setImLocation picks the bubble
 * background and fixes the card width at 250 dp, and it needs the view to already have layout
 * params.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

import java.util.List;

public class IMNewsListItemView extends RelativeLayout {

	private TextView mTitleTv, mDesTv;
	private ImageView mThumbIv;
	private RelativeLayout mImRl;
	
	public IMNewsListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mDesTv = (TextView) findViewById(R.id.tv_des);
        mThumbIv = (ImageView) findViewById(R.id.iv_thumb);
        mImRl = (RelativeLayout) findViewById(R.id.im_rl);
	}

	public ImageView getThumbIv() {
		return mThumbIv;
	}

	public void setInfo(HealthNewsItem item) {
		// A null item leaves every view as it was.
		if (null != item) {
			List<FileItem> files = item.getAllFileItems();
			// Each non-null file item gets the thumbnail width and height in pixels from dimension
			// resources. Null entries, or a null or empty list, are skipped.
			if (files != null && !files.isEmpty()) {
				for (FileItem file : files) {
					if (file != null) {
						file.displayWidth = getResources().getDimensionPixelSize(
								R.dimen.im_custom_view_news_thumb_width);
						file.displayHeight = getResources().getDimensionPixelSize(
								R.dimen.im_custom_view_news_thumb_height);
					}
				}
			}

			if (!TextUtils.isEmpty(item.title)) {
				mTitleTv.setText(item.title);
			} else {
				// Empty text is written out explicitly so a reused view does not keep the previous
				// entry's title; the description below follows the same rule.
				mTitleTv.setText("");
			}
			if (!TextUtils.isEmpty(item.des)) {
				mDesTv.setText(item.des);
			} else {
				mDesTv.setText("");
			}
		}
	}
	
	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mThumbIv.setImageBitmap(bitmap);
		} else {
			// A null bitmap shows a plain colour fill rather than leaving the previous image in
			// place.
			mThumbIv.setImageDrawable(new ColorDrawable(-460552));
		}
	}

    public void setImLocation(boolean isSend) {
        // Here a sent card takes the _other background and a received card the _self background,
        // the reverse of the pairing in IMListItemView.
        if (isSend) {
            setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
        } else {
            setBackgroundResource(R.drawable.im_custom_view_bg_self);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
        }

    }
}
