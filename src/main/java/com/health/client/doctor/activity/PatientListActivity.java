/*
 * Shows the doctor's signed patients as a list grouped by first letter, with a header row for new
 * sign applications, a search entry and a letter side bar. Data comes from the PatientMgr reached
 * through PTEngine. initData and onResume ask it for the list. When the "/user/signed/show" or
 * "/sign/user/apply/show" message succeeds, updateList rebuilds mItems from
 * getPatientItemInfoDatas and refreshes the SortAdapter. The adapter indexes mItems and
 * mPatientInfoList by the same position. Tapping a row stores the chosen UserInfo in the configs
 * and opens the patient data screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PatientListItemView;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles its own click, list-item click and pull-to-refresh callbacks; mItems, mListView,
 * mUpdateBar, mProgress, mEmpty and mState are used here but declared in BaseListActivity.
 */
public class PatientListActivity extends BaseListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshableView.RefreshListener {
    /**
     * Every PatientListItem built in updateList gets TYPE_PATIENT, and the image callbacks and
     * getView only fill rows of this type.
     */
    public static final int TYPE_PATIENT = 0;
    public static final int TYPE_PATIENT_ITEM = 1;

    private SortAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Snapshot taken in updateList; index i here is the same patient as mItems index i, which
     * getView, the side bar and the section methods depend on.
     */
    protected List<UserInfo> mPatientInfoList;
    private UserInfo mPatientInfo;
    private List<UserInfo> mPatientList;
    private RelativeLayout mNewFriendItem;
    private RelativeLayout mSearchPatient;
    private List<Map.Entry<String, UserInfo>> mList2;


    /**
     * Badge in the list header holding the pending sign-application count.
     */
    TextView tvUnread;
    private SideBar sideBar;

    /**
     * Holds the letter header of a patient row so a recycled row can reach it from its tag without
     * searching the layout again.
     */
    class ViewHolder {
        TextView catalog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        ButterKnife.bind(this);

        // initView must run first, because initData may call updateList, which needs mListView.
        initView();
        initData();
    }

