package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The life-style record row drawn inside an IM health-data card (im_list_info_life_item).
 */
public class IMListInfoLSStyleItemView extends MainListInfoLifeStyleItemView {

	public IMListInfoLSStyleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
