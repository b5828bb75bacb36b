/*
 * Chat bubble for a consultation message, built by XML inflation. onFinishInflate looks up the
 * consultation TextView. setInfo takes a ConsultItem and reads its ConsultInfo. setImLocation
 * picks the sent or received background and a width derived from 250.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.ConsultItem;
import com.health.client.common.utils.ViewUtil;
import com.health.client.doctor.R;
import com.health.core.domain.consult.ConsultInfo;

public class IMConsultMessageView extends RelativeLayout {
    private TextView mTvConsult;

    public IMConsultMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvConsult = (TextView) findViewById(R.id.tv_consult);
    }

    /**
     * A null item makes this a no-op.
     */
    public void setInfo(ConsultItem consultItem) {
        if (consultItem != null) {
            ConsultInfo mConsultInfo=consultItem.mConsultInfo;

        }
    }

    /**
     * 消息对齐
     * @param messageSend 是否是自己发的 true：自己 false：对方
     */
    public void setImLocation(boolean messageSend) {
        // 表明该消息是自己发的
        if (messageSend) {
            // Background is the only difference between directions; both pass 250 to
            // ViewUtil.dip2px for the width.
            this.setBackgroundResource(R.drawable.im_custom_view_bg_self);

            // Layout params must already exist, so the view must have a parent before this runs.
            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            requestLayout();
        } else {
            this.setBackgroundResource(R.drawable.im_custom_view_bg_other);

            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            requestLayout();
        }
    }
}
