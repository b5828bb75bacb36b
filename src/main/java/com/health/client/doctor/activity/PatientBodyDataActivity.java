/*
 * Builds a doctor-side list of a patient's newest record sets, with one block of rows per set, and
 * shows it in a ListView. init reads the patient id, shows whatever RecordMgr already holds and
 * asks RecordMgr for fresh sets. The reply comes back as a "/health/indicators/show" message, and
 * its handler rebuilds the list with updateList. updateList turns each RecordSet into typed
 * RecordDataItem rows stored in the inherited mItems. The inner Adapter then inflates and fills
 * one view class per row type, so the TYPE_ constants are the link between the two.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.MainListImageItemView;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.RecordMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListInfoLifeStyleItemView;
import com.health.client.doctor.view.MainListInfoStrItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.MainListTitleView;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.List;

public class PatientBodyDataActivity extends BaseListActivity {
    /**
     * Row type codes stored in BaseItem.type. getItemViewType returns them directly, so every code
     * used must stay below the 10 reported by getViewTypeCount. TYPE_DATA has the same value as
     * TYPE_TITLE.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SUMMARY = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_INFO_STR = 3;
    public static final int TYPE_DATA = 0;
    public static final int TYPE_INFO_LIFE = 4;
    public static final int TYPE_DIV = 5;
    public static final int TYPE_MORE = 6;
    public static final int TYPE_MORE_DATA = 7;
    public static final int TYPE_NO_DATA = 8;
    public static final int TYPE_REPORT = 9;

    /**
     * Created on the first updateList call and kept afterwards; later calls only notify it that
     * mItems has been replaced.
     */
    private Adapter mAdapter;
    /**
     * Patient whose data is requested. It is read from the "patient_id" intent extra in init and
     * is null if that extra is absent.
     */
    private String mPatientId;

    /**
     * Only binds the layout and the inherited mListView; loading starts in init. init must run
     * after this, because updateList sets the adapter on mListView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_body_data);
        mListView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int type, String path, int position, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View convertView, int position, String url, Bitmap bitmap) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    /**
     * The patient id has to be read before getPatientNewData so that the request carries it.
     */
    public void init() {
        mPatientId = getIntent().getStringExtra("patient_id");
        getPatientNewData();
    }

    /**
     * Shows cached sets at once when RecordMgr has any; otherwise it puts the base list into the
     * state chosen by setState(1, false, true). Either way it then requests the newest list for
     * mPatientId, and the answer is handled by the receiver registered in onRegisterMsgReceiver.
     */
    private void getPatientNewData() {
        RecordMgr mgr = PTEngine.singleton().getRecordMgr();
        List<RecordSet> list = mgr.getNewestDatas();
        if (list == null || list.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        mgr.requestNewestList(mPatientId);
    }

    /**
     * Rebuilds mItems from RecordMgr's newest sets. Each set with a non-empty type yields a title
     * row, a summary row (except for Symptom and LS), its content rows and a closing divider. A
     * set whose record list is null keeps only the title, the summary and the divider.
     */
    private void updateList() {
        RecordMgr mgr = PTEngine.singleton().getRecordMgr();
        List<RecordSet> list = mgr.getNewestDatas();
        List<BaseItem> items = new ArrayList<BaseItem>();
        // Number of records laid out in three-per-row grid rows, capped at 6 for LS and default
        // sets.
        int count;
        if (list != null && list.size() > 0) {
            // Every set is checked on its own; if no set gives a row, the list holds only a
            // no-data row.
                for (int i = 0; i < list.size(); i++) {
                    RecordSet rs = list.get(i);
                    // Null sets and sets without a type are skipped entirely, with no title and no
                    // divider.
                    if (rs != null && !TextUtils.isEmpty(rs.getType())) {
                        items.add(new RecordDataItem(rs, TYPE_TITLE));

                        if (!rs.getType().equals("Symptom") && !rs.getType().equals("LS")) {
                            items.add(new RecordDataItem(rs, TYPE_SUMMARY));
                        }
                        List<Record> records = rs.getList();
                        if (records != null) {
                            // A report set gets one image row covering all its records, plus a
                            // more-data row once it has 4 or more records.
                            if (rs.getType().equals("Report")) {
                                items.add(new RecordDataItem(rs, TYPE_REPORT));
                                if (records.size() >= 4) {
                                    items.add(new RecordDataItem(rs, TYPE_MORE_DATA));
                                }
                            } else if (rs.getType().equals("Symptom")) {
                                // Symptom records are all rendered by a single string row.
                                items.add(new RecordDataItem(rs, TYPE_INFO_STR));
                            } else if (rs.getType().equals("LS")) {
                                // LS records are packed three to a row, at most two rows. With 5
                                // records, count is 5 and the rows are (0,1,2) and (3,4,null).
                                // With 7 records, count is 6, the rows are (0,1,2) and (3,4,5),
                                // and a more-data row follows.
                                count = records.size();
                                if (count >= 6) {
                                    count = 6;
                                }
                                // j advances by three on each pass, and the size checks, not
                                // count, guard centre and right. So with 4 records the second row
                                // is (3,null,null).
                                for (int j = 0; j < count;) {
                                    Record left = records.get(j); Record centre = null; Record right = null;
                                    j++;
                                    if (j < records.size()) {
                                        centre = records.get(j);
                                    }
                                    j++;
                                    if (j < records.size()) {
                                        right = records.get(j);
                                    }
                                    j++;
                                    items.add(new RecordDataItem(rs, left, centre, right, TYPE_INFO_LIFE));
                                }
                                if (records.size() > 6) {
                                    items.add(new RecordDataItem(rs, TYPE_MORE_DATA));
                                }
                            } else {
                                // Other set types use the same three-per-row packing as LS, but
                                // produce TYPE_INFO rows.
                                count = records.size();
                                if (count >= 6) {
                                    count = 6;
                                }
                                for (int j = 0; j < count;) {
                                    Record left = records.get(j); Record centre = null; Record right = null;
                                    j++;
                                    if (j < records.size()) {
                                        centre = records.get(j);
                                    }
                                    j++;
                                    if (j < records.size()) {
                                        right = records.get(j);
                                    }
                                    j++;
                                    items.add(new RecordDataItem(rs, left, centre, right, TYPE_INFO));
                                }
                                // More than six records means some are not shown, so a more-data
                                // row follows.
                                if (records.size() > 6) {
                                    items.add(new RecordDataItem(rs, TYPE_MORE_DATA));
                                }
                            }
                        }
                        items.add(new RecordDataItem(rs, TYPE_DIV));
                    }
                }
            // Reached when every set in the list was null or had no type.
            if (items.isEmpty()) {
                items.add(new RecordDataItem(TYPE_NO_DATA));
            }
        } else {
            items.add(new RecordDataItem(TYPE_NO_DATA));
        }
        // mItems is inherited and read directly by the Adapter, so it has to be replaced before
        // the adapter is created or notified.
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else { mAdapter.notifyDataSetChanged(); }

        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(false, false);
        }

    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();

        // 获取指标数据的返回消息
        registerMsgReceiver("/health/indicators/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Only a successful reply rebuilds the list from RecordMgr; any other reply leaves
                // the rows as they were.
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    /**
     * Reads rows straight from the activity's mItems and keeps no copy, so it always reflects
     * whatever updateList last assigned.
     */
    private class Adapter extends BaseAdapter {
        private Context mContext;

        public Adapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions and a null list give null instead of throwing.
            return mItems == null || i < 0 || i >= mItems.size() ? null : mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // The result is dereferenced without a null check, so positions passed here must be in
            // range.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // Must exceed every TYPE_ value that getItemViewType can return; the largest used is
            // TYPE_REPORT at 9.
            return 10;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A view is inflated only when no recycled one is offered. The ListView recycles
                // views by getItemViewType, so a reused convertView already has the layout for
                // this row type.
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_title_item, parent, false);
                    } else if (item.type == TYPE_SUMMARY) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_summary_item_new_three, parent, false);
                    } else if (item.type == TYPE_INFO) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_item_new_three, parent, false);
                    } else if (item.type == TYPE_INFO_STR) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_str_item, parent, false);
                    } else if (item.type == TYPE_INFO_LIFE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_life_style_item_three, parent, false);
                    } else if (item.type == TYPE_REPORT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_image_item, parent, false);
                    } else if (item.type == TYPE_DIV) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_div_item, parent, false);
                    } else if (item.type == TYPE_MORE_DATA) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_item_more_data, parent, false);
                    } else if (item.type == TYPE_NO_DATA) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_item_no_data, parent, false);
                    } else {
                        // Any type without its own layout, such as TYPE_MORE, gets the load-more
                        // row, with a holder on its tag that gives access to the progress bar.
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
                        Constant.MoreItemHolder h = new Constant.MoreItemHolder();
                        h.progressBar = view.findViewById(R.id.more_item_progress);
                        view.setTag(h);
                    }
                } else {
                    view = convertView;
                }

                // Each layout root is cast below to the view class for its type, so every type
                // must stay paired with the layout inflated for it above.
                RecordDataItem i = (RecordDataItem) item;
                // 初始化数据
                if (item.type == TYPE_TITLE) {
                    ((MainListTitleView) view).setInfo(i, false);
                } else if (item.type == TYPE_SUMMARY) {
                    ((MainListSummaryView) view).setInfo(i);
                } else if (item.type == TYPE_INFO) {
                    ((MainListInfoItemView) view).setInfo(i, false);
                    ((MainListInfoItemView) view).setPersonContentClick(i);
                } else if (item.type == TYPE_INFO_STR) {
                    ((MainListInfoStrItemView) view).setInfo(i);
                    ((MainListInfoStrItemView) view).setPersonContentClick(i);
                } else if (item.type == TYPE_INFO_LIFE) {
                    ((MainListInfoLifeStyleItemView) view).setInfo(i, false);
                } else if (item.type == TYPE_REPORT) {
                    ((MainListImageItemView) view).setInfo(i, false, true);
                    ((MainListImageItemView) view).setOnPickerClickListener(new MainListImageItemView.OnPickerClickListener() {
                        @Override
                        public void onPickerClicked(RecordDataItem i) {
                            // Opens the report image list without passing any extras.
                            PatientBodyDataActivity.this.startActivity(new Intent(PatientBodyDataActivity.this, ReportInfoImageListActivity.class));
                        }
                    });
                } else if (item.type == TYPE_DIV) {
                    ((MainListDivView) view).setDivider(15, R.drawable.bg_main_list_item_bottom);
                } else if (item.type == TYPE_NO_DATA) {
                    view.setClickable(false);
                } else if (item.type == TYPE_MORE) {
                    // Only views inflated by the fallback branch carry this holder. The progress
                    // bar follows the inherited mIsGetMore flag.
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
                    if (holder != null) {
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            return view;
        }
    }
}
