/*
 * Renders one ReminderInfo as a row of a reminder list. The child TextViews are looked up once in
 * onFinishInflate, so this view must be inflated from a layout before setInfo is called. setInfo
 * then reformats dates through DateUtil, maps the numeric status and unit codes to string
 * resources and colours, fills the three counters with left icons through setDrawable, and joins
 * the invitee names. Views that a branch does not touch keep the text from any earlier call.
 */
package com.health.client.doctor.remind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.utils.DateUtil;
import com.health.doctor.domain.reminder.ReminderInfo;
import com.health.doctor.domain.reminder.ReminderUserInfo;

import java.text.ParseException;
import java.util.List;

/**
 * 
 * 提醒列表itemview
 * 
 */
public class RemindListItemView extends LinearLayout {

    /**
     * Each field stays null until onFinishInflate assigns it, so setInfo depends on that lookup
     * having run.
     */
    private TextView mTvCreateDate;
    private TextView mTvRemindTime;
    private TextView mTvRemindFrequency;
    private TextView mTvRemindInvitee;
    private TextView mTvRemindContent;
    private TextView mTvTotalNum;
    private TextView mTvFinishNum;
    private TextView mTvClosedNum;
    private TextView mTvHappenedNum;
    private TextView mTvRemindStatus;

    /**
     * Neither constructor inflates children; the fields are only filled when the framework calls
     * onFinishInflate after inflating this view from XML.
     */
    public RemindListItemView(Context context) {
        super(context);
    }

