package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text-valued record row drawn inside an IM health-data card (im_list_info_str_item).
 */
public class IMListInfoStrItemView extends MainListInfoStrItemView {

    public IMListInfoStrItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
