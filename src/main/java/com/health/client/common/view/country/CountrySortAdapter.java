/*
 * Feeds a ListView of CountrySortModel rows and maps rows to letters and letters back to rows, so
 * that a letter header shows only on the first row of each group. getView builds each row in code
 * the first time, keeps its three TextViews in a ViewHolder stored as the view's tag, and then
 * sets the header's visibility through getPositionForSection(getSectionForPosition(position)).
 * Every method reads the one shared list, which updateListView replaces as a whole. The header
 * test finds the first row with a matching letter, so rows that share a letter must sit next to
 * each other to get one header per group.
 */
package com.health.client.common.view.country;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the country list, sorted by letter: the first country of each letter shows the letter
 * above it; each row shows the name and, at the right, the dialing code.
 */
public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {

    private final Context mContext;
    /**
     * This is the caller's own list object, kept without copying and swapped by updateListView.
     * getCount treats null as empty, but getItem and getView index the list directly.
     */
    private List<CountrySortModel> mList;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        mContext = context;
        mList = list;
    }

    /** Shows the given list instead. */
    public void updateListView(List<CountrySortModel> list) {
        mList = list;
        // This makes the ListView ask getCount and getView again, this time against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a country after updateListView
        // or a reorder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Sizes are given in dp and scaled by screen density, and the int cast drops the
            // fraction. For example, 15 dp at density 1.5 is 22.5, which becomes 22 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int pad = (int) (15 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            holder.letter = new TextView(mContext);
            holder.letter.setBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.letter.setTextColor(Color.parseColor("#999999"));
            holder.letter.setPadding(pad, (int) (4 * density), pad, (int) (4 * density));
            // The letter header spans the full width above the row. getView sets it to GONE rather
            // than INVISIBLE, so hidden headers take up no space.
            root.addView(holder.letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            row.setPadding(pad, pad, (int) (30 * density), pad);
            holder.name = new TextView(mContext);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.number = new TextView(mContext);
            holder.number.setTextColor(Color.parseColor("#999999"));
            holder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Zero width with weight 1 lets the name take all the width the number does not use,
            // which pushes the dialing code to the right edge.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.number, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The holder rides on the root view as its tag, so a recycled convertView skips the
            // build above and is only rebound.
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountrySortModel model = mList.get(position);
        // Example: rows with letters A, A, B give sections 'A', 'A', 'B'. Position 1 maps to 'A',
        // whose first row is 0, so its header is hidden. Position 2 maps to 'B', whose first row
        // is 2, so its header shows "B".
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(model.sortLetters);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(model.countryName);
        holder.number.setText(model.countryNumber);
        return convertView;
    }

    /**
     * The first row listed under the letter whose char code is section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan that returns the earliest match. Because getView calls it for
        // every row it binds, each bind costs time in proportion to the list size.
        for (int i = 0; i < getCount(); i++) {
            String letters = mList.get(i).sortLetters;
            // Rows with null or empty letters are skipped. The upper-cased first char is compared
            // as a char code with section, so a section of 'B' (66) matches letters "B".
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /** The char code of the letter the row is listed under. */
    @Override
    public int getSectionForPosition(int position) {
        String letters = mList.get(position).sortLetters;
        // Null or empty letters fall back to '#', whose char code is 35.
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no section labels are supplied.
        return null;
    }

    /**
     * Caches the per-row views: the letter header, the country name and the dialing code.
     */
    private static class ViewHolder {
        TextView letter;
        TextView name;
        TextView number;
    }
}
