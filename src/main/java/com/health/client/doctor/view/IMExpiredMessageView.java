/*
 * Chat bubble for an expiry notice. setInfo fixes the bubble's width and shows the item's text.
 * When the text contains the membership hint string from resources, that part is colored. The
 * TextView comes from onFinishInflate, so setInfo must follow inflation.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.SimpleListItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.ViewUtil;

public class IMExpiredMessageView extends RelativeLayout {
    private TextView mTvToBeVip;

    public IMExpiredMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvToBeVip = (TextView) findViewById(R.id.tv_to_be_vip);
    }

    public void setInfo(SimpleListItem item) {
        // The width is set before the null check, so even a null item resizes the view; layout
        // params must already exist.
        ViewGroup.LayoutParams p = getLayoutParams();
        p.width = ViewUtil.dip2px(getContext(),300.0F);
        requestLayout();

        if (item != null) {
            if (!TextUtils.isEmpty(item.value)) {
                String reply = item.value;
                // indexOf returns -1 when the hint is absent, and the check below uses that to
                // skip coloring.
                int index = reply.indexOf(getResources().getString(R.string.str_be_vip));
                SpannableStringBuilder style = new SpannableStringBuilder(reply);
                // 仅在文本中包含该提示语时才高亮
                if (index >= 0) {
                    // Colors the six characters starting at the match: a match at index 10 spans
                    // 10 to 16. The span is exclusive at its start and inclusive at its end.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#60CCDE")), index, index + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                mTvToBeVip.setText(style);
            } else {
                // An empty value clears the text so a reused view drops old content.
                mTvToBeVip.setText("");
            }
        }
    }
}
