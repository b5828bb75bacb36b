/*
 * Chat item showing record values in left, middle and right slots, built on MainListInfoItemView.
 * setTextSize restyles a value by whether it has a unit. setInfo fills the slots through the
 * parent and gives left and right a placeholder tip on click. Either setOnSingleItemClickListener
 * overload replaces those handlers with ones that open PatientHistoryLineChartSingleActivity for
 * the tapped record's code. A view holds one click listener, so whichever of setInfo and
 * setOnSingleItemClickListener runs last decides what a tap does.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.PatientHistoryLineChartSingleActivity;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.doctor.R;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.core.domain.record.Record;

/**
 * 类描述： 资料显示的自定义
 */
public class IMListInfoItemView extends MainListInfoItemView {

    public IMListInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looks up the left and right containers after the parent's inflation work, so the click
        // handlers below have targets.
        rlLeftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rlRightLayout = (RelativeLayout) findViewById(R.id.rl_right);

    }

    @Override
    protected void setTextSize(TextView mTvUnit, TextView mTvValue, String value) {
        // With a unit, the value is shown at size 16 in the highlight color. Without one, it drops
        // to 12 in grey and the unit view is cleared so stale text does not remain.
        if (!TextUtils.isEmpty(value)) {
            mTvUnit.setText(value);
            mTvValue.setTextSize(16);
            mTvValue.setTextColor(Color.parseColor("#60CCDE"));
        } else {
            mTvUnit.setText("");
            mTvValue.setTextSize(12);
            mTvValue.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void setInfo(final RecordInfoItem item) {
        // item is dereferenced right after the parent call, so it must not be null here.
        super.setInfo(item);

        if (item.recordLeft != null) {
            // This click only shows a placeholder tip, and a later setOnSingleItemClickListener
            // call replaces it; the middle slot gets no listener here.
            rlLeftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 详情
                     */
                    BaseConstant.showTipInfo(view.getContext(), "--------");
                }
            });
        }

        // A null right record leaves whatever listener that container already had.
        if (item.recordRight != null) {
            rlRightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 详情
                     */
                    BaseConstant.showTipInfo(view.getContext(), "--------");
                }
            });
        }
    }

    /**
     * 设置左，中，右的listener
     */
    public void setOnSingleItemClickListener(final RecordInfoItem item) {
        // A null item sets no listeners. Each listener captures item and reads the record's code
        // only at click time.
        if (item != null) {
            Record recordLeft = item.recordLeft;

            if (item.recordLeft != null) {
                rlLeftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordLeft.getCode();
                        // An empty code or one of the three listed codes does nothing. Any other
                        // code opens the history chart, so "2030104" is ignored while any unlisted
                        // non-empty code launches it.
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104") && !code.equals("120010104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            // The left slot also passes the record's description under two keys
                            // for the chart title; the middle and right slots send only the id.
                            intent.putExtra("id", item.recordLeft.getCode());
                            intent.putExtra("SINGLE_CHART_TITLE", item.recordLeft.getDescr());
                            intent.putExtra("title", item.recordLeft.getDescr());
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }

                    }
                });
            }
            if (item.recordMiddle != null) {
                // Same code filter as the left slot, applied to the middle record.
                rlMiddleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordMiddle.getCode();
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104") && !code.equals("120010104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent();
                            // Only the id extra is set, so the chart screen gets no title from
                            // this slot.
                            intent.putExtra("id", item.recordMiddle.getCode());
                            intent.setClass(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }
                    }
                });
            }
            if (item.recordRight != null) {
                // Same filter and extras as the middle slot, applied to the right record.
                rlRightLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordRight.getCode();
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104") && !code.equals("120010104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent();
                            intent.putExtra("id", item.recordRight.getCode());
                            intent.setClass(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }

                    }
                });
            }
        }
    }

    /**
     * 设置左，中，右的listener
     */
    public void setOnSingleItemClickListener(final RecordDataItem item) {
        // Overload for RecordDataItem that attaches listeners the same way, but its filter skips
        // only two codes, so "120010104" opens the chart here.
        if (item != null) {
            Record recordLeft = item.recordLeft;

            if (item.recordLeft != null) {
                rlLeftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordLeft.getCode();
                        // Same emptiness check as the RecordInfoItem overload, with one fewer
                        // excluded code.
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            // As in the other overload, only the left slot adds the description
                            // extras.
                            intent.putExtra("id", item.recordLeft.getCode());
                            intent.putExtra("SINGLE_CHART_TITLE", item.recordLeft.getDescr());
                            intent.putExtra("title", item.recordLeft.getDescr());
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }

                    }
                });
            }
            if (item.recordMiddle != null) {
                rlMiddleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordMiddle.getCode();
                        // Middle slot: same two-code filter, and only the id is passed.
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent();
                            intent.putExtra("id", item.recordMiddle.getCode());
                            intent.setClass(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }
                    }
                });
            }
            if (item.recordRight != null) {
                rlRightLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.recordRight.getCode();
                        // Right slot: same two-code filter, and only the id is passed, before
                        // starting the chart activity from this view's context.
                        if (!TextUtils.isEmpty(code) && !code.equals("1060801") && !code.equals("2030104")) {
                            // 跳转到单个指标历史记录的详细信息界面
                            Intent intent = new Intent();
                            intent.putExtra("id", item.recordRight.getCode());
                            intent.setClass(IMListInfoItemView.this.getContext(), PatientHistoryLineChartSingleActivity.class);
                            IMListInfoItemView.this.getContext().startActivity(intent);
                        }

                    }
                });
            }
        }
    }
}
