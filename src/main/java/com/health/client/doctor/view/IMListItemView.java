/*
 * Builds the chat-bubble form of a data list item. The base class decides which entries to show
 * and calls these add hooks. Each hook inflates one row layout, fills it from a record item and
 * appends it to the container it is given. Each inflated root must be the class it is cast to, or
 * the cast throws. setImLocation is called separately, once the view has layout params, to style
 * it as a sent or received bubble at a fixed width.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.client.doctor.utils.ViewUtil;

public class IMListItemView extends DataListBaseItemView {

    public IMListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void addSummaryView(ViewGroup list, RecordDataItem item) {
        // A null item adds nothing, so the list simply ends up with one row fewer.
        if (item == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflating with a null root drops the layout's own root params, which is why MATCH_PARENT
        // params are set by hand before the row is added.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_list_summary_item, null);
        v.setLayoutParams(params);

        ((MainListSummaryView)v).setInfo(item);
        list.addView(v);
    }

    @Override
    protected void addSingleViewNoUnit(ViewGroup list, RecordDataItem item) {
        if (item == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_list_info_str_item, null);
        v.setLayoutParams(params);
        ((IMListInfoStrItemView)v).setInfo(item);

        list.addView(v);
    }

    @Override
    protected void addSingleView(ViewGroup list, RecordInfoItem item) {
        if (item == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // This layout is shared with addSingleViewOld. This variant passes an empty second
        // argument to setInfo and also calls setOnSingleItemClickListener with the item, which the
        // old variant does not.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_list_info_item, null);
        v.setLayoutParams(params);
        ((IMListInfoItemView)v).setInfo(item, "");
        ((IMListInfoItemView)v).setOnSingleItemClickListener(item);

        list.addView(v);
    }

    @Override
    public void addSingleViewLS(ViewGroup list, RecordInfoItem item) {
        if (item == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_list_info_life_item, null);
        v.setLayoutParams(params);
        ((IMListInfoLSStyleItemView)v).setInfo(item);

        list.addView(v);
    }

    @Override
    protected void addSingleViewOld(ViewGroup list, RecordInfoItem item) {
        if (item == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_list_info_item, null);
        v.setLayoutParams(params);
        ((IMListInfoItemView)v).setInfo(item, false);

        list.addView(v);
    }

    @Override
    protected void addMoreData(ViewGroup list) {

        // There is no item and no null check, so every call appends one more-data row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.im_item_more_data, null);
        v.setLayoutParams(params);
        list.addView(v);
    }

    public void setImLocation(boolean isSend) {
        // Both branches set the same padding and the same 250 dp width; only the background
        // drawable differs.
        if (isSend) {
            setBackgroundResource(R.drawable.im_custom_view_bg_self);
            setPadding(10, 0, 20, 0);
            // getLayoutParams returns null until a parent or inflater has given the view params,
            // so this must run after that or the width assignment throws.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
        } else {
            setBackgroundResource(R.drawable.im_custom_view_bg_other);
            setPadding(10, 0, 20, 0);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            requestLayout();
        }
    }

    public void setOnSingleItemClickListener(RecordDataItem item) {

    }
}
