/*
 * Row view for the lead-time list that displays a RemindItem's label.
 */
package com.health.client.doctor.remind;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.doctor.R;

public class RemindItemView extends RelativeLayout {

    private TextView mTvTitle;
    private ImageView mIvRepeatSelect;

    public RemindItemView(Context context) {
        super(context);
    }

    public RemindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views exist only once inflation finishes, so they are looked up here; setInfo relies
     * on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_repeat_time);
        mIvRepeatSelect = (ImageView) findViewById(R.id.iv_repeat_select);
    }

    public void setInfo(RemindItem remindItem, int position) {

        // A null or empty title sets "", so a recycled row never keeps the previous row's label.
        if(!TextUtils.isEmpty(remindItem.title)) {
            mTvTitle.setText(remindItem.title);
        }else {
            mTvTitle.setText("");
        }
    }

}
