/*
 * A FrameLayout row that shows a news publish time after parsing and reformatting it with the
 * data_format_1 date pattern from resources.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.health.client.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthNewsNTimeItemView extends FrameLayout {
    private TextView mTimeTv;

    public HealthNewsNTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeTv = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * The text is parsed and reformatted with one pattern, so its output follows that pattern. A
     * parse failure prints the stack trace and leaves the earlier text. An empty time clears the
     * text, and a null item leaves the text as it was.
     */
    public void setInfo(HealthNewsNTimeItem listItem) {
        if (listItem != null) {
            if (!TextUtils.isEmpty(listItem.publishTime)) {
                SimpleDateFormat formatter =
                        new SimpleDateFormat(getResources().getString(R.string.data_format_1));
                if (!TextUtils.isEmpty(listItem.publishTime)) {
                    try {
                        Date date = formatter.parse(listItem.publishTime);
                        mTimeTv.setText(formatter.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mTimeTv.setText("");
                }
            } else {
                mTimeTv.setText("");
            }
        }
    }
}
