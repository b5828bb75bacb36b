/*
 * Backs a list with one row per name: a grey letter header above the name text, both built in code
 * rather than inflated. Whether a header shows is decided per row by comparing the name's pinyin
 * initial from Cn2Spell with the initial of the row before. The list must therefore already be
 * ordered by initial, or one letter heads several groups.
 */
package com.health.client.doctor.sort;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.utils.Cn2Spell;

import java.util.List;

/**
 * Rows of names already sorted by pinyin (e.g. with PinyinComparator2); the first row of each
 * initial shows that letter above the name.
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;

    public SortAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are built once and reused through the holder kept in the tag; each reuse must reset
        // both the header visibility and the name text, since a recycled row keeps its last
        // values.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            holder = new ViewHolder();
            holder.catalog = new TextView(mContext);
            holder.catalog.setBackgroundColor(Color.parseColor("#f0f0f0"));
            holder.catalog.setPadding(30, 6, 30, 6);
            holder.name = new TextView(mContext);
            holder.name.setPadding(30, 24, 30, 24);
            holder.name.setTextColor(Color.parseColor("#333333"));
            row.addView(holder.catalog);
            row.addView(holder.name);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mList.get(position);
        String letter = Cn2Spell.getPinYinFirstLetter(name);
        // Example: for ["Amy", "Bob", "Ben"], Bob gives B unlike A, so its header shows; Ben also
        // gives B, so its header is hidden. An empty name gives "" as its initial.
        if (position == 0 || !letter.equals(Cn2Spell.getPinYinFirstLetter(mList.get(position - 1)))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
        } else {
            // GONE removes the header's space, so names inside one letter group sit directly under
            // each other.
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(name);
        return convertView;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView name;
    }
}
