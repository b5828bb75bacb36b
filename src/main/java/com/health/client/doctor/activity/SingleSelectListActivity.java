/*
 * Shows the expert doctors held by the doctor manager as a checkable list, and when Send is tapped
 * hands the checked doctors, together with the "data" extra, to a share dialog. initViews reads
 * the extra and wires the title bar, list and click listener, then initData fills the list from
 * the manager's cached experts and calls the manager's expert-list fetch. An OK "/doctor/show"
 * message makes updateList rebuild mItems from the manager's list and clear every selection. The
 * item click listener keeps sparseArray and mHashMap matching the list view's checked positions,
 * and the Send button reads mHashMap.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.ShareDialogNew;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.doctor.DoctorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专家列表选择SingleSelectListActivity
 */
public class SingleSelectListActivity extends BaseListActivity implements RefreshableView.RefreshListener {
    private static final String TAG = "SingleSelectList";
    /**
     * List read from the manager by the last updateList; the doctor at index i becomes the row at
     * position i.
     */
    private List<DoctorInfo> mExpertInfoList;
    private Adapter mAdapter;
    /**
     * Read only by initData, to choose between the empty state and showing rows straight away.
     */
    private List<DoctorInfo> mExpertList;

    /**
     * The "data" intent extra, passed unchanged to the share dialog together with the checked
     * doctors.
     */
    private String data;
    /**
     * Type given to every row built by updateList; getView inflates single_list_item for this
     * type.
     */
    public final static int TYPE_INFO = 0;

    /**
     * Keys are positions in mItems at click time. updateList clears them, together with the checked
     * rows, whenever it rebuilds the list.
     */
    private HashMap<Integer, DoctorInfo> mHashMap = new HashMap<Integer, DoctorInfo>();

