/*
 * Lists institution categories from OrganizationMgr's cached menu and opens the recommendation
 * screen for the tapped one. onCreate wires the title bar and list, then shows any cached menu and
 * always asks for a fresh one. Each successful "/organization/menu/show" message rebuilds the rows
 * from the cache. Rows live in the inherited mItems as InstitutionItem objects holding the menu
 * name and numeric id, and the inner adapter reads that list directly.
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
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.OrganizationMgr;
import com.health.client.doctor.view.InstitutionItem;
import com.health.client.doctor.view.InstitutionListItemView2;
import com.health.core.domain.common.BaseMenu;

import java.util.ArrayList;
import java.util.List;

//机构-列表
public class InstitutionListActivity extends BaseListActivity {

    private MyInstitutionAdapter mAdapter;

    private String names[] = new String[]{
            "医院",
            "体检中心",
            "医疗美容机构",
            "康复机构",
            "养老机构",
            "社区卫生服务中心",
            "健身中心",
    };
    /**
     * Only row type used: the adapter inflates a row for this type and reports a single view type.
     */
    public static final int TYPE_TITLE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_recommend);
        initView();
        getOrganizationMenu();
    }

    /**
     * 获取缓存的消息
     */
    private void getOrganizationMenu() {
        OrganizationMgr mOrganizationMgr = PTEngine.singleton().getOrganizationMgr();
        List<BaseMenu> mList = mOrganizationMgr.getOrganizationCacheData();
        // With no cache, the waiting state is set and the message handler fills the list later;
        // otherwise the cache is shown at once.
        if (mList == null || mList.size() == 0) { //无缓存
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }
        // Requested even when a cache exists, so the shown list is refreshed when the reply
        // arrives.
        mOrganizationMgr.getOrganizationMenuList();
    }

    /**
     * Rebuilds mItems from the manager's cache, one InstitutionItem per menu in cache order, then
     * refreshes the adapter and the empty view.
     */
    private void updateList() {
        List<BaseItem> items = new ArrayList<>();
        OrganizationMgr mOrganizationMgr = PTEngine.singleton().getOrganizationMgr();
        List<BaseMenu> mList = mOrganizationMgr.getOrganizationCacheData();
        for (int j = 0; j < mList.size(); j++) {
            InstitutionItem item = new InstitutionItem(mList.get(j).getName(), TYPE_TITLE);
            // Long.parseLong throws NumberFormatException on a null or non-numeric id: "12" gives
            // 12, but "A1" stops the rebuild.
            item.id = Long.parseLong(mList.get(j).getId()); // the menu a row opens
            items.add(item);
        }
        mItems = items;
        // The adapter reads mItems live, so after the first call notifyDataSetChanged is enough.
        if (mAdapter == null) {
            mAdapter = new MyInstitutionAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // An empty cache shows the empty view instead of rows.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    private void initView() {

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.institution_recommend);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.institution_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstitutionItem mItem = (InstitutionItem) mAdapter.getItem(position);
                Intent mIntent = new Intent(InstitutionListActivity.this, InstitutionRecommendActivity.class);
                mIntent.putExtra("institution_name", mItem.title);
                // menuId is sent as a long, the id parsed in updateList, not as a string.
                mIntent.putExtra("menuId",mItem.id);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Reply to getOrganizationMenuList; only a successful message rebuilds the rows.
        registerMsgReceiver("/organization/menu/show",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        if (isMsgOK(msg)) {
                            updateList();
                        }
                    }
                });
    }

    /**
     * Remaining BaseListActivity hooks: type 0 for more, no image or avatar handling, and no local
     * cache directory for this screen.
     */
    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String itemId, int index, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View view, int pos, String uid, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }


    /**
     * List adapter over the inherited mItems; getItem returns null for a position outside the
     * list, and getCount is 0 when mItems is null.
     */
    private class MyInstitutionAdapter extends BaseAdapter {
        private Context mContext;

        public MyInstitutionAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems == null || pos < 0 || pos >= mItems.size() ? null
                    : mItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // One view type, matching TYPE_TITLE (0), the only type the rows are given.
            return 1;
        }

        /**
         * A recycled view is reused as it is. A new view is inflated from item_institution_list,
         * whose root must be an InstitutionListItemView2 for the cast below, and setInfo then
         * binds the row's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_institution_list, parent, false);
                    }
                } else {
                    view = convertView;
                }
                if (item.type == TYPE_TITLE) {
                    InstitutionItem mPatientItem = (InstitutionItem) item;
                    InstitutionListItemView2 mCustomView = (InstitutionListItemView2) view;
                    mCustomView.setInfo(mPatientItem);
                }
            }

            return view;
        }
    }
}
