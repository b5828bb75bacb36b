/*
 * Blood pressure chat list item whose usable area is the child im_rl. setImLocation gives that
 * area the sent or received background and margin.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

/**
 * 类描述：自定义视图条目
 */
public class IMListBloodPreItemView extends RelativeLayout {
    /**
     * 整个可用区域
     */
    protected RelativeLayout mImRl;

    public IMListBloodPreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before setImLocation, which dereferences mImRl.
        mImRl = (RelativeLayout) findViewById(R.id.im_rl);

    }

    /**
     * 消息对齐
     * @param messageSend 是否是自己发的 true：自己 false：对方
     */
    public void setImLocation(boolean messageSend) {
        // 表明该消息是自己发的
        if (messageSend) {
            // The 40 sits in the first setMargins argument for sent messages and the third for
            // received ones, so each bubble is inset from the opposite side.
            mImRl.setBackgroundResource(R.drawable.im_custom_view_bg_self);
            ViewUtil.setMargins(mImRl, 40, 0, 0, 0);
        } else {
            mImRl.setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewUtil.setMargins(mImRl, 0, 0, 40, 0);
        }
    }

}
