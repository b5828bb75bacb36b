/*
 * Shows a fixed set of disease names in a ListView, each row with an optional letter header, plus
 * a side letter bar that scrolls to the first name with the touched initial. onCreate calls
 * initView to wire the title bar, side bar and list, then updateList to fill mPatientInfoList,
 * attach the adapter and toggle the empty state. The adapter counts rows from the inherited mItems
 * but reads row text and letter lookups from mPatientInfoList by the same position. The two lists
 * therefore have to stay the same length and order.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.sort.PinyinComparator2;
import com.health.client.doctor.sort.SideBar2;
import com.health.client.doctor.sort.SortAdapter;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class DiseaseListActivity extends BaseListActivity {

    /**
     * Disease names rebuilt and sorted by getData. Row text and the side bar lookup index into
     * this list directly.
     */
    private List<String> mPatientInfoList;
    private List<String> data;
    private TextView dialog;
    private SortAdapter sortadapter;
    private ListView mListView;
    private SideBar sideBar;
    private SideBar2 sideBar2;

    /**
     * Only items of this type get a row inflated in getView.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_list);
        initView();
        updateList();
    }

    private void initView() {
        Intent mIntent = getIntent();
        String mChildTitle = mIntent.getStringExtra("extra_system_disease");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mChildTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        titleBar.setRightTool(6, R.mipmap.ic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DiseaseListActivity.this, R.string.search, Toast.LENGTH_SHORT).show();
            }
        });
        mListView = (ListView) findViewById(R.id.list_disease_list);
        sideBar2 = (SideBar2) findViewById(R.id.side_bar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar shows the letter currently being touched in this TextView.
        sideBar2.setTextView(dialog);

        // This relies on mMyExpandAdapter, which updateList creates right after initView in
        // onCreate. A letter with no matching row yields -1 and leaves the scroll position
        // unchanged.
        sideBar2.setOnTouchingLetterChangedListener(new SideBar2.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = mMyExpandAdapter.getPositionForSection(s);
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    MyExpandAdapter mMyExpandAdapter;


    /**
     * getData refills mPatientInfoList first, so the adapter below reads fresh, sorted names.
     */
    private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        getData();
        for (int i = 0; i < mPatientInfoList.size(); i++) {

        }
        // mItems drives getCount and getItem, while getView and getPositionForSection take text
        // from mPatientInfoList at the same position.
        mItems = items;
        // The adapter is created and attached on the first call only; later calls just notify it
        // of changed data.
        if (mMyExpandAdapter == null) {
            mMyExpandAdapter = new MyExpandAdapter(this);
            mListView.setAdapter(mMyExpandAdapter);
        } else {
            mMyExpandAdapter.notifyDataSetChanged();

        }

        // The empty state is shown when mItems is null or has no entries.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }

    }

    private List<String> getData() {
        mPatientInfoList = new ArrayList<>(); // 实例化list对象
        mPatientInfoList.add("肠炎");
        mPatientInfoList.add("胃炎");
        mPatientInfoList.add("黄疸");
        mPatientInfoList.add("腹泻");
        mPatientInfoList.add("硬化");
        mPatientInfoList.add("炎1");
        mPatientInfoList.add("胃炎2");
        mPatientInfoList.add("疸2");
        mPatientInfoList.add("泻3");
        mPatientInfoList.add("化1");
        mPatientInfoList.add("肠炎2");
        mPatientInfoList.add("胃炎3");
        mPatientInfoList.add("黄疸4");
        mPatientInfoList.add("腹泻4");
        mPatientInfoList.add("肝硬化4");
        mPatientInfoList.add("肠炎5");
        mPatientInfoList.add("胃炎5");
        mPatientInfoList.add("黄疸5");
        mPatientInfoList.add("腹泻5");
        mPatientInfoList.add("肝硬化5");
        // Sorting with PinyinComparator2 keeps names with the same initial next to each other. The
        // letter headers in getView and the side bar jump both depend on that.
        Collections.sort(mPatientInfoList, new PinyinComparator2());
        return mPatientInfoList;
    }

    @Override
    protected void onImageLoaded(View v, int itemType, String imgUrl, int imgTag, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View v, int itemType, String playerId, Bitmap avatarBmp) {

    }

    class ViewHolder {
        TextView catalog;//目录

    }

    /**
     * Renders mItems rows, using the pinyin initials of mPatientInfoList to decide which rows
     * carry a letter header.
     */
    private class MyExpandAdapter extends BaseAdapter {

        private Context mContext;

        public MyExpandAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // getItem returns null for positions outside mItems, and then this method returns a
            // null view.
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                ViewHolder viewHolder = null;
                // Only a freshly inflated row gets a ViewHolder tag; a recycled row hands its tag
                // back.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    switch (item.type) {
                        case TYPE_TITLE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.item_disease_list, parent, false);
                            viewHolder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
                            view.setTag(viewHolder);
                            break;
                    }
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                switch (item.type) {
                    case TYPE_TITLE:

                        break;
                }
                String catalog = mPatientInfoList.get(position);
                // The initial is upper-cased so it matches the letters the side bar passes to
                // getPositionForSection.
                String mFirstLetter = Cn2Spell.getPinYinFirstLetter(catalog).toUpperCase();
                // A header shows only on the first row of its letter group. For example, if rows 0
                // to 2 start with C and row 3 with F, getPositionForSection("F") returns 3, so row
                // 3 shows F; of rows 0 to 2, only row 0 shows C.
                if (position == getPositionForSection(mFirstLetter)) {
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    viewHolder.catalog.setText(mFirstLetter);
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }

            }
            return view;

        }


        /**
         * Scans rows 0 to getCount()-1 in order and compares each upper-cased pinyin initial with
         * the argument, ignoring case. It returns the first matching index, or -1 when none match.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                String mStr = mPatientInfoList.get(i);
                String mLetter = Cn2Spell.getPinYinFirstLetter(mStr).toUpperCase();
                if (catalog.equalsIgnoreCase(mLetter)) {
                    return i;
                }
            }
            return -1;
        }

    }

}
