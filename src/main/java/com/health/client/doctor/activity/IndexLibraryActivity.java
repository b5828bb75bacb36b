/*
 * Shows the index library's menu categories as a one-level list of titles. On create it fills the
 * rows at once from the manager's cached menus, then sends a request for fresh menus. The reply
 * arrives later as the "/index/menu/show" message, whose handler keeps the response and rebuilds
 * the rows. Tapping a row opens IndexListSubActivity with the row title and that position's menu
 * id. The search icon opens SearchActivity.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.IndexLibMgr;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.GuideListItemView;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标库
 */
public class IndexLibraryActivity extends BaseListActivity {

    /**
     * Row type for menu-name rows, and the only type the adapter inflates a layout for.
     */
    public static final int TYPE_TITLE = 0;

    private MyIndexAdapter mMyDrugAdapter;
    private List<BaseMenu> mList;
    private IndexLibMgr mIndexLibMgr;
    /**
     * Last OK menu response. It stays null until the first reply, and after that row clicks read
     * menu ids from it instead of the cache.
     */
    private ListRes<BaseMenu> mRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_library);
        initView();

        getIndexMenu();

    }

    /**
     * 从缓存中获取指标分类信息，并请求接口，获取最新分类
     */
    private void getIndexMenu() {
        mIndexLibMgr = PTEngine.singleton().getIndexLibMgr();
        mList = mIndexLibMgr.getIndexCacheData();
        // A missing or empty cache takes the first setState branch and builds no rows. Otherwise
        // the cached rows appear right away, so the screen is not blank while the request runs.
        if (mList == null || mList.size() == 0) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }
        // Runs in both branches, so the cache is only a first view. The result comes back through
        // the receiver registered in onRegisterMsgReceiver.
        mIndexLibMgr.getIndexMenuList();
    }

    /**
     * Makes one StandardFileItem per cached menu, in cache order. For example, three cached menus
     * give rows 0, 1 and 2, in the same order the click handler relies on. The adapter is created
     * and attached on the first call, and later calls only notify it.
     */
    private void updateList() {
        List<BaseItem> items = new ArrayList<>();
        mIndexLibMgr = PTEngine.singleton().getIndexLibMgr();
        // Rows come from the manager's cache, not from mRes. The titles shown are whatever the
        // cache holds when this runs.
        List<BaseMenu> mIndexCacheData = mIndexLibMgr.getIndexCacheData();
        for (int i = 0; i < mIndexCacheData.size(); i++) {
            String mName = mIndexCacheData.get(i).getName();
            items.add(new StandardFileItem(mName,TYPE_TITLE));
        }

        // The adapter reads mItems on every getCount and getItem call. Assigning it before
        // notifying is what makes the new rows visible.
        mItems = items;
        if (mMyDrugAdapter == null) {
            mMyDrugAdapter = new MyIndexAdapter(this);
            mListView.setAdapter(mMyDrugAdapter);
        } else {
            mMyDrugAdapter.notifyDataSetChanged();
        }

        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.index_library);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // The extra passes the entry at index 2 of dataSourceArray, which tells SearchActivity
        // which data source to search.
        ImageView imageView = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexLibraryActivity.this, SearchActivity.class);
                intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[2]);
                startActivity(intent);
            }
        });

        // Must be set before getIndexMenu, because updateList calls setAdapter on it. That is why
        // onCreate calls initView first.
        mListView = (ListView) findViewById(R.id.list_index);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both the adapter rows and mRes's list (or the cached
                // list before mRes arrives). Both must list the menus in the same order, or the
                // wrong menuId is sent.
                StandardFileItem mItem = (StandardFileItem) mMyDrugAdapter.getItem(position);
                List<BaseMenu> mList = mRes != null ? mRes.getList() : mIndexLibMgr.getIndexCacheData();
                Intent mIntent = new Intent(IndexLibraryActivity.this, IndexListSubActivity.class);
                mIntent.putExtra("sub_title", mItem.title);
                mIntent.putExtra("menuId", mList.get(position).getId());
                startActivity(mIntent);
            }
        });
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

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/index/menu/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // A failed reply changes nothing, so any cached rows stay on screen.
                if (BaseActivity.isMsgOK(msg)) {
                    // Unchecked cast: the message object for this key is taken to be a ListRes of
                    // BaseMenu.
                    mRes = (ListRes<BaseMenu>) msg.obj;
                    List<BaseMenu> mList = mRes.getList();
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).getId();
                    }
                    updateList();
                }
            }
        });
    }

    /**
     * Reads the activity's mItems directly, so it always reflects the list that updateList last
     * assigned.
     */
    private class MyIndexAdapter extends BaseAdapter {

        private Context mContext;

        public MyIndexAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // A null list or an out-of-range position gives null, which getView skips.
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the row id.
            return pos;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A recycled view is reused as is. A new view is inflated only for TYPE_TITLE
                // items.
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_index_list, parent, false);
                    }
                } else {
                    view = convertView;
                }

                if (item.type == TYPE_TITLE) {
                    StandardFileItem standardFileItem = (StandardFileItem) item;
                    // This cast requires the root of item_index_list to be a GuideListItemView.
                    GuideListItemView mView = (GuideListItemView) view;
                    mView.setInfo(standardFileItem, position);
                }
            }

            return view;
        }
    }

    @Override
    protected int getMoreType() {
        return 0;
    }
}
