/*
 * Shows one patient's record sets as a refreshable list, built from the record-set list held by
 * the shared chart manager. On create it reads the intent extras, binds the views, renders any
 * sets already cached and asks for a fresh page starting from id 0. Replies arrive through the
 * receiver registered for the paging route: a reply whose request id matches the pending "more"
 * request is appended by onMoreRecords, and any other reply rebuilds the whole list with
 * updateList. The inner adapter maps each item's type code to a row layout and binds it to a
 * custom row view.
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
import com.health.client.common.engine.BloodChartMgr;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.BloodBaseItem;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListInfoLifeStyleItemView;
import com.health.client.doctor.view.MainListInfoStrItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.MainListTimeItemView;
import com.health.client.doctor.view.MainListTitleView;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordListActivity extends
        BaseListActivity implements RefreshableView.RefreshListener {

    /**
     * Row type codes stored in BaseItem.type; the adapter also returns them as view types, so
     * every code used for a row must stay in the range 0 to 8 that getViewTypeCount allows for.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SUMMARY = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_INFO_STR = 3;
    public static final int TYPE_INFO_LIFE = 4;
    public static final int TYPE_DIV = 5;
    public static final int TYPE_MORE = 6;
    public static final int TYPE_MORE_DATA = 7;
    public static final int TYPE_TIME_DATA = 8;
    /**
     * Used as the item type of the rows appended by onMoreRecords.
     */
    public static final int TYPE_BASIC = 4;
    public static final int TYPE_LIPID = 0;
    public static final int TYPE_PRESSURE = 1;
    public static final int TYPE_SUGAR = 2;
    public static final int TYPE_SYMPTOM = 3;
    /*-----------------变量------------------*/
    private BloodChartMgr mBloodChartMgr;
    private List<RecordSet> mDetailRecordList;
    private UserInfo mPatientInfo;
    /**
     * Taken from the "patient_id" intent extra.
     */
    private String mPatientId;
    private String mUpdateTime;
    /**
     * Created by whichever of updateList or onMoreRecords first builds rows; both only notify it
     * after that.
     */
    private Adapter mAdapter;
    TitleBar titleBar;
    /**
     * Category string from the "type" intent extra, sent with every page request.
     */
    String type;
    private Context mContext;
    /*-----------------生命周期------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the title_bar, list, update_bar, progress and empty ids that
        // initViews looks up.
        setContentView(R.layout.activity_patient_record_list);

        // initViews has to run first, because initTitleData may call updateList, which needs
        // mListView.
        initViews();
        initTitleData();
    }

    /*-----------------初始化------------------*/
    public void initViews() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // A missing title extra falls back to the default title text.
        String title = intent.getStringExtra("extra_type_title");
        mPatientId = intent.getStringExtra("patient_id");

        mContext=this;
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title == null ? "指数列表" : title);
        titleBar.setLeftTool(1);      //左工具为回退，所以finish()
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // These fields belong to the base list activity; registering this activity as the refresh
        // listener routes pull gestures to onDoRefresh.
        mListView = (ListView) findViewById(R.id.list);
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

    }

    private void initTitleData() {
        mBloodChartMgr = PTEngine.singleton().getBloodChartMgr();

        List<RecordSet> records = mBloodChartMgr.getRecordSetList();
        // With nothing cached the base class is put in state 1 until a reply arrives; otherwise
        // the cached sets are drawn at once and state 0 is set, the only state in which
        // onDoRefresh sends a request.
        if (records == null || records.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        // The first page is requested with cursor 0 even when cached rows are shown; its reply
        // reaches updateList through the registered receiver.
        mBloodChartMgr.getRecordSetPullList(0L, type);
    }

    //根据BloodChartMgr中的RecordSet列表生成列表项，每行最多放三条Record
    private void updateList() {
        final BloodChartMgr bloodChartMgr = PTEngine.singleton().getBloodChartMgr();
        List<BaseItem> items = new ArrayList<BaseItem>();

        List<RecordSet> rl = bloodChartMgr.getRecordSetList();

        // If the first set or its record list is null, no rows are built at all and the empty view
        // is shown.
        if (rl != null && rl.size() > 0 && rl.get(0) != null && rl.get(0).getList() != null) {
            for (int i = 0; i < rl.size(); i++) {
                RecordSet r = rl.get(i);
                // Sets with a null or empty type are skipped and produce no rows.
                if (r != null && !TextUtils.isEmpty(r.getType())) {
                    // Each set becomes a time row, a title row, an optional summary row, its
                    // record rows and a closing divider, all carrying the same set.
                    items.add(new RecordDataItem(r, TYPE_TIME_DATA));
                    items.add(new RecordDataItem(r, TYPE_TITLE));


                    // Sets of type "Symptom" or "LS" get no summary row.
                    if (!r.getType().equals("Symptom") && !r.getType().equals("LS")) {
                        items.add(new RecordDataItem(r, TYPE_SUMMARY));
                    }

                    List<Record> l = r.getList();

                    if (l != null) {
                        // A "Symptom" set gets a single string row for all its records, however
                        // many there are.
                        if (r.getType().equals("Symptom")) {
                            items.add(new RecordDataItem(r, TYPE_INFO_STR));
                        } else {
                            // j advances three times per pass, so each info row holds up to three
                            // records; with 7 records the rows are (0,1,2), (3,4,5) and (6, null,
                            // null).
                            for (int j = 0; j < l.size(); ) {
                                Record r1 = l.get(j);
                                Record r2 = null;
                                Record r3 = null;

                                j++;
                                if (j < l.size()) {
                                    r2 = l.get(j);
                                }
                                j++;
                                if (j < l.size()) {
                                    r3 = l.get(j);
                                }
                                j++;

                                items.add(new RecordDataItem(r, r1, r2, r3, TYPE_INFO));
                            }
                        }

                    }

                    items.add(new RecordDataItem(r, TYPE_DIV));
                }
            }
        }
        // The item list is replaced wholesale, so rows appended by onMoreRecords and the "more"
        // item are dropped on each rebuild.
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {

            mAdapter.notifyDataSetChanged();
        }

        // An empty result switches the base class to its empty view.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }

    }
    /*-----------------消息处理------------------*/


    @Override
    public void onDoRefresh(RefreshableView view) {
        // Requests are only sent in state 0, so pulls are ignored while the list is empty (state
        // 1) or a load is in progress (state 2).
        if (mState == 0) {

            String id = null;
            // The last row's set id is the paging cursor; the last row is normally a divider,
            // which carries its set. With no rows the position is -1, getItem returns null and the
            // request starts from 0.
            RecordDataItem item = (RecordDataItem) mAdapter.getItem(mItems.size() - 1);
            if (item != null) {
                id = item.mRecordSet.getId();
            }

            if(!TextUtils.isEmpty(id))
            {
                // A non-numeric id makes Long.parseLong throw NumberFormatException.
                mBloodChartMgr.getRecordSetPullList(Long.parseLong(id), type);
            }else{
                mBloodChartMgr.getRecordSetPullList(0L, type);
            }
            // State 2 blocks further refreshes until a reply calls setState(0) in the receiver.
            setState(2, true, false);
        }
    }
    /**
     * The avatar and image loader callbacks do nothing in this screen.
     */
    @Override
    protected void onAvatarLoaded(View view, int type, String key, Bitmap bmp) {

    }

    @Override
    protected void onImageLoaded(View view, int type, String key, int index,
                                 Bitmap bmp) {

    }
    @Override
    protected String getLocalCacheDir() {
        // No local cache directory is given to the base class.
        return null;
    }


    /**
     * Appends a page of sets after the current rows, moving the "more" item to the end when more
     * pages exist.
     */
    protected void onMoreRecords(List<RecordSet> list, boolean hasMore) {
        int i;
        //将最后一条消息（"查看更多那条"）删除
        if (mItems == null) {
            mItems = new ArrayList<BaseItem>();
        } else if (mItems.size() > 0) {
            // Searches backward and removes only the last item of the "more" type.
            for (i = mItems.size() - 1; i >= 0; i--) {
                BaseItem item = mItems.get(i);
                if (item != null && item.type == getMoreType()) {
                    mItems.remove(i);
                    break;
                }
            }
        }

        int size = mItems.size();

        //将新加载的list，加到mItems末尾
        if (list != null && list.size() > 0) {
            try {
                // The last set's id becomes the next cursor; if it cannot be parsed mLastId keeps
                // its old value.
                mLastId = Long.parseLong(list.get(list.size() - 1).getId());
            } catch (Exception e) {
            }

            for (i = 0; i < list.size(); i++) {
                RecordSet r = list.get(i);
                if (r != null) {
                    // Positions continue after the existing rows: with 10 rows left and 3 new
                    // sets, they get 10, 11 and 12.
                    BaseItem item = new BloodBaseItem(r, i + size,TYPE_BASIC);
                    mItems.add(item);
                }

            }
        }

        // When there are no more pages the "more" item is not put back, which ends further paging
        // from the list.
        if (hasMore) {
            mItems.add(mMoreItem);                                          //为搜索到的列表尾部 恢复“查看更多”那工具条
        }

        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected int getMoreType() {
        return TYPE_MORE;
    }

    @Override
    public void onRegisterMsgReceiver() {
        //监听接收到的消息，有消息来了之后，更新列表
        registerMsgReceiver("/record/set/show/by/paging",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        Bundle bundle = msg.getData();
                        int reqId = bundle.getInt("requestId", 0);
                        setState(0, false, false);

                        boolean isGetMore = false;
                        // A request id of 0 means no "more" request is pending.
                        if (mMoreRequestId != 0 && mMoreRequestId == reqId) {
                            isGetMore = true;
                        }

                        boolean hasMore = false;
                        List<RecordSet> list = null;
                        if (BaseActivity.isMsgOK(msg)) {
                            if (isGetMore) {
                                ListRes<RecordSet> res = (ListRes<RecordSet>) msg.obj;
                                if (res != null) {
                                    list = res.getList();
                                }

                                // Another page is assumed when the page is at least as long as the
                                // requested count: count 20 with 20 returned gives true, 13
                                // returned gives false. A failed reply leaves list null and
                                // hasMore false.
                                int count = bundle.getInt("count", 0);
                                if (list != null) {
                                    if (list.size() >= count) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                }
                            }
                        }
                        if (isGetMore) {
                            // A failed "more" reply still goes through onMoreRecords, which
                            // removes the "more" item and appends nothing.
                            onMoreRecords(list, hasMore);
                            return;
                        }
                        // Other replies rebuild from the manager's stored list, not from msg.obj.
                        updateList();

                    }
                });
    }

    /**
     * Reads the activity's mItems directly, so replacing or changing that list shows up after
     * notifyDataSetChanged.
     */
    private class Adapter extends BaseAdapter {
        private Context mContext;

        public Adapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // A null list or out-of-range position yields null instead of throwing.
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems
                    .get(pos) : null;

        }

        @Override
        public long getItemId(int pos) {
            return pos;

        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // The type code doubles as the view type, so ListView hands back only views built for
            // the same code.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // Nine view types cover codes 0 to 8.
            return 9;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {

                // Inflation runs only when no recycled view is passed; a recycled view already has
                // this type's layout, so binding below can cast it directly.
                if (view == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_title_item, parent, false);
                    } else if (item.type == TYPE_TIME_DATA) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_time_item, parent, false);
                    } else if (item.type == TYPE_SUMMARY) {
                        view = LayoutInflater
                                .from(mContext)
                                .inflate(
                                        R.layout.main_list_summary_item_new_three,
                                        parent, false);
                    } else if (item.type == TYPE_INFO) {
                        view = LayoutInflater
                                .from(mContext)
                                .inflate(
                                        R.layout.main_list_info_item_new_three,
                                        parent, false);
                    } else if (item.type == TYPE_INFO_STR) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_info_str_item, parent,
                                false);
                    } else if (item.type == TYPE_INFO_LIFE) {
                        view = LayoutInflater
                                .from(mContext)
                                .inflate(
                                        R.layout.main_list_info_life_style_item_three,
                                        parent, false);
                    } else if (item.type == TYPE_DIV) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_div_item, parent, false);
                    } else if (item.type == TYPE_MORE_DATA) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.list_item_more_data, parent, false);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.list_more, parent, false);
                        // Only the "more" row gets a holder; its progress bar is looked up again
                        // when binding.
                        Constant.MoreItemHolder holder = new Constant.MoreItemHolder();
                        holder.progressBar = view
                                .findViewById(R.id.more_item_progress);
                        view.setTag(holder);
                    }
                }

                // Every row item is cast to RecordDataItem before binding, whatever its type.
                RecordDataItem recordDataItem = (RecordDataItem) item;
                if (item.type == TYPE_TITLE) {
                    ((MainListTitleView) view).setInfo(recordDataItem, false);
                } else if (item.type == TYPE_TIME_DATA) {
                    ((MainListTimeItemView) view).setInfo(recordDataItem);
                } else if (item.type == TYPE_SUMMARY) {
                    ((MainListSummaryView) view).setInfo(recordDataItem);
                } else if (item.type == TYPE_INFO) {

                    ((MainListInfoItemView) view).setInfo((RecordDataItem) item, true);
                    ((MainListInfoItemView) view).setOnItemClicked((RecordDataItem) item);  //点击事件
                } else if (item.type == TYPE_INFO_STR) {
                    ((MainListInfoStrItemView) view)
                            .setInfoStr(recordDataItem);
                } else if (item.type == TYPE_INFO_LIFE) {
                    ((MainListInfoLifeStyleItemView) view).setInfo(
                            recordDataItem, false);
                } else if (item.type == TYPE_DIV) {
                    ((MainListDivView) view).setDivider(15,
                            R.drawable.bg_main_list_item_bottom);
                } else if (item.type == getMoreType()) {
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
                    if (holder != null) {
                        // The progress bar shows while a "more" load is running and hides
                        // otherwise.
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                // A click listener, even an empty one, makes each row take its own taps, so they
                // do nothing here.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return view;
        }

    }

}
