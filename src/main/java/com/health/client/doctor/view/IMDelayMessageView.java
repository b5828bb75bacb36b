/*
 * Chat bubble that shows a single reply text: onFinishInflate finds the TextView, then setInfo
 * copies the item's value into it.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.SimpleListItem;
import com.health.client.doctor.R;

public class IMDelayMessageView extends RelativeLayout {
    private TextView mTvReply;

    public IMDelayMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvReply = (TextView) findViewById(R.id.tv_reply);
    }

    public void setInfo(SimpleListItem item) {
        if (item != null) {
            // A null or empty value clears the text rather than keeping the previous one, which
            // matters when a list reuses the view; a null item changes nothing.
            if (!TextUtils.isEmpty(item.value)) {
                String reply = item.value;
                mTvReply.setText(reply);
            } else {
                mTvReply.setText("");
            }
        }
    }
}
