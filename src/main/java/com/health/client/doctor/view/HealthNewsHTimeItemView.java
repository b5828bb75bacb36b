/*
 * A LinearLayout row that shows a news publish time, parsed and reformatted with the date pattern
 * from the data_format_1 string resource.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthNewsHTimeItemView extends LinearLayout {
    private TextView mTimeTv;

    public HealthNewsHTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeTv = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * The time is parsed and formatted with the same pattern, so text that parses is rewritten in
     * that pattern's form. If parsing throws, the stack trace is printed and the TextView keeps
     * its old text. An empty time clears the text, and a null item changes nothing.
     */
    public void setInfo(HealthNewsHTimeItem listItem) {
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
