/*
 * A news list row with a title and description under a thumbnail that spans the screen width minus
 * padding on both sides; a fixed width-to-height ratio sets its height. The constructor reads the
 * screen width and padding once and onFinishInflate resolves the child views. setInfo sizes the
 * thumbnail, writes that size into each file item, and then fills the texts. setThumb places a
 * bitmap, or a solid color drawable when the bitmap is null.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.Utils;

import java.util.List;

public class HealthNewsItemView extends LinearLayout {
    private ImageView mThumbIv;
    private TextView mTitleTv;
    private TextView mDesTv;

    private int mScreenWidth;
    private int mMargin;

    /**
     * Width-to-height ratio: the thumbnail height is its width divided by this value.
     */
    private static final float RADIO = 2.46f;

    public HealthNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = Utils.getDeviceResolution(context)[0];
        mMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.health_news_list_item_padding_left);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mThumbIv = (ImageView) findViewById(R.id.iv_thumb);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mDesTv = (TextView) findViewById(R.id.tv_des);
    }

    public void setInfo(HealthNewsItem listItem) {
        if (listItem != null) {
            // Example: a 1080-pixel screen with 30-pixel padding gives 1080 - 60 = 1020 wide and
            // (int)(1020 / 2.46) = 414 high, because the cast truncates 414.63.
            int imageWidth = mScreenWidth - mMargin * 2;
            int imageHeight = (int) (imageWidth / RADIO);
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mThumbIv.getLayoutParams();
            // The cast requires the ImageView's parent to be a FrameLayout, otherwise it throws
            // ClassCastException. Existing params are edited in place, and new ones are created
            // only when none are set.
            if (null == layoutParams) {
                layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                mThumbIv.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
            }
            List<FileItem> items = listItem.getAllFileItems();
            if (items != null && !items.isEmpty()) {
                // Every non-null file item gets the same computed size.
                for (FileItem item : items) {
                    if (item != null) {
                        item.displayWidth = imageWidth;
                        item.displayHeight = imageHeight;
                    }
                }
            }

            if (!TextUtils.isEmpty(listItem.title)) {
                mTitleTv.setText(listItem.title);
            } else {
                mTitleTv.setText("");
            }

            if (!TextUtils.isEmpty(listItem.des)) {
                mDesTv.setText(listItem.des);
            } else {
                mDesTv.setText("");
            }
        }
    }

    public void setThumb(Bitmap thumb) {
        if (thumb != null) {
            mThumbIv.setImageBitmap(thumb);
        } else {
            mThumbIv.setImageDrawable(new ColorDrawable(0xFFF8F8F8));
        }
    }
}
