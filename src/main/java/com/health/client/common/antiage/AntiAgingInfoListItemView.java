/*
 * Shows one row of an anti-aging plan list as a five-step progress strip with a status line and an
 * optional action button, and sends taps on the row to the plan detail screen. After XML
 * inflation, onFinishInflate binds the child views. setInfo then fills the row from an
 * AntiAgingInfoListItem in one of two ways. A type 1 entry only opens the detail screen for the
 * given patient. Otherwise the item's AntiAgingInfo supplies a numeric status string, which
 * refreshStatus turns into step colors, icons, connector lines and a button whose action depends
 * on BaseConfig.APP_CLIENT_TYPE. Nothing is reset between calls, so any view that a given status
 * and client type leave alone keeps what an earlier call gave it.
 */
package com.health.client.common.antiage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.R;
import com.health.client.common.antiagingnew.AntiAgingDetailActivityNew;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.utils.SharedPreferencesUtil;
import com.health.core.domain.antiAging.AntiAgingInfo;

import java.text.SimpleDateFormat;

public class AntiAgingInfoListItemView extends LinearLayout {
    private ImageView mIvBtn;
    private TextView mTvNext;
    private TextView mTvTitle;
    /**
     * Clickable row body. setInfo gives it a detail-screen handler in both branches, except when
     * the item's AntiAgingInfo is null.
     */
    LinearLayout content;

    private TextView mTvDesc;
    /**
     * Plan last bound by setInfo. The row and button handlers read this field when tapped, not
     * when created, so they act on whatever plan the view holds at tap time.
     */
    private AntiAgingInfo mAntiAgingInfo;
    /**
     * The five step labels, left to right. refreshStatus sets each one's text color and its bottom
     * drawable to a finished, proceed or unfinished icon.
     */
    private TextView mTvProcessOne;
    private TextView mTvProcessTwo;
    private TextView mTvProcessThree;
    private TextView mTvProcessFour;
    private TextView mTvProcessFive;
    /**
     * Four connector views. refreshStatus gives the first k a solid line and the rest a dashed
     * one: k is 0 for status 1, 1 for status 2, 2 for statuses 3 and 4, 3 for statuses 5 and 6,
     * and 4 for status 7.
     */
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private TextView mTvStatus;
    private OnChangeListener mOnChangeListener;
    /**
     * Stores the listener and this row's position together. The click paths that notify the
     * listener pass this stored position, so a host that reuses the view must call this again on
     * each rebind to keep the position current.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener, int postion){
        mOnChangeListener = onChangeListener;
        position = postion;
    }

    /**
     * Stays 0 until setOnChangeListener is called.
     */
    private int position;
    /**
     * Context used to start activities, send the red-dot broadcast and save ids through
     * SharedPreferencesUtil.
     */
    Context mContext;

    /**
     * Only the XML inflation constructor exists. Child view fields are still null here and are
     * bound in onFinishInflate.
     */
    public AntiAgingInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvBtn = (ImageView) findViewById(R.id.iv_add_plan);
        mTvNext = (TextView) findViewById(R.id.tv_next);

        mTvTitle = (TextView) findViewById(R.id.tv_health_program_title);
        mTvDesc = (TextView) findViewById(R.id.tv_health_program_desc);
        content = (LinearLayout) findViewById(R.id.rl_health_program);

