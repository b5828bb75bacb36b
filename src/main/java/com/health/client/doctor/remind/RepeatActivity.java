/*
 * Shows a single-choice list of repeat options and returns the chosen one to the caller as the
 * "repeat_time_interval" string extra with RESULT_OK. onCreate binds the views, and initView fills
 * the list through updateList and wires the row clicks. Any row but the last returns its title at
 * once, while the last row opens a dialog. In that dialog, two spinners supply a number label and
 * a unit label. Their handlers share dayHour, mFewHours and mString to keep a preview line
 * current, and confirm returns the two labels joined.
 */
package com.health.client.doctor.remind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class RepeatActivity extends BaseListActivity {
    /**
     * Item type of every row; getView inflates a layout only for this type.
     */
    public static final int TYPE_TITLE = 0;
    /**
     * Order matters: the click handler opens the custom dialog for the last row, so "自定义"
     * must stay the final entry.
     */
    public static final String[] remind = {"无", "每天重复", "每周重复", "每月重复", "自定义"};

    /**
     * Holds the trailing number parsed from the first spinner. A failed parse leaves the previous value
     * in place.
     */
    int dayHour;
    /**
     * Full label of the number spinner; both the preview and the confirm result build on it.
     */
    private String mFewHours;
    /**
     * Trailing digits of mFewHours, kept only as the text passed to the parser.
     */
    private String mFewHoursSub;
    /**
     * Label of the unit spinner. The number handler leaves the preview untouched while this is
     * still empty, that is, until the unit spinner has reported a selection.
     */
    private String mString;

    @BindView(R.id.list)
    ListView mListView;

    /**
     * Created on the first updateList call and reused afterwards, so later calls only refresh it.
     */
    MyRepeatAdapter mMyRepeatAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        // Binding must follow setContentView so R.id.list exists, and precede initView, which uses
        // mListView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_repeat);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        updateList();

        setState(0, false, false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row first so its check mark shows; this matters for the last
                // row, where the activity stays open behind the dialog.
                mMyRepeatAdapter.changeSelected(position);
                // Compares against the adapter count, not the visible child count.
                if(position == (parent.getCount() - 1)){
                    showDialog();
                }else{
                    // For the other rows the title goes back unchanged, e.g. tapping row 1 returns
                    // "每天重复".
                    RemindItem item = (RemindItem) mMyRepeatAdapter.getItem(position);
                    String title = item.title;
                    Intent intent = new Intent();
                    intent.putExtra("repeat_time_interval", title);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Builds and shows the custom-interval dialog; nothing is returned until confirm is pressed.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_repeat_layout, null);
        builder.setView(layout);
        final Spinner mSpinner1 = (Spinner) layout.findViewById(R.id.spinner1);
        final Spinner mSpinner2 = (Spinner) layout.findViewById(R.id.spinner2);
        final TextView tvShow = layout.findViewById(R.id.tvShow);
        mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mFewHours = mSpinner1.getSelectedItem().toString();
                // The whole run of digits at the end of the label is used, so a label ending "12"
                // yields 12.
                int start = mFewHours.length();
                while (start > 0 && Character.isDigit(mFewHours.charAt(start - 1))) {
                    start--;
                }
                mFewHoursSub = mFewHours.substring(start);

                // An empty suffix, from a label with no trailing digits, is one case that lands in
                // the catch.
                try {
                    dayHour =Integer.parseInt(mFewHoursSub);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if(!TextUtils.isEmpty(mString)){
                    if(mString.equals(getString(R.string.str_unit_hour))){
                        // With the hour unit, the preview counts how often the interval fits in a
                        // day by integer division: 8 gives 24/8 = 3, while 30 gives 0 and blanks
                        // the preview.
                        int day = 24/dayHour;
                        if(day > 0){
                            tvShow.setText(getString(R.string.str_one_day) + day + getString(R.string.str_time));
                        }else{
                            tvShow.setText("");
                        }
                    }else{
                        // For any other unit, the preview just repeats the two labels joined.
                        tvShow.setText(mFewHours + mString);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mString = mSpinner2.getSelectedItem().toString();
                // Same hour rule as the number handler, except that a quotient of 0 shows the
                // phrase with a space in place of the count.
                if(mString.equals(getString(R.string.str_unit_hour))){
                    int day = 24/dayHour;
                    if(day > 0){
                        tvShow.setText(getString(R.string.str_one_day) + day + getString(R.string.str_time));
                    }else{
                        tvShow.setText(getString(R.string.str_one_day) + " " + getString(R.string.str_time));
                    }
                }else{
                    tvShow.setText(mFewHours + mString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is the raw concatenation of both labels, not the preview text; labels
                // "8" and "h" would give "8h".
                String cityStatic = mSpinner1.getSelectedItem().toString();
                String city = mSpinner2.getSelectedItem().toString();
                String selectInfo = cityStatic + city;
                Intent intent = new Intent();
                intent.putExtra("repeat_time_interval", selectInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The dialog closes by itself after the button; no result is set, so the activity stays
        // open with the last row marked.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Rebuilds the rows from remind, all with type TYPE_TITLE, and stores them in mItems, which
     * the adapter reads on every call rather than keeping its own copy.
     */
    private void updateList() {

        List<BaseItem> items = new ArrayList<>();
        for (int i = 0; i < remind.length; i++) {
            items.add(new RemindItem(remind[i], 0));
        }

        mItems = items;

        if (mMyRepeatAdapter == null) {
            mMyRepeatAdapter = new MyRepeatAdapter(this);
            mListView.setAdapter(mMyRepeatAdapter);
        } else {
            mMyRepeatAdapter.notifyDataSetChanged();
        }

        // The fixed five-entry array makes this branch the one taken, so the empty view stays
        // hidden.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }


    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    /**
     * Adapter over the activity's mItems that draws a check mark on the row at mSelect.
     */
    private class MyRepeatAdapter extends BaseAdapter {

        private Context mContext = null;

        int mSelect = 0; // 初始显示选择第一行

        public MyRepeatAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Every row has type 0, which fits the single view type reported below; any other type
         * would have to stay below getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * 更新选中的行并刷新列表
         *
         * @param positon
         */
        public void changeSelected(int positon) {
            // Skips the refresh when the same row is tapped again.
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ImageView mRepeatSelect = null;
            BaseItem item = (BaseItem) getItem(position);
            // Out-of-range positions yield no item and therefore no view.
            if (item == null) {
                return null;
            }

            if (convertView == null) {
                switch (item.type) {
                    case TYPE_TITLE:
                        view = LayoutInflater.from(mContext)
                                .inflate(R.layout.item_remind_frequency_layout, parent, false);
                        mRepeatSelect = (ImageView) view.findViewById(R.id.iv_repeat_select);
                        break;
                }

            } else {
                view = convertView;
                // A recycled row already has the layout, so only the check-mark view is looked up
                // again.
                mRepeatSelect = (ImageView) view.findViewById(R.id.iv_repeat_select);
            }

            if(item.type == TYPE_TITLE){
                // The inflated layout's root must be a RemindItemView for the following cast to
                // hold; it fills the row from the item and position.
                RemindItem standardFileItem = (RemindItem) item;
                ((RemindItemView) view).setInfo(standardFileItem, position);
            }

            // Each row sets the visibility either way, so a check mark cannot linger on a recycled
            // view.
            if(mSelect == position){
                mRepeatSelect.setVisibility(View.VISIBLE);
                mRepeatSelect.setBackgroundResource(R.mipmap.ic_repeat_selecetd);
            }else{
                mRepeatSelect.setVisibility(View.GONE);
            }

            return view;
        }

    }

    private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String itemAtPosition = parent.getItemAtPosition(position).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