    public RemindListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must name a TextView inside the inflated layout, otherwise the cast fails or the
        // field stays null.
        mTvCreateDate = (TextView) findViewById(R.id.tv_create_date);
        mTvRemindTime = (TextView) findViewById(R.id.tv_remind_time);
        mTvRemindStatus = (TextView) findViewById(R.id.tv_remind_status);
        mTvRemindFrequency = (TextView) findViewById(R.id.tv_remind_frequency);
        mTvRemindInvitee = (TextView) findViewById(R.id.tv_remind_invitee);
        mTvRemindContent = (TextView) findViewById(R.id.tv_remind_content);
        mTvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        mTvFinishNum = (TextView) findViewById(R.id.tv_finish_num);
        mTvClosedNum = (TextView) findViewById(R.id.tv_closed_num);
        mTvHappenedNum = (TextView) findViewById(R.id.tv_happened_num);
    }

    /**
     * A null item returns at once and leaves every view showing its previous content.
     */
    public void setInfo(final ReminderInfo itemInfo, final int position) {
        if (null == itemInfo) {
            return;
        }
        final String createdTime = itemInfo.getCreatedTime();
        if (!TextUtils.isEmpty(createdTime)) {
            String createTimeStr;
            try {
                // The string is parsed with the pattern "yyyy-MM-dd" into a long and printed again
                // with the year, month and day markers. A ParseException is only logged, so the
                // date view keeps its old text.
                createTimeStr = DateUtil.getStandardTime(DateUtil.stringToLong(createdTime, "yyyy-MM-dd"), "yyyy年MM月dd日");
                mTvCreateDate.setText(createTimeStr);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        final String startTime = itemInfo.getStartTime();
        if (!TextUtils.isEmpty(startTime)) {
            String standardTime;
            try {
                // The parse and the format use the same pattern, so a valid value comes back in
                // the same layout. An unparsable value is only logged.
                standardTime = DateUtil.getStandardTime(DateUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                mTvRemindTime.setText(standardTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Only the values 0, 1 and 2 set text and colour. Any other status, or null, leaves both
        // as they were.
        if (itemInfo.getStatus() != null) {
            if (itemInfo.getStatus().equals(1)) {
                mTvRemindStatus.setText(R.string.str_user_finish);
                mTvRemindStatus.setTextColor(Color.parseColor("#999999"));
            } else if (itemInfo.getStatus().equals(2)) {
                mTvRemindStatus.setText(R.string.str_user_closed);
                mTvRemindStatus.setTextColor(Color.parseColor("#FA7567"));
            } else if (itemInfo.getStatus().equals(0)) {
                mTvRemindStatus.setText(R.string.str_user_normal);
                mTvRemindStatus.setTextColor(Color.parseColor("#60CCDE"));
            }
        }

        if (itemInfo.getTotalNum() != null) {
            // For example, a total of 5 shows str_total + "5" + str_times. A null total shows the
            // same text with "0".
            mTvTotalNum.setText(getContext().getString(R.string.str_total) + itemInfo.getTotalNum() + getContext().getString(R.string.str_times));
        } else {
            mTvTotalNum.setText(getContext().getString(R.string.str_total) + "0" + getContext().getString(R.string.str_times));
        }

        // The icon is set again on every call, before the count text.
        setDrawable(R.drawable.iv_remind_icon_complete, mTvFinishNum);
        if (itemInfo.getFinishedNum() != null) {
            // A non-null count gets a trailing space. A null count shows a bare "0".
            mTvFinishNum.setText(itemInfo.getFinishedNum() + " ");
        } else {
            mTvFinishNum.setText("0");
        }

        setDrawable(R.drawable.iv_remind_icon_termination, mTvClosedNum);
        if (itemInfo.getClosedNum() != null) {
            mTvClosedNum.setText(itemInfo.getClosedNum() + " ");
        } else {
            mTvClosedNum.setText("0");
        }

        setDrawable(R.drawable.iv_remind_icon_remind, mTvHappenedNum);
        if (itemInfo.getHappenedNum() != null) {
            mTvHappenedNum.setText(itemInfo.getHappenedNum() + " ");
        } else {
            mTvHappenedNum.setText("0");
        }

        final Integer infoUnit = itemInfo.getUnit();
        if (null != infoUnit) {
            String repeatUnit = getRepeatUnit(infoUnit);
            // With getHz() 2 and unit 4 the text is str_per + "2" + str_unit_day + str_repeat. A
            // null or non-positive getHz() clears the view, and a null unit leaves it untouched.
            if (itemInfo.getHz() != null && itemInfo.getHz().intValue() > 0) {
                String hz = getContext().getString(R.string.str_per) + itemInfo.getHz() + repeatUnit
                        + getResources().getString(R.string.str_repeat);
                mTvRemindFrequency.setText(hz);
            } else {
                mTvRemindFrequency.setText("");
            }
        }

        if (itemInfo.getHz() != null) {
        }

        /* 填写提醒人姓名 */
        List<ReminderUserInfo> userList = itemInfo.getUserList();
        // Names are joined with "、" between them and none after the last one, so three users give
        // "A、B、C". A null or empty list leaves the previous invitee text.
        StringBuffer buffer = new StringBuffer("");
        if (null != userList && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                buffer.append(userList.get(i).getName());
                if (i != userList.size() - 1) {
                    buffer.append("、");
                }
            }
            mTvRemindInvitee.setText(buffer);
        }

        // A null title clears the content instead of keeping old text.
        if (itemInfo.getTitle() != null) {
            mTvRemindContent.setText(itemInfo.getTitle());
        } else {
            mTvRemindContent.setText("");
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is sized to its minimum
     * width and height and placed on the left of the text.
     */
    private void setDrawable(int id, TextView textView) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Maps unit codes 0, 3, 4, 5 and 6 to string resources; any other code returns null.
     */
    public String getRepeatUnit(int i) {
        String repeatUnit = null;
        switch (i) {
        // 重复频率单位:0:无 3:小时 4:天 5:周 6:月
            case 0:
                repeatUnit = getContext().getString(R.string.str_none);
                break;
            case 3:
                repeatUnit = getContext().getString(R.string.str_unit_hour);
                break;
            case 4:
                repeatUnit = getContext().getString(R.string.str_unit_day);
                break;
            case 5:
                repeatUnit = getContext().getString(R.string.str_unit_week);
                break;
            case 6:
                repeatUnit = getContext().getString(R.string.str_unit_month);
                break;

            default:
                break;
        }
        return repeatUnit;
    }
}
