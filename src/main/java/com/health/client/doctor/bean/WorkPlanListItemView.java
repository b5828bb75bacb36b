/*
 * Shows one work plan as a list row inflated from layout. onFinishInflate looks up the child
 * views, and setInfo then fills them from a WorkPlanInfo: date texts, a clock icon when a remind
 * time exists, a title, and the full content. Date strings that fail to parse are logged and do
 * not stop the rest of the row from being filled. setInfo relies on onFinishInflate having run,
 * because it writes to the cached views.
 */
package com.health.client.doctor.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.DateUtil;
import com.health.doctor.domain.workshop.WorkPlanInfo;

import java.text.ParseException;

public class WorkPlanListItemView extends LinearLayout {


    private TextView mTvStartDateMonth;// 月.日
    private TextView mTvContent;// 内容
    private TextView mTvTitle;
    /**
     * Lines of the content from the last setInfo call; only the first line is read.
     */
    private String[] mSplit;
    private TextView mTvStartSubDate;// 开始时间
    private ImageView mIvClockStatus;

    public WorkPlanListItemView(Context context) {
        super(context);
    }

    public WorkPlanListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the children are inflated, so the ids resolve here; views made in code
        // without this layout keep null fields.
        mTvStartDateMonth = (TextView) findViewById(R.id.tv_date_month);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvStartSubDate = (TextView) findViewById(R.id.tv_sub_date);
        mIvClockStatus = (ImageView) findViewById(R.id.iv_clock_status);
    }

    public void setInfo(WorkPlanInfo info, int position) {
        if (info != null) {
            // 设置标题时间
            String createdTime = info.getCreatedTime();
            if (!TextUtils.isEmpty(createdTime)) {
                try {
                    // Date-only parse of the created time; on ParseException the text is left as
                    // it was.
                    String createTimeStr = DateUtil.getStandardTime(DateUtil.stringToLong(createdTime, "yyyy-MM-dd"), "yyyy年MM月dd日");
                    mTvStartDateMonth.setText(createTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // 计划开始日期
            String startTime = info.getCreatedTime();
            if (!TextUtils.isEmpty(startTime)) {
                try {
                    String standardTime = DateUtil.getStandardTime(DateUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                    mTvStartDateMonth.setText(standardTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // 计划开始时间
            String startSubDate = info.getCreatedTime();
            if (!TextUtils.isEmpty(startSubDate)) {
                try {
                    String standardTime = DateUtil.getStandardTime(DateUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日");
                    mTvStartSubDate.setText(standardTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // On a failed parse this field is cleared, while the other date texts keep
                    // their old values.
                    mTvStartSubDate.setText("");
                }
            }

            String remindTime = info.getRemindTime();
            // The clock icon tracks whether a remind time is set: visible when non-empty, gone
            // otherwise.
            if (!TextUtils.isEmpty(remindTime)) {
                mIvClockStatus.setVisibility(VISIBLE);
            } else {
                mIvClockStatus.setVisibility(GONE);
            }
        }

        // 计划标题
        String content = info != null ? info.getContent() : null;
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("\n")) {
                // Example: "Buy milk\nat 5" gives the title "Buy milk", while the content view
                // shows the whole text.
                mSplit = content.split("\n");
                // For content like "\nabc" the first piece is empty, so the title keeps whatever
                // it showed before; this matters when rows are reused.
                if (mSplit.length > 0 && !TextUtils.isEmpty(mSplit[0])) {
                    mTvTitle.setText(mSplit[0]);
                }
            } else {
                mTvTitle.setText(content);
            }
        } else {
            mTvTitle.setText("无标题");
        }

        // 计划内容
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setText("无内容");
        }
    }

    private void setDrawable(int id, TextView view) {
        Drawable icon_sex = getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(),
                icon_sex.getMinimumHeight());
        view.setCompoundDrawables(icon_sex, null, null, null);
    }

}