    /**
     * Holds the same position-to-doctor pairs as mHashMap; both are updated together on each click
     * and cleared together in updateList.
     */
    SparseArray<DoctorInfo> sparseArray = new SparseArray<DoctorInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_list);

        initViews();
    }

    private void initViews() {
        data = getIntent().getStringExtra("data");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_select_one_chat);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                SingleSelectListActivity.this.finish();
            }
        });

        // setRightTool(2) returns the right-hand view, which is cast to Button and used as the
        // Send button.
        Button btn = (Button) titleBar.setRightTool(2);
        btn.setText(R.string.send);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when at least one row is checked; with an empty map the
                // user gets a toast asking them to pick at least one expert.
                if (mHashMap != null && mHashMap.size() > 0) {
                    for (int i = 0; i < mHashMap.size(); i++) {
                        DoctorInfo doctor = mHashMap.get(i);
                    }
                    // The dialog is shown before setInfo, and it receives the map keyed by list
                    // position rather than a plain list of doctors.
                    ShareDialogNew shareDialog = new ShareDialogNew(SingleSelectListActivity.this, R.style.shareDialog);
                    shareDialog.show();
                    shareDialog.setInfo(data, mHashMap);
                } else {
                    Toast.makeText(SingleSelectListActivity.this, "请至少选择一名专家", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        mUpdateBar = ((RefreshableView) findViewById(R.id.update_bar));
        mUpdateBar.setRefreshListener(this);

        mListView = (ListView) findViewById(R.id.list);
        // The activity itself is the scroll listener, as supplied by BaseListActivity.
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The state read here is taken as the row's state after this click: checked stores
                // the row's doctor under its position and unchecked removes it, so both maps hold
                // exactly the checked rows.
                SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
                boolean isChecked = checkedItemPositions.get(position);
                // The cast holds because updateList builds every row as an ExpertDoctorListItem.
                ExpertDoctorListItem expertDoctorListItem = (ExpertDoctorListItem) (mAdapter.getItem(position));
                if (isChecked) {
                    sparseArray.append(position, expertDoctorListItem.mDoctorInfo);
                    mHashMap.put(position, expertDoctorListItem.mDoctorInfo);
                } else {
                    sparseArray.remove(position);
                    mHashMap.remove(position);
                }
                Log.d(TAG, "mHashMap.size():" + mHashMap.size());
            }
        });

        initData();
    }

    /**
     * Cached experts are shown at once if the manager has any; otherwise setState gets 1 with the
     * last flag true. In both cases the manager's fetch for the expert flag is called afterwards.
     */
    public void initData() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        mExpertList = doctorMgr.getExpertInfoList();
        if (mExpertList == null || mExpertList.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        doctorMgr.getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);
    }

    /**
     * For example, a manager list of three doctors gives rows at positions 0, 1 and 2, each of
     * type TYPE_INFO and carrying its index; a null list gives no rows and a count of 0.
     */
    private void updateList() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        mExpertInfoList = doctorMgr.getExpertInfoList();
        List<BaseItem> items = new ArrayList<BaseItem>();

        if (mExpertInfoList != null) {
            for (int i = 0; i < mExpertInfoList.size(); i++) {
                ExpertDoctorListItem mPatientItem = new ExpertDoctorListItem(mExpertInfoList.get(i), TYPE_INFO, i);
                items.add(mPatientItem);
            }
        }

        // Selections are keyed by position, so after a rebuild an old key could point at a
        // different doctor; clearing both maps and the checked rows keeps them consistent with the
        // new items.
        sparseArray.clear();
        mHashMap.clear();
        if (mListView != null) {
            mListView.clearChoices();
        }
        mItems = items;
        // The adapter is created and attached only once; later rebuilds only notify it, because it
        // reads mItems on every call.
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    /**
     * Both image callbacks do nothing; row portraits are loaded through ImageLoader in getView.
     */
    @Override
    protected void onImageLoaded(View view, int type, String uri,
                                 int maxWidth, Bitmap bmp) {
    }

    @Override
    protected void onAvatarLoaded(View view, int type, String uri, Bitmap bmp) {

    }

    @Override
    public void onDoRefresh(RefreshableView view) {

    }

    @Override
    public void onRegisterMsgReceiver() {
        // On an OK message the state is reset to showing content and the list is rebuilt from the
        // manager's current expert list; on failure BaseConstant.showError reports the message.
        registerMsgReceiver("/doctor/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    Bundle data = msg.getData();
                    setState(0, false, false);
                    updateList();
                } else {
                    BaseConstant.showError(SingleSelectListActivity.this, msg);
                }
            }
        });
    }

    private void onMoreList(List<ConsultPipe> list, boolean hasMore) {

    }

    /**
     * Reads the enclosing activity's mItems on every call, so replacing mItems and calling
     * notifyDataSetChanged is enough to refresh the list.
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
            // Returns null for a null list or an out-of-range position, such as -1 or size().
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems
                    .get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's view type is the item's own type; with getViewTypeCount returning 2, types
            // must be 0 or 1.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when getItem gives no item for the position.
            ViewHolder viewHolder;
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A new row is inflated and its holder stored as the view tag; a recycled
                // convertView reuses the holder in its tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    if (item.type == TYPE_INFO) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.single_list_item, parent, false);
                        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_expert_name);
                        viewHolder.ivPortrait = (ImageView) view.findViewById(R.id.iv_portrait);
                        view.setTag(viewHolder);
                    } else {
                        BaseConstant.MoreItemHolder moreHolder = new BaseConstant.MoreItemHolder();
                        moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
                        view.setTag(moreHolder);
                    }
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                ExpertDoctorListItem expertDoctorListItem = (ExpertDoctorListItem) getItem(position);
                DoctorInfo doctorInfo = expertDoctorListItem.mDoctorInfo;
                if (doctorInfo != null) {
                    // The doctor's name is shown, falling back to the phone number when the name
                    // is empty; with no DoctorInfo the label keeps whatever text the recycled view
                    // had.
                    if (!TextUtils.isEmpty(doctorInfo.getName())) {
                        viewHolder.tvName.setText(doctorInfo.getName());
                    } else {
                        viewHolder.tvName.setText(doctorInfo.getPhone());
                    }
                }

                String portraitUrl = expertDoctorListItem.portraitUrl;
                // The default avatar is shown while loading, on failure and for an empty URI.
                // Images are cached in memory and on disk, drawn with rounded corners of radius
                // 90, and decoded as RGB_565 at 2 bytes per pixel.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_doctor_default_avatar)
                        .showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                        .showImageForEmptyUri(R.mipmap.ic_doctor_default_avatar)
                        .showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(90))
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(portraitUrl, viewHolder.ivPortrait, options);
            }
            return view;
        }
    }

    /**
     * Caches the name and portrait views of a TYPE_INFO row so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public TextView tvName;
        public ImageView ivPortrait;
    }
}
