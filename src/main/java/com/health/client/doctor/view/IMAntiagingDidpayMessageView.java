/*
 * A RelativeLayout chat message bubble that shows one value string from a SimpleListItem. It
 * restyles itself for the sending or receiving side.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.SimpleListItem;
import com.health.client.common.utils.ViewUtil;
import com.health.client.doctor.R;

public class IMAntiagingDidpayMessageView extends RelativeLayout {

    private TextView mTvValue;

    public IMAntiagingDidpayMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvValue = (TextView) findViewById(R.id.tv_value);
    }

    public void setInfo(SimpleListItem listItem) {
        // A null item gives empty text, which replaces any previous value.
        mTvValue.setText(listItem != null ? listItem.value : "");
    }


    /**
     * Both branches set the width to 250 dp converted to pixels by ViewUtil.dip2px and request a
     * new layout; only the background drawable differs between sent and received. The view needs
     * layout params before this call, or setting the width throws.
     */
    public void setImLocation(boolean isSend) {
        if (isSend) {
            setBackgroundResource(R.drawable.im_custom_view_bg_self);
            ViewGroup.LayoutParams p = this.getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            this.requestLayout();
        } else {
            setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewGroup.LayoutParams p = this.getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            this.requestLayout();
        }
    }
}
