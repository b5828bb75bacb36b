/*
 * Lists the doctor's consultation channels kept by DoctorMgr. The cached list is shown first, then
 * a fresh list is requested, and each successful "/consult/pipe/show" message rebuilds the rows
 * from the manager's cache. Each ConsultPipe becomes a PipeListItem row drawn by MyAdapter, with
 * its first attached file loaded as a thumbnail.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PipeListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PipeListItemView;
import com.health.core.domain.consult.ConsultPipe;

import java.util.ArrayList;
import java.util.List;

public class HistoryChannelActivity extends BaseListActivity {
    /**
     * Row types stored in BaseItem.type; MyAdapter declares two view types to match these values,
     * 0 and 1.
     */
    public static final int TYPE_COLLECT = 0;
    public static final int TYPE_MORE = 1;
    @BindView(R.id.channel_list)
    ListView mChannelList;
    /**
     * Created on the first list build and attached to mChannelList; later builds only notify it.
     */
    MyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_channel);
        // Binding has to come before initData, because updateList sets the adapter on
        // mChannelList.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        List<ConsultPipe> pipeList = doctorMgr.getPipeList();
        // Cached channels are shown immediately, and the empty-state setup is used only when there
        // are none.
        if (pipeList != null && !pipeList.isEmpty()) {
            updateList();
            setState(0, false, false);
        } else {
            setState(1, false, true);
        }
        // The result comes back as a "/consult/pipe/show" message, which triggers updateList.
        doctorMgr.getHistoryChannelList();
    }

    /**
     * Rebuilds all rows from DoctorMgr's current list, with each row's index set to its position.
     * No "more" row is ever added here, so the list does not page.
     */
    private void updateList() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        List<ConsultPipe> pipeList = doctorMgr.getPipeList();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (pipeList != null) {
            for (int j = 0; j < pipeList.size(); j++) {
                PipeListItem pipeListItem = new PipeListItem(pipeList.get(j), TYPE_COLLECT, j);
                items.add(pipeListItem);
            }
        }
        // The list is replaced as a whole instead of being edited in place, and the adapter reads
        // it through mItems.
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new MyAdapter(this);
            mChannelList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The empty view follows the row count, so an empty server list shows the empty state.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    private void initView() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("历史通道");
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Calling the superclass first keeps whatever receivers the base class registers.
        registerMsgReceiver("/consult/pipe/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // A failed reply leaves the current rows as they are and shows no message.
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    @Override
    protected int getMoreType() {
        // The base class uses this value to identify the trailing "more" row type.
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
        // No local cache directory is given for this list.
        return null;
    }

    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems == null || pos < 0 || pos >= mItems.size() ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // Each row's own type is the view type, so recycled views always match the row they
            // are reused for.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    // Any type other than TYPE_COLLECT gets the "more" layout, with a holder for
                    // its progress bar.
                    if (item.type == TYPE_COLLECT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_pipe_layout,
                                parent, false);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
                        Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
                        moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
                        view.setTag(moreHolder);
                    }
                } else {
                    view = convertView;
                }

                if (item.type == TYPE_COLLECT) {
                    PipeListItem mCollectItem = (PipeListItem) item;
                    try {
                        ((PipeListItemView) view).setInfo(mCollectItem);
                        Bitmap b = null;
                        List<FileItem> fileItems = mCollectItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()) {
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {
                                // While scrolling, only a cached bitmap is used, so scrolling
                                // never starts a download.
                                if (mIsScrolling) { // 滚动时只取缓存图片
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth,
                                                fileItem.displayHeight, 0, fileItem.scaleType);
                                    }
                                } else {
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    // Load state 2 is stored once a bitmap was obtained here.
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((PipeListItemView) view).setThumb(b);
                    } catch (Exception e) {
                        // A failed bind is only logged, and the row keeps whatever content the
                        // view already showed.
                        e.printStackTrace();
                    }


                } else if (item.type == TYPE_MORE) {
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
                    if (holder != null) {
                        // The spinner shows only while the base class reports a page request in
                        // progress.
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
}
