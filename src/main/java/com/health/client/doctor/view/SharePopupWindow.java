/*
 * Full-screen popup over a semi-transparent backdrop that offers four share rows plus Cancel. Each
 * row runs a click listener supplied by the caller, and the popup holds no share logic itself. It
 * closes on Cancel, or when a touch that reaches the backdrop is released above the bottom panel.
 */
package com.health.client.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.health.client.doctor.R;

public class SharePopupWindow extends PopupWindow {
    private View mView;
    //qq分享布局
    private LinearLayout mLlShareToQq;
    //qq空间分享布局
    private LinearLayout mLlsharetoQzone;
    //微信分享布局
    private LinearLayout mLlShareToWechat;
    ///微信朋友圈分享布局
    private LinearLayout mLlShareToWechatMoments;
    private TextView mTvCancle;

    /**
     * The four listeners are attached as given; a null one leaves its row with no click handler.
     */
    public SharePopupWindow(Activity activity, View.OnClickListener shareToQqClick,
                            View.OnClickListener shareToQzoneClick,
                            View.OnClickListener shareToWechatClick,
                            View.OnClickListener shareToWechatMomentsClick) {
        //拿到PopupWindow的View
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.popuwindow_share, null);
        //找到对应布局控件
        mLlShareToQq = (LinearLayout) mView.findViewById(R.id.ll_share_qq);
        mLlsharetoQzone = (LinearLayout) mView.findViewById(R.id.ll_share_qzone);
        mLlShareToWechat = (LinearLayout) mView.findViewById(R.id.ll_share_wechat);
        mLlShareToWechatMoments = (LinearLayout) mView.findViewById(R.id.ll_share_wechatmoments);
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancel);
        //设置点击事件
        mLlShareToQq.setOnClickListener(shareToQqClick);
        mLlsharetoQzone.setOnClickListener(shareToQzoneClick);
        mLlShareToWechat.setOnClickListener(shareToWechatClick);
        mLlShareToWechatMoments.setOnClickListener(shareToWechatMomentsClick);

        //设置取消分享
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //拿到PopupWindow的View控件
        setContentView(mView);

        //设置宽度
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置可以获得焦点
        setFocusable(true);
        setAnimationStyle(R.anim.in_from_down);
        //实例化一个半透明的ColorDrawable
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        //设置背景
        setBackgroundDrawable(cd);
        /**
         * 手动添加点击事件，当点击底部布局以外的区域时关闭
         */
        mView.setOnTouchListener(new View.OnTouchListener() {

            // Compares the release point's y within mView with the bottom panel's top. For
            // example, with the panel top at 1400, a release at 900 dismisses the popup, while a
            // release at 1500 keeps it open. Returning true consumes every touch that reaches
            // mView, including the down and move events that are otherwise ignored.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mView.findViewById(R.id.linearLayout_popwindow_bottom)
                        .getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
