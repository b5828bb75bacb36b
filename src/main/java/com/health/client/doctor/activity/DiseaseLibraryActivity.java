/*
 * Lists the top-level disease menu entries and opens a sub-list for the one tapped, with a search
 * button in the title bar. On creation it shows any menus the disease manager already holds, then
 * asks the manager for the menu list under "0". The reply arrives on the "/disease/menu/show"
 * message and replaces the menu list. updateList turns each menu into a title item in the
 * inherited mItems, which the adapter draws. The menu list and mItems are built in the same order,
 * so a row position indexes both.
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
import com.health.client.doctor.engine.manager.DiseaseMgr;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.view.DiseaseLibraryTitleItemView;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;

import java.util.ArrayList;
import java.util.List;

public class DiseaseLibraryActivity extends BaseListActivity {

    /**
     * The only item type in use; it must stay below the adapter's view type count of 1.
     */
    public static final int TYPE_TITLE = 0;

    private MyDrugAdapter mMyDrugAdapter;

    private DiseaseMgr mDiseaseMgr;

    /**
     * Parallel to mItems: the item at a given position was built from the menu at that same
     * position.
     */
    private List<BaseMenu> mList;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_library);
        initView();
        getDiseaseListData();
    }


    private void getDiseaseListData() {
        mDiseaseMgr = PTEngine.singleton().getDiseaseMgr();

        // Menus the manager already holds are shown at once, before any fresh reply arrives.
        mList = mDiseaseMgr.getDiseaseData();

        // When nothing is held yet, a different state is set than when cached menus were just
        // drawn.
        if (mList == null || mList.isEmpty()) {
            setState(1, false, true);

        } else {
            updateList();
            setState(0, false, false);
        }
        // The request is made whether or not cached menus were found; its reply replaces the list
        // through the message receiver.
        mDiseaseMgr.getDiseaseMenuList("0");
    }

    /**
     * The list shows no images or avatars, so these loading hooks do nothing.
     */
    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String url, Bitmap bmp) {

    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    private void initView() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.str_disease_library));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(final View v) {
                finish();
            }
        });

        final ImageView imageView = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(DiseaseLibraryActivity.this, SearchActivity.class);
                // The search screen is told to search the first data source in the shared constant
                // array.
                mIntent.putExtra("data_source_type", com.health.client.doctor.utils.Constant.AssistantCode.dataSourceArray[0]);
                startActivity(mIntent);


            }
        });

        mListView = (ListView) findViewById(R.id.list_disease);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title comes from the adapter item and the menu id from mList at the same
                // position; this is valid only because updateList builds mItems from mList in
                // order.
                StandardFileItem mStandardFileItem = (StandardFileItem) mMyDrugAdapter.getItem(position);
                String mTitle = mStandardFileItem.title;
                Intent mIntent = new Intent(DiseaseLibraryActivity.this, DiseaseNewListActivity.class);
                mIntent.putExtra("mChild_title", mTitle);
                mIntent.putExtra("mChild_menuId", mList.get(position).getId());
                startActivity(mIntent);

            }
        });
    }


    /**
     * Rebuilds one title item per menu, in order, and creates the adapter on first use or notifies
     * it on later refreshes.
     */
    private void updateList() {
        List<BaseItem> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            list.add(new StandardFileItem(mList.get(i).getName(), TYPE_TITLE));
        }
        // mItems is inherited from the base list activity; the adapter reads it directly rather
        // than keeping its own copy.
        mItems = list;
        if (mMyDrugAdapter == null) {
            mMyDrugAdapter = new MyDrugAdapter(this);
            mListView.setAdapter(mMyDrugAdapter);
        } else {
            mMyDrugAdapter.notifyDataSetChanged();
        }


        // Shows the empty view only when the rebuilt list has no items.
        if (mItems != null && mItems.size() > 0) {
            this.setEmptyVisible(false, false);

        } else {
            this.setEmptyVisible(true, false);
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();

        this.registerMsgReceiver("/disease/menu/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    // A null response is ignored, so the previous menus stay on screen.
                    ListRes<BaseMenu> res = (ListRes<BaseMenu>) msg.obj;
                    if (res != null) {
                        mList = res.getList();
                        updateList();
                    }
                }
            }
        });

    }

    private class MyDrugAdapter extends BaseAdapter {
        private Context mContext;

        public MyDrugAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(final int pos) {
            // Out-of-range positions and a missing list give null instead of throwing.
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(final int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // Only TYPE_TITLE rows exist, so a single view type is enough and every recycled view
            // fits every row.
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A new view is inflated only when nothing can be recycled and the item is a
                // title; any other type would leave the view null.
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.disease_libary_title_item, parent, false);
                    }
                } else {
                    view = convertView;
                }

                if (item.type == TYPE_TITLE) {
                    StandardFileItem standardFileItem = (StandardFileItem) item;
                    ((DiseaseLibraryTitleItemView) view).setInfo(standardFileItem, position);
                }
            }
            return view;
        }
    }

}
