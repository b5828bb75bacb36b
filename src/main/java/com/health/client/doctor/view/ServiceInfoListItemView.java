/*
 * Binds one order row from a ServiceInfoListItem, using the two text views that onFinishInflate
 * looks up, so setInfo works only after inflation has finished. Missing data never throws here: a
 * null order, a null or empty goods list, or a null first entry each leave that label with an
 * empty value.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.bean.ServiceInfoListItem;
import com.health.core.domain.order.OrderGoodsInfo;
import com.health.core.domain.order.OrderInfo;

import java.util.List;

/**
 * One member-service order row: its order number and the consult it is for (the first goods
 * entry). The "delay" button (tv_consult_delay) is wired by the screen.
 */
public class ServiceInfoListItemView extends LinearLayout {

    private TextView mTvOrderId;
    private TextView mTvConsultId;

    public ServiceInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvOrderId = (TextView) findViewById(R.id.tv_order_id);
        mTvConsultId = (TextView) findViewById(R.id.tv_consult_id);
    }

    public void setInfo(ServiceInfoListItem item) {
        OrderInfo orderInfo = item.mOrderInfo;
        // A null order and an empty order id end in the same blank value, so the label text is
        // still shown.
        String orderId = orderInfo != null ? orderInfo.getOrderId() : null;
        mTvOrderId.setText("订单号：" + (TextUtils.isEmpty(orderId) ? "" : orderId));
        String consultId = null;
        if (orderInfo != null) {
            List<OrderGoodsInfo> goodsList = orderInfo.getOrderGoodsList();
            // Only the first goods entry is read; any further entries in the order are not shown.
            if (goodsList != null && goodsList.size() > 0 && goodsList.get(0) != null) {
                consultId = goodsList.get(0).getGoodsId();
            }
        }
        mTvConsultId.setText("咨询编号：" + (TextUtils.isEmpty(consultId) ? "" : consultId));
    }
}
