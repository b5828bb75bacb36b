/*
 * Builds its rows in code, not from a layout: a centred 16sp dark grey TextView with 14dp padding,
 * reused when the list offers one back.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.client.doctor.bean.MySelectItem;

import java.util.List;

/**
 * Rows of a bottom choice sheet: each shows one MySelectItem's name, centred.
 */
public class MyItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MySelectItem> mItems;

    public MyItemAdapter(Context context, List<MySelectItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public MySelectItem getItem(int position) {
        // Not checked against null; it is only reached for positions below getCount.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused only when it is a TextView, so its style is set once.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#333333"));
            // 14dp converted to pixels with the screen density, so 14 at density 3 gives 42
            // pixels.
            int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        // Set on every call because a reused row still holds the text of the item it showed
        // before.
        textView.setText(getItem(position).name);
        return textView;
    }
}
