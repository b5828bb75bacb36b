/*
 * Shows a patient's history of health records as a scrolling list of typed rows. On creation it
 * reads the patient id and update time from the launching intent, stores the id through
 * SharedPreferencesUtil, and sets up a title bar with a back tool and a chat tool. initData shows
 * any record sets the workspace manager already holds, then always asks the manager for fresh
 * data. The reply comes back as the "/workspace/user/data/latest/show" message, whose listener
 * resets the state and, on success, calls updateList. updateList flattens the record sets into
 * items that the inner Adapter maps to row layouts by type code.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.engine.manager.WorkSpaceMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.common.view.MainListImageItemView;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListInfoLifeStyleItemView;
import com.health.client.doctor.view.MainListInfoStrItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.MainListTimeItemView;
import com.health.client.doctor.view.MainListTitleView;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊者记录
 */
public class PatientRecordRecycleViewActivity extends BaseListActivity implements RefreshableView.RefreshListener {
    /**
     * Created on the first updateList call and attached to mListView; later rebuilds only call
     * notifyDataSetChanged on this same instance.
     */
    private Adapter mAdapter;

    /**
     * Row type codes, returned directly by getItemViewType, so every code must stay below the 10
     * reported by getViewTypeCount.
     */
    public static final int TYPE_TITLE = 0;//标题
    public static final int TYPE_SUMMARY = 1;//概要
    public static final int TYPE_INFO = 2;//信息
    public static final int TYPE_INFO_STR = 3;//症状
    public static final int TYPE_INFO_LIFE = 4;//生活方式
    public static final int TYPE_DIV = 5;//分隔线
    public static final int TYPE_MORE = 6;//更多
    public static final int TYPE_MORE_DATA = 7;//更多数据
    public static final int TYPE_TIME_DATA = 8;//时间
    public static final int TYPE_REPORT = 9;//报告图像

    /**
     * Looked up again on every tap of the chat tool rather than once at creation, so it reflects
     * the local patient store at tap time.
     */
    private UserInfo mPatientInfo;

