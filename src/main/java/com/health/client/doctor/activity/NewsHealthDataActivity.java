/*
 * Lets a doctor pick entries from a patient's newest health record sets and return them to the
 * caller as JSON. initViews reads patient_id and im_user_id from the intent. onCreate then draws
 * any cached RecordMgr data at once and always requests a fresh list for mPatientId. A reply on
 * "/workspace/user/data/latest/show" or "/health/indicators/show" sets the state back to 0 and, on
 * success, makes updateList rebuild mItems from RecordMgr.getNewestDatas(). The title bar's finish
 * action serialises every picked RecordSet with Gson into the "data" result extra, and
 * pull-to-refresh asks for the list again only while mState is 0.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.RecordMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.view.DataPickerListItemView;
import com.health.core.domain.record.RecordSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsHealthDataActivity extends BaseListActivity implements RefreshableView.RefreshListener {

    private Adapter mAdapter;
    private Context mContext;
    private String mPatientId;
    /**
     * Passed back unchanged in the result intent next to the picked data.
     */
    private String mImUserId;

    TitleBar titleBar;
    String type = "";

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Row types; both must stay below getViewTypeCount(), which is 3, and TYPE_MORE is also what
     * getMoreType reports to the base class.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_MORE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_list);
        initViews();

        RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();

        List<RecordSet> list = recordMgr.getNewestDatas();

        //如果当前请求数据为空执行刷新操作，否则更新列表
        if (list == null || list.isEmpty()) {
            // With no cached data, the screen goes into state 1 while the request below runs.
            setState(1, false, true);
        } else {
            // Cached data exists, so rows are drawn now and replaced when the reply arrives.
            updateList();
            setState(0, false, false);
        }

        // Runs in both branches, so cached rows are refreshed on each launch.
        recordMgr.requestNewestList(mPatientId);
    }

    public void initViews() {
        // Read here because onCreate uses mPatientId right after this method; an absent extra
        // gives null.
        mPatientId = getIntent().getStringExtra("patient_id");
        mImUserId = getIntent().getStringExtra("im_user_id");
        mContext = this;
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.select_health_data);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        Button button2 = (Button) titleBar.setRightTool(2);
        button2.setText(R.string.finish);
        titleBar.setOnNextListener(new TitleBar.OnNextListener() {
            @Override
            public void onNext(View v) {
                // Stays null when nothing is picked, so no result is set and the caller receives
                // the default canceled result.
                ArrayList<String> list = null;
                if (mItems != null) {
                    RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();
                    Gson gson = GsonUtil.createGson();
                    for (int i = 0; i < mItems.size(); i++) {
                        // The cast assumes the item is a RecordDataItem, the row kind updateList
                        // builds for data.
                        RecordDataItem dataListItem = (RecordDataItem) mItems.get(i);
                        if (dataListItem != null && dataListItem.isPicker) {
                            // The row's own record (rows skip sets without a type, so a row index
                            // is not a position in RecordMgr's sets).
                            RecordSet recordSet = dataListItem.mRecordSet;
                            if (recordSet != null) {
                                if (list == null) {
                                    list = new ArrayList<String>();
                                }
                                try {
                                    // A set that Gson cannot serialise is skipped, and the loop
                                    // goes on collecting the rest.
                                    list.add(gson.toJson(recordSet));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (list != null) {
                    Intent intent = new Intent();
                    // Each entry is one JSON object, so picking two rows puts a two-string
                    // ArrayList under "data".
                    intent.putExtra("data", list);
                    intent.putExtra("im_user_id", mImUserId);
                    setResult(RESULT_OK, intent);
                }
                // Finishes in every case, whether or not a result was set.
                finish();
            }
        });

        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);

        mProgress = findViewById(R.id.progress);

        mEmpty = findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.list);
        // Scroll events go to onScroll below, which watches for the more row at the end of the
        // list.
        mListView.setOnScrollListener(this);
    }


    private void updateList() {
        try {
            BaseEngine.singleton().getBloodChartNewMgr();
            boolean hasMore = false;
            List<BaseItem> items = new ArrayList<BaseItem>();

            RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();
            List<RecordSet> list = recordMgr.getNewestDatas();
            // Every set is considered on its own. An empty list yields no rows.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    RecordSet recordSet = list.get(i);
                    // Sets without a type are dropped, so row positions and list positions differ:
                    // a list of A, an untyped B and C gives rows A and C at positions 0 and 1.
                    if (recordSet == null || TextUtils.isEmpty(recordSet.getType())) {
                        continue;
                    }
                    RecordDataItem mPatientItem = new RecordDataItem(recordSet, TYPE_DATA);
                    items.add(mPatientItem);
                }
            }

            if (items.size() > 0 && hasMore) {
                items.add(mMoreItem);
            }

            mItems = items;

            if (mAdapter == null) {
                mAdapter = new Adapter(this);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // An empty or all-untyped list shows the empty view instead of rows.
            if (mItems == null || mItems.size() <= 0) {
                setEmptyVisible(true, false);
            } else {
                setEmptyVisible(false, false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getMoreType() {
        return TYPE_MORE;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String url, int resCode, Bitmap bmp) {
    }

    @Override
    protected void onAvatarLoaded(View v, int type, String memberId, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/workspace/user/data/latest/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // The wait ends and the state goes back to 0 even on failure, which lets a refresh
                // run again; only a successful reply rebuilds the rows.
                hideWaitDialog();
                setState(0, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });

        registerMsgReceiver("/health/indicators/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Same handling as the previous reply, for the indicators message.
                hideWaitDialog();
                setState(0, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // True when the last visible row is the last row; for example, 5 visible rows starting at
        // index 10 of 15 rows.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (mState == 0) {
                List<BaseItem> items = mItems;
                if (items != null && items.size() > 0) {
                    BaseItem item = items.get(items.size() - 1);
                    // Paging starts only when the final row is the more row and the screen is in
                    // state 0.
                    if (item != null && item.type == TYPE_MORE)
                        onMore();
                }
            }
        }
    }

    private void onMore() {
        // Only moves from state 0 to state 3; a second call in any other state does nothing.
        if (mState == 0)
            setState(3, false, false);
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // Ignored unless mState is 0, so a refresh already under way is not requested twice; the
        // reply handlers set the state back to 0.
        if (mState == 0) {
            PTEngine.singleton().getRecordMgr().requestNewestList(mPatientId);
            setState(2, true, false);
        }
    }
    private class Adapter extends BaseAdapter {
        private Context mContext;

        public Adapter(Context c) {
            mContext = c;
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

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // The value must lie in 0..2 to fit getViewTypeCount(), which is 3.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                View convertView = null;
                if (view == null) {
                    if (item.type == TYPE_DATA) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.data_picker_list_item, viewGroup, false);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_more, viewGroup, false);
                        Constant.MoreItemHolder holder = new Constant.MoreItemHolder();
                        holder.progressBar = convertView.findViewById(R.id.more_item_progress);
                        convertView.setTag(holder);
                    }
                } else {
                    // ListView hands back recycled views of the same view type, so the layout
                    // already matches item.type.
                    convertView = view;
                }

                if (item.type == TYPE_DATA) {
                    final RecordDataItem recordDataItem = (RecordDataItem) item;
                    DataPickerListItemView pickerListItemView = (DataPickerListItemView) convertView;
                    pickerListItemView.setInfo(recordDataItem, true);
                    // Each bind replaces the click listener, which hands the tap to the row view's
                    // setOnPickerClicked.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPickerListItemView pickerListItemView = (DataPickerListItemView) view;
                            pickerListItemView.setOnPickerClicked();
                        }
                    });
                } else if (item.type == TYPE_MORE) {
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) convertView.getTag();
                    // A more row without a holder is returned as it is.
                    if (holder == null) return convertView;
                    // The base class's mIsGetMore flag decides whether the progress bar shows.
                    if (mIsGetMore) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
            return null;
        }
    }
}
