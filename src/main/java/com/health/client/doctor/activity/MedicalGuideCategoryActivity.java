/*
 * Lists the guideline categories of one menu, taken from the shared GuideLibMgr cache, and opens
 * the sub list of a tapped category. onCreate reads the menu id and title from the intent in
 * initView, then getGuideSubList shows cached categories when they belong to this menu and
 * requests a fresh list either way. When the "/guideline/disease/show" message reports success,
 * the receiver records the menu in the static sCachedMenuId and updateList rebuilds the rows from
 * the cache. The adapter reads the inherited mItems, while mNewsList keeps the matching category
 * objects so a row position maps back to its code.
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

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.MedicalGuideItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.GuideLibMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.GuideListItemView;
import com.health.core.domain.common.BaseNews;

import java.util.ArrayList;
import java.util.List;

public class MedicalGuideCategoryActivity extends BaseListActivity {

    /**
     * Row type given to every item built here; the adapter inflates and binds a row only for this
     * type.
     */
    public static final int TYPE_TITLE = 0;
    private String[] mGuideName;
    private List<BaseNews> mNewsList;
    /**
     * Created by the first updateList call and attached to the list then; later calls only notify
     * it of the new mItems.
     */
    private MyGuideSubAdapter mAdapter;
    /**
     * Menu id read from the "menuId" extra and passed on as "mMenuId" to the search and sub
     * screens.
     */
    private String mMenuId;
    // Menu whose categories the shared guide library cache last received.
    private static String sCachedMenuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_guide_sub);
        // initView must run before getGuideSubList, because updateList needs mListView and the
        // cache check needs mMenuId, both set there.
        initView();
        getGuideSubList();
    }

    /**
     * Shows what the cache holds if it was last requested for this menu, then always asks for a
     * fresh list. The result
     * arrives through the "/guideline/disease/show" message, which calls updateList.
     */
    private void getGuideSubList() {
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();

        List<BaseNews> mBaseNewsList = mGuideLibMgr.getGuideCategoryCacheData();
        // TextUtils.equals treats two nulls as equal, so a null menu id matches a null cached id.
        // Example: after menu "A" has loaded, sCachedMenuId is "A"; opening menu "B" finds a
        // non-empty cache but a different id, so the older categories are not shown and the else
        // branch runs.
        if ((mBaseNewsList != null) && !mBaseNewsList.isEmpty()
                && TextUtils.equals(mMenuId, sCachedMenuId)) {
            updateList();
            setState(0, false, false);
        } else {
            setState(1, false, true);
        }

        // Requested in both branches, so cached rows shown above are replaced once the reply
        // arrives.
        mGuideLibMgr.getGuideList(mMenuId);
    }

    private void updateList() {
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();
        // Kept alongside mItems so index i of both lists refers to the same category.
        mNewsList = mGuideLibMgr.getGuideCategoryCacheData();

        List<BaseItem> items = new ArrayList<BaseItem>();
        // One row per category, in cache order, titled with the category name.
        for (int i = 0; i < mNewsList.size(); i++) {
            String mName = mNewsList.get(i).getName();
            items.add(new MedicalGuideItem(mName, TYPE_TITLE));
        }

        mItems = items;
        if (null == mAdapter) {
            mAdapter = new MyGuideSubAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // An empty cache list yields no rows, which turns the empty view on.
        if ((mItems != null) && (mItems.size() > 0)) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }

    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int type, String url, int retCode, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View view, int type, String url, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    private class MyGuideSubAdapter extends BaseAdapter {

        private Context mContext;

        public MyGuideSubAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null item list counts as zero rows, so the list can render before any data
            // arrives.
            return (mItems == null) ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Positions outside the list, or a missing list, give null instead of throwing.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null
                    : mItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // Always TYPE_TITLE (0) here, which stays inside the single type declared by
            // getViewTypeCount.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            BaseItem item = (BaseItem) getItem(position);
            if (item == null) {
                return null;
            }

            // A recycled view is reused as is; a new row is inflated only when none is passed in.
            if (convertView == null) {
                if (item.type == TYPE_TITLE) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_guide_list, parent, false);
                }
            } else {
                view = convertView;
            }

            if (item.type == TYPE_TITLE) {
                MedicalGuideItem mGuideItem = (MedicalGuideItem) item;
                // The cast holds only if the root of item_guide_list is a GuideListItemView.
                GuideListItemView mTitleItemView = (GuideListItemView) view;
                mTitleItemView.setInfo(mGuideItem);
            }

            return view;
        }
    }

    private void initView() {
        // get data from intent
        Intent mIntent = getIntent();
        String mSubTitle = mIntent.getStringExtra("sub_title");
        mMenuId = mIntent.getStringExtra("menuId");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mSubTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            public void onBack(View v) {
                MedicalGuideCategoryActivity.this.finish();
            }
        });

        // Search tool: opens SearchActivity with the fourth data source entry and this menu id.
        ImageView imageView = (ImageView)titleBar.setRightTool(6,R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MedicalGuideCategoryActivity.this, SearchActivity.class);
                intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[3]);
                intent.putExtra("mMenuId",mMenuId);
                startActivity(intent);
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedicalGuideItem mItem = (MedicalGuideItem) mAdapter.getItem(position);

                Intent mIntent = new Intent(MedicalGuideCategoryActivity.this, MedicalGuideSubActivity.class);
                // The position indexes mNewsList directly, which works because updateList builds
                // mItems from it in the same order.
                String mCode = mNewsList.get(position).getCode();
                mIntent.putExtra("sub_code", mCode);
                mIntent.putExtra("mMenuId",mMenuId);
                mIntent.putExtra("sub_title", mItem.title);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver () {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/guideline/disease/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // On a failed reply the list and sCachedMenuId stay as they were.
                if (BaseActivity.isMsgOK(msg)) {
                    // Recorded before updateList so a later screen for this menu can show the
                    // cache at once.
                    sCachedMenuId = mMenuId;
                    updateList();
                }
            }
        });
    }
}
