/*
 * Image row that sizes its pictures to the screen width at a fixed 2:1 aspect ratio. setInfo only
 * records that display size on the item's file items. The picture itself arrives separately
 * through setThumb, which falls back to a light grey fill when the bitmap is null.
 */
package com.health.client.doctor.myHealth.healthCare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.client.doctor.utils.Utils;

import java.util.List;

public class HealthCareImage extends RelativeLayout {

	private int mScreenWidth;
	private int mScreenHeight;
	private ImageView mIvImage;
	private static final float RADIO = 2.0f;// width-to-height ratio of the displayed image
	
	public HealthCareImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth= Utils.getDeviceResolution(context)[0];
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// mIvImage exists only after inflation finishes, so setThumb must not be called before
		// then.
		mIvImage = (ImageView) findViewById(R.id.iv_image);
	}
	
	public void setInfo(HealthCareItem item){
		if(item != null){
			int w = mScreenWidth;
			// Height is the width divided by RADIO, truncated: a 1080-pixel-wide screen gives 1080
			// x 540, and a 1081-pixel one gives 540.5, cut to 540.
			int h = (int) (mScreenWidth / RADIO);
			List<FileItem> items = item.getAllFileItems();
			if(items != null && !items.isEmpty()){
				for(FileItem i : items){
					if(i != null){
						i.displayWidth = w;
						i.displayHeight = h;
					}
				}
			}
		}
	}

	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mIvImage.setImageBitmap(bitmap);
		} else {
			mIvImage.setImageDrawable(new ColorDrawable(0xfff8f8f8));
		}
	}
}
