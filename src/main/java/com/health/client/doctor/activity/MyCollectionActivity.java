/*
 * Lists the doctor's saved favorites and opens the matching viewer when a row is tapped. On
 * creation, initData shows any favorites already cached in UserMgr at once and also requests a
 * fresh list. Each reply on "/favorites/show" and each successful pull-to-refresh flows through
 * updateList, which rebuilds mItems from the cache. The inner SortAdapter reads mItems directly,
 * so replacing that field and notifying the adapter is how the rows change.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.CollectListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.CollectListItemView;
import com.health.doctor.domain.assistant.FavoritesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的收藏
 */
public class MyCollectionActivity extends BaseListActivity implements RefreshableView.RefreshListener {
    /**
     * These constants double as the adapter's view types, and getViewTypeCount returns 2, so every
     * item type must stay 0 or 1.
     */
    public static final int TYPE_COLLECT = 0;//收藏
    public static final int TYPE_MORE = 1;//查看更多

    /**
     * Created on the first updateList call and reused after that; because it reads the activity's
     * mItems, it never holds its own copy of the rows.
     */
    private SortAdapter mAdapter;
    private UserMgr userMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_my_collection);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mListView = (ListView) findViewById(R.id.collect_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                CollectListItem item = (CollectListItem) mAdapter.getItem(pos);
                String type = item.mFavoritesInfo.getType();//收藏文章的type
                String urlCollect = item.mFavoritesInfo.getUrl();
                String titleCollect = item.mFavoritesInfo.getTitle();

                Intent intent = null;
                // The "防治指南" type opens MyPDFActivity, the other three known types open
                // WebActivity with web_type 6, 7 or 8, and any other string leaves intent null.
                switch (type) {
                    case "防治指南":
                        intent = new Intent(MyCollectionActivity.this, MyPDFActivity.class);
                        break;
                    case "疾病库":
                        intent = new Intent(MyCollectionActivity.this, WebActivity.class);
                        intent.putExtra("web_type", 6);
                        break;
                    case "药品库":
                        intent = new Intent(MyCollectionActivity.this, WebActivity.class);
                        intent.putExtra("web_type", 7);
                        break;
                    case "指标库":
                        intent = new Intent(MyCollectionActivity.this, WebActivity.class);
                        intent.putExtra("web_type", 8);
                        break;
                    default:
                        break;
                }
                // unknown favorite types have no viewer
                if (intent == null) {
                    return;
                }
                // MyPDFActivity reads exactly these three extras: the title for its bar, the URL
                // it downloads, and the FavoritesInfo it adds to or removes from favorites.
                intent.putExtra("web_url", urlCollect);
                intent.putExtra("sub_title", titleCollect);
                intent.putExtra("favorites_info", item.mFavoritesInfo);
                startActivity(intent);
            }
        });

        initData();
    }

    /**
     * With no cached favorites it calls setState(1, false, true); otherwise it shows the cache and
     * calls setState(0, false, false). Either way it then asks UserMgr for a fresh list, and the
     * reply comes back through the "/favorites/show" receiver.
     */
    public void initData() {
        userMgr = PTEngine.singleton().getUserMgr();
        List<FavoritesInfo> collectList = userMgr.getCollectListCache();
        if (collectList == null || collectList.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        userMgr.getCollectList(1L, true);
    }

    /**
     * Wraps each cached FavoritesInfo as a TYPE_COLLECT row, so this list never holds a TYPE_MORE
     * row, and a null cache gives an empty list. For example, 3 cached favorites give 3 rows and
     * hide the empty view, while 0 favorites show it.
     */
    private void updateList() {
        userMgr = PTEngine.singleton().getUserMgr();
        List<FavoritesInfo> favoritesInfoList = userMgr.getCollectListCache();

        List<BaseItem> items = new ArrayList<>();
        if (favoritesInfoList != null) {
            for (int i = 0; i < favoritesInfoList.size(); i++) {
                CollectListItem mCollectItem = new CollectListItem(favoritesInfoList.get(i), TYPE_COLLECT);
                items.add(mCollectItem);
            }
        }

        mItems = items;

        // The first call creates and attaches the adapter; later calls only notify it, because it
        // already reads the new mItems.
        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();

        if (mItems == null || mItems.size() <= 0)
            setEmptyVisible(true, false);
        else
            setEmptyVisible(false, false);
    }

    private class SortAdapter extends BaseAdapter {
        private Context mContext;

        public SortAdapter(Context ctx) {
            mContext = ctx;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // A missing list or an out-of-range position yields null instead of throwing.
            return mItems != null \u0026\u0026 pos >= 0 \u0026\u0026 pos < mItems.size() ? mItems.get(pos) : null;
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

        /**
         * Inflates a layout only when there is no recycled view. Because the two item types are
         * separate view types, a recycled convertView always has the layout of the same type. For
         * favorite rows, the inflated root is cast to CollectListItemView; if that cast or setInfo
         * throws, the stack trace is printed and the row is still returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_COLLECT) {
                        view = LayoutInflater.from(mContext)
                                .inflate(R.layout.item_collect_layout, parent, false);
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
                    CollectListItem mCollectItem = (CollectListItem) item;
                    try {
                        ((CollectListItemView) view).setInfo(mCollectItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.type == TYPE_MORE) {
                    // The holder exists only on views inflated as the more row, and its progress
                    // bar is visible while mIsGetMore is set.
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

    @Override
    public void onDoRefresh(RefreshableView view) {
        // A pull sends a new request only when mState is 0, which the "/favorites/show" receiver
        // sets on every reply; in any other state the pull does nothing here.
        if (mState == 0) {
            PTEngine.singleton().getUserMgr().getCollectList(1L, true);
            setState(2, true, false);
        }
    }

    @Override
    protected void onImageLoaded(View contentView, int type, String uri, int width, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View contentView, int type, String uri, Bitmap bitmap) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Every reply ends the loading or the pull. A successful one rebuilds the list from the
        // refreshed cache; a failed one leaves the current rows as they are.
        registerMsgReceiver("/favorites/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                setState(0, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    @Override
    protected int getMoreType() {
        return TYPE_MORE;
    }
}