    public void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_patient_list);
        titleBar.setTitle(getString(R.string.patient));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        // The add button in the title bar opens PatientBriefInfoCreateActivity to create a
        // patient.
        ImageView mView = (ImageView) titleBar.setRightTool(6,
                R.drawable.ic_white_add);
        mView.setPadding(20, 0, 20, 0);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientListActivity.this, PatientBriefInfoCreateActivity.class);
                startActivity(intent);
            }
        });
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);

        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        mSearchPatient = (RelativeLayout) findViewById(R.id.top_search_layout);
        mSearchPatient.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        // 设置右侧触摸监听
        sideBar = (SideBar) findViewById(R.id.side_bar);
        // Scans patients in list order for the first whose pinyin first letter matches the touched
        // letter. For example, with "Li" then "Zhang", touching "Z" selects index 1. The header
        // count is added because setSelection counts header rows. If no patient matches, the list
        // does not move.
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                if (mPatientInfoList != null && mPatientInfoList.size() > 0) {
                    for (int i = 0; i < mPatientInfoList.size(); i++) {
                        String mName = mPatientInfoList.get(i).getName();
                        // A null or empty name falls back to the phone number, so every patient
                        // still yields a letter.
                        if ("".equals(mName) || mName == null) {
                            mName = mPatientInfoList.get(i).getPhone();
                        }
                        String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);
                        if (selectStr.equalsIgnoreCase(mFirstLetter.toUpperCase())) {
                            mListView.setSelection(i + mListView.getHeaderViewsCount());
                            return;
                        }
                    }
                }
            }
        });

        mInflater = LayoutInflater.from(this);
        // The header is added here, before updateList first calls setAdapter, which older ListView
        // versions require.
        View headView = mInflater.inflate(R.layout.item_patient_list_header, null);
        mListView.addHeaderView(headView);
        // Looked up through mListView because the header layout now belongs to the list.
        mNewFriendItem = (RelativeLayout) mListView.findViewById(R.id.re_new_friends);
        mNewFriendItem.setOnClickListener(this);

        tvUnread = (TextView) mListView.findViewById(R.id.tv_unread);
    }

    /**
     * Cached patients, if any, are shown at once; otherwise setState(1, false, true) is applied.
     * Then a fresh list is requested, and the rows are rebuilt only when a list message handled in
     * onRegisterMsgReceiver reports success.
     */
    public void initData() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        mPatientList = mPatientMgr.getPatientItemInfoDatas();
        if (mPatientList == null || mPatientList.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }
        mPatientMgr.getPatientList(0L, true);
    }

    /**
     * Turns each UserInfo into a PatientListItem of TYPE_PATIENT with its index. A null list from
     * the manager gives an empty item list. The adapter is created and attached once; later calls
     * only notify it.
     */
    public void updateList() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        mPatientInfoList = mPatientMgr.getPatientItemInfoDatas();

        List<BaseItem> items = new ArrayList<BaseItem>();
        if (mPatientInfoList != null) {
            for (int j = 0; j < mPatientInfoList.size(); j++) {
                PatientListItem mPatientItem = new PatientListItem(mPatientInfoList.get(j), TYPE_PATIENT, j);
                items.add(mPatientItem);
            }
        }
        // The whole list is replaced before notifying, so the adapter never reads a half-built
        // list.
        mItems = items;

        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onImageLoaded(View view, int listViewItemType, String url, int loadState, Bitmap bitmap) {
        // Applies a finished download only to a patient row whose view is a PatientListItemView;
        // other rows and null views are ignored.
        if (view != null && listViewItemType == TYPE_PATIENT) {
            if (view instanceof PatientListItemView) {
                ((PatientListItemView) view).setThumb(bitmap);
            }
        }
    }

    @Override
    protected void onAvatarLoaded(View view, int listViewItemType, String cachedFile,
                                  Bitmap bmp) {
        // Same rule as onImageLoaded, for avatars read from the local cache.
        if (view != null && listViewItemType == TYPE_PATIENT) {
            if (view instanceof PatientListItemView) {
                ((PatientListItemView) view).setThumb(bmp);
            }
        }
    }

    @Override
    protected String getLocalCacheDir() {
        return Config.getDoctorCachePath();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so on first start the patient list is requested here as
        // well as in initData. Returning from other screens refreshes both the application count
        // and the list.
        super.onResume();
        PTEngine.singleton().getPatientMgr().getSignApply();
        PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The search bar opens phone search. The header row opens the new-patient screen and
        // requests the application list from offset 0L.
        switch (v.getId()) {
            case R.id.top_search_layout: {
                startActivity(new Intent(PatientListActivity.this, SearchPhonePatientActivity.class));
            }
            break;
            case R.id.re_new_friends:
                Intent intent = new Intent();
                intent.setClass(PatientListActivity.this, NewPatientActivity.class);
                startActivity(intent);
                PTEngine.singleton().getPatientMgr().requestSignApplyList(0L, true);
                break;
            default:
                break;
        }
    }


    /**
     * Clicking the header gives position 0, so getItem(-1) returns null and nothing opens. The
     * chosen patient's info and id are stored in both engine configs and the patient manager, and
     * passed as "patient_id" and serializable "patient_info" extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so adapter positions are shifted by one
        PatientListItem mPatientListItem = (PatientListItem) mAdapter.getItem(position - 1);
        if (mPatientListItem == null) {
            return;
        }
        UserInfo mPatientInfo = mPatientListItem.mPatientInfo;
        PTEngine.singleton().getConfig().setPatientInfo(mPatientInfo);
        BaseEngine.singleton().getBaseConfig().setPatientInfo(mPatientInfo);
        Intent i = new Intent(PatientListActivity.this, PatientDataActivityNew.class);
        PTEngine.singleton().getPatientMgr().setPatientId(mPatientInfo.getUserId());
        PTEngine.singleton().getConfig().setPatientId(mPatientInfo.getUserId());
        i.putExtra("patient_id", mPatientInfo.getUserId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient_info", mPatientInfo);
        i.putExtras(bundle);
        startActivity(i);
    }


    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // A count above zero shows the badge with that number (for example 3 shows "3"). Zero or
        // less hides it with INVISIBLE, so its space in the header stays reserved.
        registerMsgReceiver("/sign/apply/num/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    @SuppressWarnings("unchecked")
                    InfoRes<Integer> mApplyNumRes = (InfoRes<Integer>) msg.obj;
                    int mApplyTotal = mApplyNumRes.getInfo();
                    if (mApplyTotal > 0) {
                        tvUnread.setVisibility(View.VISIBLE);
                        tvUnread.setText(mApplyTotal + "");
                    } else {
                        tvUnread.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        registerMsgReceiver("/user/signed/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // The state is reset before the success check, so a failed reply also ends the
                // refresh state.
                setState(0, false, false);
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });

        registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Application replies rebuild the rows from the manager's current data without
                // touching the refresh state.
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    /**
     * A pull is ignored unless mState is 0. Otherwise it requests the patient list and the newest
     * records, and sets state 2 until the "/user/signed/show" handler calls setState(0, false,
     * false).
     */
    @Override
    public void onDoRefresh(RefreshableView view) {
        if (mState != 0) {
            return;
        }
        PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
        PTEngine.singleton().getRecordMgr().requestNewestList(null);
        setState(2, true, false);
    }

    /**
     * Adapter over mItems whose sections are character codes: 'A' to 'Z' from a name's pinyin, or
     * '#' otherwise.
     */
    public class SortAdapter extends BaseAdapter implements SectionIndexer {
        private Context mContext;

        public SortAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range positions and a null list give null, which onItemClick uses to ignore
            // header clicks.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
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
            return 1;
        }

        /**
         * Inflates a patient layout when no recycled view is given; otherwise it reuses
         * convertView and its tagged holder. Type 8 rows get the no-data layout with no holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    if (item.type == TYPE_PATIENT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_list2, parent, false);
                        viewHolder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
                        view.setTag(viewHolder);
                    } else if (item.type == 8) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item_no_data, parent, false);
                    }
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                if (item.type == TYPE_PATIENT) {
                    PatientListItem mPatientItem = (PatientListItem) item;
                    try {
                        ((PatientListItemView) view).setInfo(mPatientItem);
                        Bitmap b = null;
                        List<FileItem> fileItems = mPatientItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()) {
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {
                                // While the list scrolls, only an already cached bitmap is used,
                                // so rows passing by start no new loads. When idle, loadImage is
                                // called. Finding a bitmap sets loadState to 2.
                                if (mIsScrolling) {
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton().getImageLoader()
                                                .getCacheBitmap(fileItem.cachedFile,
                                                        fileItem.displayWidth,
                                                        fileItem.displayHeight, 0,
                                                        fileItem.scaleType);
                                    }
                                } else {
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((PatientListItemView) view).setThumb(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.type != 8) {
                    // Rows of other types read a MoreItemHolder from the tag and show its progress
                    // bar only while mIsGetMore is set.
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
                    if (holder != null) {
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                // The letter header is shown only on the first row of its section. For example,
                // pinyin "An", "Bai", "Bo" give sections 'A', 'B', 'B'; getPositionForSection('B')
                // returns 1, so row 1 shows "B" and row 2 hides it. An empty name shows "#".
                int section = getSectionForPosition(position);
                String name = mPatientInfoList.get(position).getName();
                String firstLetter;
                if (!TextUtils.isEmpty(name)) {
                    firstLetter = (Cn2Spell.getPinYinFirstLetter(name)).toUpperCase();
                } else {
                    firstLetter = "#";
                }
                if (position == getPositionForSection(section)) {
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    viewHolder.catalog.setText(firstLetter);
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }
                viewHolder.catalog.setText(firstLetter);
            }

            return view;
        }

        @Override
        public Object[] getSections() {
            // No section labels are supplied; lookups go through the position and section methods
            // below instead.
            return new Object[0];
        }

        /**
         * Linear scan returning the first position whose section equals the given code, or -1.
         * Since getView calls it for every row it binds, each bind costs a pass over the list.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                if (getSectionForPosition(i) == section) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the character code of the first pinyin letter, for example 'Z' (90). A
         * non-letter first character or an empty name gives '#' (35). Unlike the side bar, an
         * empty name does not fall back to the phone number.
         */
        @Override
        public int getSectionForPosition(int position) {
            int ch;
            String name = mPatientInfoList.get(position).getName();
            if (!TextUtils.isEmpty(name)) {
                String sortString = (Cn2Spell.getPinYin(name)).toUpperCase().substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    ch = sortString.charAt(0);
                } else {
                    ch = "#".charAt(0);
                }
            } else {
                ch = "#".charAt(0);
            }

            return ch;
        }

        /**
         * Finds the first position whose first letter matches the given string, ignoring case,
         * using the phone number for null or empty names, and returns -1 when none matches.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                String mStr = mPatientInfoList.get(i).getName();
                if (mStr == null || "".equals(mStr)) {
                    mStr = mPatientInfoList.get(i).getPhone();
                }
                String mLetter = Cn2Spell.getPinYinFirstLetter(mStr).toUpperCase();
                if (catalog.equalsIgnoreCase(mLetter)) {
                    return i;
                }
            }
            return -1;
        }
    }


}
