/*
 * Styles a symptom self-assessment row as a sent or received chat bubble through its inner im_rl
 * container. setImLocation only works after onFinishInflate has looked up that container.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

/**
 * 症状自评
 */
public class IMListSympItemView extends RelativeLayout {

    protected RelativeLayout mImRl;

    public IMListSympItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImRl = (RelativeLayout) findViewById(R.id.im_rl);
    }

    public void setImLocation(boolean isSend) {
        if (isSend) {
            mImRl.setBackgroundResource(R.drawable.im_custom_view_bg_self);
            // The margins mirror each other: 40 on the left when sent, and 40 on the right when
            // received.
            ViewUtil.setMargins(mImRl, 40, 0, 0, 0);
        } else {
            mImRl.setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewUtil.setMargins(mImRl, 0, 0, 40, 0);
        }
    }
}