    //这里接收客户端经过整理的数据
    private List<RecordSet> mDetailRecordList;
    private String mPatientId;
    private String mUpdateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_record);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();

        // Both extras are passed unchanged to every getDetailDataList request, from initData and
        // from onDoRefresh.
        mPatientId = intent.getStringExtra("patient_id");
        SharedPreferencesUtil.save(this, "record_patient_id", "record_patient_id", mPatientId);
        mUpdateTime = intent.getStringExtra("record_update");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setTitle("历史数据");

        titleBar.setLeftTool(1);

        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // The right-hand tool opens a private chat with the patient shown on this screen.
        ImageView curTool = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_im_icon);
        curTool.setPadding(25, 0, 30, 0);
        curTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPatientInfo = PatientDao.getInstance().queryByPid(new String[]{mPatientId});
                if (null != mPatientInfo) {

                    String userId = mPatientInfo.getImUserId();

                    // A patient without an IM user id gets a toast; if RongIM.getInstance() is
                    // null the tap does nothing at all.
                    if (userId == null) {
                        Toast.makeText(PatientRecordRecycleViewActivity.this, R.string.im_account_unregister, Toast.LENGTH_SHORT).show();
                    } else {
                        if (RongIM.getInstance() != null) {
                            // The chat title falls back to the phone number when the patient has
                            // no name.
                            RongIM.getInstance().startPrivateChat(PatientRecordRecycleViewActivity.this, userId, mPatientInfo.getName() != null ? mPatientInfo.getName() : mPatientInfo.getPhone());
                        }
                    }
                } else {
                    Constant.showTipInfo(PatientRecordRecycleViewActivity.this, "获取IM信息失败");
                }
            }
        });

        // These fields are inherited from BaseListActivity and must be assigned before initData,
        // because updateList and setState work on them.
        mListView = (ListView) findViewById(R.id.list);
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        initData();
    }

    private void initData() {
        //检查本地是否有“以前已经获取过的数据”
        WorkSpaceMgr listmgr = PTEngine.singleton().getWorkSpaceMgr();
        mDetailRecordList = listmgr.getDetailRecordData();

        if (mDetailRecordList != null && !mDetailRecordList.isEmpty()) {
            //如果已经有以前的数据了，就显示一下
            updateList();
            // State 0 is the only state in which onDoRefresh starts a request; the message
            // listener also restores it. State 1 is used while nothing is shown yet.
            setState(0, false, false);
        } else {
            //如果没有以前的数据，就显示加载
            setState(1, false, true);
        }
        //不论本地是否有数据，都重新请求
        listmgr.getDetailDataList(mUpdateTime, mPatientId, false);
    }

    /**
     * Rebuilds the item list from the manager's current data, not from mDetailRecordList, so it
     * picks up whatever the latest reply stored.
     */
    private void updateList() {
        //获取本地数据更新界面
        WorkSpaceMgr listMgr = PTEngine.singleton().getWorkSpaceMgr();
        List<RecordSet> mRecordList = listMgr.getDetailRecordData();

        //在这里添加条目
        List<BaseItem> list = new ArrayList<BaseItem>();

        // Only the first set's inner list is checked here; later sets are checked one at a time,
        // and sets with a null or empty type are skipped entirely.
        if (mRecordList != null && mRecordList.size() > 0 && mRecordList.get(0) != null && mRecordList.get(0).getList() != null) {
            int mAllCount = mRecordList.size();

            for (int i = 0; i < mAllCount; i++) {

                RecordSet mRsetTemp = mRecordList.get(i);

                if (mRsetTemp != null && !TextUtils.isEmpty(mRsetTemp.getType())) {

                    // Each accepted set yields, in order, a time row, a title row, a summary row
                    // unless the type is Symptom or LS, its content rows, and a closing divider.
                    RecordDataItem timeItem = new RecordDataItem(mRsetTemp, TYPE_TIME_DATA);
                    list.add(timeItem);

                    RecordDataItem titleItem = new RecordDataItem(mRsetTemp, TYPE_TITLE);
                    list.add(titleItem);

                    // LS sets skip the summary but still fall through to the three-per-row
                    // TYPE_INFO branch below, because only Symptom and Report have their own
                    // branches.
                    if (!mRsetTemp.getType().equals("Symptom") && !mRsetTemp.getType().equals("LS")) {
                        //症状和生活方式就没有摘要！
                        RecordDataItem item = new RecordDataItem(mRsetTemp, TYPE_SUMMARY);
                        list.add(item);
                    }

                    List<Record> mSubLists = mRsetTemp.getList();
                    if (mSubLists != null) {

                        // A Symptom set becomes a single TYPE_INFO_STR row and a Report set a
                        // single TYPE_REPORT row, each carrying the whole set rather than
                        // individual records.
                        if (mRsetTemp.getType().equals("Symptom")) {
                            RecordDataItem item = new RecordDataItem(mRsetTemp, TYPE_INFO_STR);
                            list.add(item);
                        } else {

                            if (mRsetTemp.getType().equals("Report")) {
                                RecordDataItem item = new RecordDataItem(mRsetTemp, TYPE_REPORT);
                                list.add(item);
                            } else {
                                //每行最多放三条记录
                                int j = 0;

                                // Records are packed three to a row, with missing slots left null.
                                // For 5 records: the first pass takes records 0, 1 and 2 and
                                // leaves j at 3; the second takes 3, 4 and null and leaves j at 6,
                                // which ends the loop. An empty list adds no rows.
                                while (j < mSubLists.size()) {
                                    Record mRcd1 = mSubLists.get(j);

                                    Record mRcd2 = null;

                                    Record mRcd3 = null;

                                    j++;
                                    if (j < mSubLists.size()) {
                                        mRcd2 = mSubLists.get(j);
                                    }

                                    j++;
                                    if (j < mSubLists.size()) {
                                        mRcd3 = mSubLists.get(j);
                                    }

                                    j++;

                                    RecordDataItem item = new RecordDataItem(mRsetTemp, mRcd1, mRcd2, mRcd3, TYPE_INFO);
                                    list.add(item);
                                }
                            }
                        }
                    }
                    RecordDataItem divItem = new RecordDataItem(mRsetTemp, TYPE_DIV);
                    list.add(divItem);
                }
            }
        }

        // mItems is inherited state that the Adapter reads directly, so it is replaced as a whole
        // before the adapter is notified.
        mItems = list;

        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The list built above is never null here, so this only tests whether any set produced
        // rows.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // A request is sent only in state 0, so a pull does nothing while the first load (state 1)
        // or an earlier refresh (state 2) is still waiting for its reply.
        if (mState == 0) {
            PTEngine.singleton().getWorkSpaceMgr().getDetailDataList(mUpdateTime, mPatientId, false);
            setState(2, true, false);
        }
    }

    @Override
    public void onRegisterMsgReceiver() {

        super.onRegisterMsgReceiver();

        registerMsgReceiver("/workspace/user/data/latest/show",
                new BaseMsgLooper.OnMsgListener() {

                    @Override
                    public void onMsg(Message msg) {

                        // The state is reset even when the reply failed, so a later pull can
                        // retry; only a successful reply rebuilds the list.
                        setState(0, false, false);

                        if (BaseActivity.isMsgOK(msg)) {

                            updateList();

                        }
                    }
                });
    }

    /**
     * Reads the outer activity's mItems, so its count and rows always follow the latest updateList
     * result.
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
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay larger than the highest type code, 9, so that ListView keeps a separate
            // recycling pool for each row type.
            return 10;
        }

        /**
         * A new view is inflated only when ListView supplies no convertView. Because recycling is
         * grouped by getItemViewType, a reused view already has the layout for this item's type.
         * The casts below depend on each layout's root being the matching custom view class.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_title_item, parent, false);
                    } else if (item.type == TYPE_TIME_DATA) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_time_item, parent, false);
                    } else if (item.type == TYPE_SUMMARY) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_summary_item_new_three, parent, false);
                    } else if (item.type == TYPE_INFO) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_info_item_new_three, parent, false);
                    } else if (item.type == TYPE_INFO_STR) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_info_str_item, parent, false);
                    } else if (item.type == TYPE_INFO_LIFE) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_info_life_style_item_three, parent, false);
                    } else if (item.type == TYPE_DIV) {
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.main_list_div_item, parent, false);
                    } else if (item.type == TYPE_MORE_DATA) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_item_more_data, parent, false);
                    } else if (item.type == TYPE_REPORT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_image_item_main, parent, false);
                    } else {
                        // TYPE_MORE and any unlisted code get the list_more layout, the only
                        // layout that carries a MoreItemHolder tag.
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.list_more, parent, false);
                        Constant.MoreItemHolder holder = new Constant.MoreItemHolder();
                        holder.progressBar = view.findViewById(R.id.more_item_progress);
                        view.setTag(holder);
                    }
                } else {
                    view = convertView;
                }

                // Every item is cast to RecordDataItem, which is the only item class updateList
                // creates.
                RecordDataItem RecItem = (RecordDataItem) item;

                if (item.type == TYPE_TITLE) {

                    ((MainListTitleView) view).setInfo(RecItem, false);
                } else if (item.type == TYPE_TIME_DATA) {
                    ((MainListTimeItemView) view).setInfo(RecItem);
                } else if (item.type == TYPE_SUMMARY) {
                    ((MainListSummaryView) view).setInfo(RecItem);
                } else if (item.type == TYPE_INFO) {
                    RecordDataItem info = (RecordDataItem) item;
                    ((MainListInfoItemView) view).setInfo(info, true);
                    ((MainListInfoItemView) view).setOnItemClicked(info);
                } else if (item.type == TYPE_INFO_STR) {
                    ((MainListInfoStrItemView) view).setInfoStr(RecItem);
                    ((MainListInfoStrItemView) view).setPersonContentClick(RecItem);
                } else if (item.type == TYPE_INFO_LIFE) {
                    ((MainListInfoLifeStyleItemView) view).setInfo(RecItem, false);
                } else if (item.type == TYPE_REPORT) {
                    ((MainListImageItemView) view).setInfo(RecItem, true, false);
                } else if (item.type == TYPE_DIV) {
                    ((MainListDivView) view).setDivider(15, R.drawable.bg_main_list_item_bottom);
                } else if (item.type == TYPE_MORE) {
                    // mIsGetMore is inherited; it shows the progress bar on the more row while it
                    // is true and hides it otherwise.
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();

                    if (holder != null) {
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }

                }
            }
            return view;
        }
    }

    /**
     * These overrides supply the hooks BaseListActivity requires: more type 0, no reaction when an
     * avatar or image finishes loading, and a null local cache directory.
     */
    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key,
                                  Bitmap bmp) {

    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key,
                                 int index, Bitmap bitmap) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }
}
