/*
 * Fills an inflated chat bubble with anti-aging plan content and styles it as a sent or received
 * message. setInfo reads an AntiagingItem. A shared plan tree, when present, takes precedence and
 * only its name is shown. Otherwise a process state code from "1" to "6" picks a fixed title and
 * description. setImLocation is called separately and sets the background and a fixed width. Both
 * methods rely on the two TextViews found in onFinishInflate, so they must run after inflation.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.AntiagingItem;
import com.health.client.common.utils.ViewUtil;
import com.health.client.doctor.R;
import com.health.core.domain.antiAging.AntiAgingInfo;
import com.health.core.domain.antiAging.AntiAgingTree;

public class IMAntiagingMessageView extends RelativeLayout {
    private TextView mTvValue;

    private TextView mTvTitle;

    public IMAntiagingMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The TextViews stay null until inflation finishes, so setInfo called earlier would fail.
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    public void setInfo(AntiagingItem antiAgingItem) {
        // Once mAntiAgingShareInfo is non-null this branch is taken even if it has no tree, so
        // mAntiAgingInfo is then ignored.
        if (antiAgingItem != null && antiAgingItem.mAntiAgingShareInfo != null) {
            if (antiAgingItem.mAntiAgingShareInfo.getAntiAgingTree()!= null) {
                AntiAgingTree antiAgingTree =antiAgingItem.mAntiAgingShareInfo.getAntiAgingTree();

                // A null or empty tree name leaves the previous text in place, and the title is
                // never changed on this path.
                if (!TextUtils.isEmpty( antiAgingTree.getName())) {
                    mTvValue.setText( antiAgingTree.getName());
                }
            }
        }else if(antiAgingItem != null && antiAgingItem.mAntiAgingInfo != null){
            AntiAgingInfo antiAgingInfo=antiAgingItem.mAntiAgingInfo;
            // The state code selects the texts below; a code outside "1" through "6" leaves both
            // views unchanged.
            String state=antiAgingItem.processState;

            if (antiAgingInfo != null) {
                // Codes "1"/"2" and "3"/"4" share a description and differ only in the title
                // suffix, while "5" and "6" change both texts.
                if(state.equals("1")){
                    mTvTitle.setText("构建抗衰老方案");
                    mTvValue.setText("专家评估：妇科、内分泌、皮肤等专家进行衰老评估");
                }else if(state.equals("2")){
                    mTvTitle.setText("构建抗衰老方案（完成评估）");
                    mTvValue.setText("专家评估：妇科、内分泌、皮肤等专家进行衰老评估");
                }else if(state.equals("3")){
                    mTvTitle.setText("构建抗衰老方案");
                    mTvValue.setText("方案审核：张三（主任医师）审核方案");
                }else if(state.equals("4")){
                    mTvTitle.setText("构建抗衰老方案（已审核）");
                    mTvValue.setText("方案审核：张三（主任医师）审核方案");
                }else if(state.equals("5")){
                    mTvTitle.setText("构建抗衰老方案（未确认）");
                    mTvValue.setText("会员确认：方案已经构建完成，需要会员确认");
                }else if(state.equals("6")){
                    mTvTitle.setText("构建抗衰老方案（已确认）");
                    mTvValue.setText("会员确认：方案已经构建完成，会员已确认");
                }
            }
        }
    }

    /**
     * 消息对齐
     * @param messageSend 是否是自己发的 true：自己 false：对方
     */
    public void setImLocation(boolean messageSend) {
        // 表明该消息是自己发的
        if (messageSend) {
            // Only the background depends on the direction; both branches set the same width.
            this.setBackgroundResource(R.drawable.bg_im_send_message);

            // getLayoutParams returns null until the view has layout params from a parent, so call
            // this only after the view is attached or inflated into one.
            ViewGroup.LayoutParams p = getLayoutParams();
            // 280 is passed through ViewUtil.dip2px and the result becomes the width;
            // requestLayout applies the change on the next layout pass.
            p.width = ViewUtil.dip2px(getContext(), 280.0F);
            requestLayout();
        } else {
            this.setBackgroundResource(R.drawable.bg_im_receive_message);

            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 280.0F);
            requestLayout();
        }
    }


}