        mTvProcessOne = (TextView) findViewById(R.id.tv_process_one);
        mTvProcessTwo = (TextView) findViewById(R.id.tv_process_two);
        mTvProcessThree = (TextView) findViewById(R.id.tv_process_three);
        mTvProcessFour = (TextView) findViewById(R.id.tv_process_four);
        mTvProcessFive = (TextView) findViewById(R.id.tv_process_five);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        mTvStatus = (TextView) findViewById(R.id.tv_status);
    }

    /**
     * Type 1 items get only a row click that opens the detail screen with the patientId argument,
     * and their title, steps and buttons are not touched. Other types are drawn from the item's
     * AntiAgingInfo, and if that is null nothing in the row changes.
     */
    public void setInfo(AntiAgingInfoListItem agingInfoListItem, final String patientId) {
        if(agingInfoListItem.type == 1){
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AntiAgingDetailActivityNew.class);
                    intent.putExtra("patient_id",patientId);
                    mContext.startActivity(intent);
                }
            });
        }else {
            mAntiAgingInfo = agingInfoListItem.mAntiAgingInfo;
            if(mAntiAgingInfo != null){
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
                try {
                    // Reformats a created time in the pattern yyyy-MM-dd HH:mm:ss as yyyy.MM.dd
                    // for the title. A null or non-matching value throws, and the title is shown
                    // without a date.
                    String date = simpleDateFormat2.format(simpleDateFormat.parse(mAntiAgingInfo.getCreatedTime()));
                    // Title resource followed by the reformatted date in parentheses, as
                    // title(yyyy.MM.dd).
                    mTvTitle.setText(getResources().getString(R.string.str_health_item_aging_care_title) + "(" + date +")");
                } catch (Exception e) {
                    mTvTitle.setText(getResources().getString(R.string.str_health_item_aging_care_title));
                }
                // refreshStatus parses this as a decimal int. A null or non-numeric status throws
                // NumberFormatException out of setInfo after the title is set but before the row
                // click handler is installed.
                final String statusString = mAntiAgingInfo.getStatus();
                refreshStatus(statusString);
                // Opens the detail screen for this plan in query mode. The user id and plan id go
                // into the intent and are also saved through SharedPreferencesUtil.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AntiAgingDetailActivityNew.class);
                        String userId = mAntiAgingInfo.getUserId();
                        intent.putExtra("patient_id",userId);
                        SharedPreferencesUtil.save(mContext, "patient_id", "patient_id", userId);
                        String planId = mAntiAgingInfo.getId();
                        intent.putExtra("plan_id",planId);
                        SharedPreferencesUtil.save(mContext, "plan_id", "plan_id", planId);
                        intent.putExtra("query_anti_aging_plan",true);

                        // Clears this plan's red-dot entry in BaseConfig, then sends the update
                        // broadcast with no extras, so a receiver learns only that something
                        // changed, not which plan.
                        BaseEngine.singleton().getBaseConfig().removeRedDot(planId);
                        Intent intent11 = new Intent();
                        intent11.setAction("action.update_anti_aging_red_dot");
                        mContext.sendBroadcast(intent11);
                        // The listener hears the stored position before the detail activity is
                        // launched.
                        if(mOnChangeListener != null)
                            mOnChangeListener.getPosition(position);
                        mContext.startActivity(intent);
                    }
                });

            }
        }

    }

    // Colors the five progress steps and sets the status text and action button for the plan status
    private void refreshStatus(String statusString) {
        int status = Integer.parseInt(statusString);
        if(status == 1){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);

            // Only client type 2 gets an action in this state. Type 1 hides the status text.
            // Other types leave mTvStatus and mTvNext, including any click handler, as an
            // earlier call set them.
            if(BaseConfig.APP_CLIENT_TYPE == 2){
                mTvStatus.setVisibility(GONE);
                mTvNext.setVisibility(VISIBLE);
                mTvNext.setText(R.string.str_anti_process_one_button);
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnChangeListener != null) mOnChangeListener.getPosition(position);
                        // Reports the row position first, then submits advice for the plan held at
                        // click time.
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanAdviceSubmit(mAntiAgingInfo);
                    }
                });
            }else if(BaseConfig.APP_CLIENT_TYPE == 1){
                mTvStatus.setVisibility(GONE);
            }
        }else if(status == 2){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));


            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_proceed);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);

            // Every client type gets the same text and a hidden button here, which also hides a
            // button left visible by an earlier status.
            mTvStatus.setVisibility(VISIBLE);
            mTvStatus.setText(R.string.str_anti_process_two_describe);

            mTvNext.setVisibility(GONE);
        }else if(status == 3){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_proceed);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            // Client type 2 gets a check-submit button. Type 1 gets a fixed status text, and other
            // types keep their earlier text and button.
            if(BaseConfig.APP_CLIENT_TYPE == 2){
                mTvStatus.setVisibility(GONE);
                mTvNext.setVisibility(VISIBLE);
                mTvNext.setText(R.string.str_anti_process_three_button);
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnChangeListener != null) mOnChangeListener.getPosition(position);
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanCheckSubmit(mAntiAgingInfo);
                    }
                });
            }else if(BaseConfig.APP_CLIENT_TYPE == 1){
                mTvStatus.setVisibility(VISIBLE);
                mTvNext.setVisibility(GONE);
                mTvStatus.setText("方案评估完成,等待提交总审");
            }
        }else if(status == 4){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_proceed);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            // Client types 2 and 1 both get the same visible text and a hidden button. Other types
            // keep what they had.
            if(BaseConfig.APP_CLIENT_TYPE == 2){
                mTvStatus.setVisibility(VISIBLE);
                mTvStatus.setText(R.string.str_anti_process_four_describe);
                mTvNext.setVisibility(GONE);
            }else if(BaseConfig.APP_CLIENT_TYPE == 1){
                mTvStatus.setVisibility(VISIBLE);
                mTvStatus.setText(R.string.str_anti_process_four_describe);
                mTvNext.setVisibility(GONE);
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanReviewPass(mAntiAgingInfo);
                    }
                });
            }
        }else if(status == 5){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_proceed);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);
            // Only client type 2 gets a button, which submits the plan for member agreement after
            // reporting the position.
            if(BaseConfig.APP_CLIENT_TYPE == 2){
                mTvStatus.setVisibility(GONE);
                mTvNext.setVisibility(VISIBLE);
                mTvNext.setText("提交会员确认");
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnChangeListener != null) mOnChangeListener.getPosition(position);
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanAgreeSubmit(mAntiAgingInfo);
                    }
                });
            }else if(BaseConfig.APP_CLIENT_TYPE == 1){
                mTvStatus.setVisibility(VISIBLE);
                mTvNext.setVisibility(GONE);
                mTvStatus.setText("总审完成等待提交会员确认");
            }
        }else if(status == 6){
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_unfinished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_proceed);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_unfinished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line_dash);

            // Unlike statuses 1, 3, 4 and 5, this status ends in an else, so every client type
            // gets a defined text and button state here.
            if(BaseConfig.APP_CLIENT_TYPE == 3){
                mTvStatus.setVisibility(GONE);
                mTvNext.setVisibility(VISIBLE);
                mTvNext.setText(R.string.str_anti_process_four);
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnChangeListener.getPosition(position);
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanExecuteSubmit(mAntiAgingInfo);
                    }
                });
            }else if(BaseConfig.APP_CLIENT_TYPE == 2){
                // Client type 2 sees the status text and a revoke button together. No other status
                // and client type in refreshStatus makes both visible.
                mTvStatus.setVisibility(VISIBLE);
                mTvStatus.setText(R.string.str_anti_process_six_describe);
                mTvNext.setVisibility(VISIBLE);
                mTvNext.setText(R.string.str_revoke);
                mTvNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnChangeListener != null) mOnChangeListener.getPosition(position);
                        BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanRevoke(mAntiAgingInfo);
                    }
                });
            }else{
                mTvStatus.setVisibility(VISIBLE);
                mTvStatus.setText(R.string.str_anti_process_six_describe);
                mTvNext.setVisibility(GONE);
            }
        }else if(status == 7){
            // All steps are finished and all four lines are solid. Both the status text and the
            // button are hidden for every client type.
            mTvProcessOne.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessTwo.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessThree.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFour.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));
            mTvProcessFive.setTextColor(getResources().getColor(R.color.antiaging_plan_finished));

            mTvProcessOne.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessTwo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessThree.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessFour.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);
            mTvProcessFive.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.ic_finished);

            line1.setBackgroundResource(R.drawable.bg_anti_process_line);
            line2.setBackgroundResource(R.drawable.bg_anti_process_line);
            line3.setBackgroundResource(R.drawable.bg_anti_process_line);
            line4.setBackgroundResource(R.drawable.bg_anti_process_line);

            mTvStatus.setVisibility(GONE);
            mTvNext.setVisibility(GONE);
        }
    }

    /**
     * Callback through which a host learns which row was tapped. getPosition receives the position
     * given to setOnChangeListener, not one looked up in the list.
     */
    public interface OnChangeListener{
        void getPosition(int position);
    }
}
