/*
 * Shows one index menu's sub-list as a two-group expandable list, and opens a web page for an
 * entry that is tapped. onCreate reads the sub-title and menu id from the launching intent and
 * wires the views. It then shows any cached entries from IndexLibMgr and requests fresh ones. Each
 * successful "/index/news/show" message rebuilds the groups from the manager's cache. updateList
 * sorts the cached BaseNews by type into the groups held in mItems, which the inner adapter reads
 * directly. A child tap turns the entry's code into a page URL under INDEX_URL and sends it, with
 * favorites data, to WebActivity.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.IndexLibMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.ChildItem;
import com.health.client.doctor.view.GroupItem;
import com.health.core.domain.common.BaseNews;
import com.health.doctor.domain.assistant.FavoritesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 指标-子列表
 */
public class IndexListSubActivity extends BaseListActivity {

    /**
     * Base for entry pages: a child tap appends the entry code, with each '/' replaced by '-',
     * then ".html".
     */
    public static String INDEX_URL = "https://oss.example/health/knowledge/index/";
    private ExpandableListView expandableListView;

    private List<String> groupData;
    private Map<Integer, List<String>> childData;
    private List<BaseNews> mBaseNewsList;
    /**
     * Groups rendered by MyExpandAdapter, rebuilt by updateList; the adapter reads this field on
     * every call, so replacing it changes what the list draws.
     */
    private List<GroupItem> mItems;
    /**
     * Menu whose entries are requested; read from the "menuId" extra in initView and also handed
     * to the search screen.
     */
    private String mMenuId;
    MyExpandAdapter mMyExpandAdapter;

    private List<BaseNews> mIndexSubCacheData;
    /**
     * Item type given to every group and child, and also compared with group positions, where it
     * marks group 0 as the fixed first group.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_list_sub);
        // initView must run first: it sets mMenuId and expandableListView, which getIndexListData
        // and updateList both rely on.
        initView();
        getIndexListData();
    }

    /**
     * 获取缓存的消息
     */
    private void getIndexListData() {
        // Shows any cached sub-list right away, then always asks for a fresh one for mMenuId. The
        // reply comes back as "/index/news/show" and rebuilds the list.
        IndexLibMgr mIndexLibMgr = PTEngine.singleton().getIndexLibMgr();
        List<BaseNews> mList = mIndexLibMgr.getIndexSubCacheData();
        // With no cache, the waiting state is set and the message handler draws the list later;
        // otherwise the cache is drawn at once.
        if (mList == null || mList.isEmpty()) {  //无缓存
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }
        mIndexLibMgr.getIndexList(mMenuId);
    }

    /**
     * Rebuilds mItems from the manager's current cache and installs a new adapter. Type 1 entries
     * go to the common group and type 2 to the more group; a null or any other type is left out.
     * Example: cached types [1, 2, null, 1] give two common children and one more child.
     */
    private void updateList() {

        List<ChildItem> mCommonList = new ArrayList<>();
        List<ChildItem> mMoreList = new ArrayList<>();

        mItems = new ArrayList<>();
        IndexLibMgr mIndexLibMgr = PTEngine.singleton().getIndexLibMgr();
        mBaseNewsList = mIndexLibMgr.getIndexSubCacheData();
        for (int i = 0; i < mBaseNewsList.size(); i++) {
            BaseNews mBaseNews = mBaseNewsList.get(i);
            if (mBaseNews.getType() != null) {
                if (mBaseNews.getType() == 1) {
                    mCommonList.add(new ChildItem(mBaseNews, TYPE_TITLE));
                } else if (mBaseNews.getType() == 2) {
                    mMoreList.add(new ChildItem(mBaseNews, TYPE_TITLE));
                }
            }
        }
        // Both groups are always added, even when empty, so getGroupCount is 2 and group 1 is the
        // last group that getGroupView decorates.
        mItems.add(new GroupItem("常用疾病", mCommonList, TYPE_TITLE));
        mItems.add(new GroupItem("更多", mMoreList, TYPE_TITLE));

        groupData = new ArrayList<String>();
        groupData.add("常见疾病");
        if (mMoreList.size() > 0) {
            groupData.add(getString(R.string.str_more));
        }

        // A fresh adapter is set on every rebuild, which drops the expanded state; the loop below
        // restores it.
        mMyExpandAdapter = new MyExpandAdapter(this);
        expandableListView.setAdapter(mMyExpandAdapter);

        // Expands every group but the last; with two groups only group 0 opens, and the more group
        // stays collapsed until tapped.
        for (int i = 0; i < mMyExpandAdapter.getGroupCount() - 1; i++) {
            expandableListView.expandGroup(i);
        }
        // Returning true for group 0 consumes its click, so the first group cannot be collapsed;
        // other groups toggle normally.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return groupPosition == TYPE_TITLE;
            }
        });
    }

    private void initView() {
        final Intent mIntent = getIntent();
        String mSubTitle = mIntent.getStringExtra("sub_title");
        mMenuId = mIntent.getStringExtra("menuId");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("指标-" + mSubTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // Search opens SearchActivity scoped to this menu, with the third entry of Constant's data
        // source types.
        ImageView imageView = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(IndexListSubActivity.this, SearchActivity.class);
                mIntent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[2]);
                mIntent.putExtra("mMenuId", mMenuId);
                startActivity(mIntent);
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.index_list);
        expandableListView.setGroupIndicator(null); //去除左边箭头

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();
                int count = expandableListAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                }
            }
        });

        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        // A child tap opens the entry's page; returning true marks the click as handled.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ChildItem mChildItem = (ChildItem) mMyExpandAdapter.getChild(groupPosition, childPosition);
                String mChild = mChildItem.mBaseNews.getName();

                String mCode = mChildItem.mBaseNews.getCode();
                Intent mIntent = new Intent(IndexListSubActivity.this, WebActivity.class);
                mIntent.putExtra("mChild_title", mChild);
                // Example: code "A/B" gives INDEX_URL + "A-B.html", so the code stays one path
                // segment.
                if (mCode.contains("/")) {
                    mCode = mCode.replace("/", "-");
                }
                String WEB_URL = INDEX_URL + mCode + ".html";

                mIntent.putExtra("web_url", WEB_URL);
                mIntent.putExtra("web_type", 8);

                // The same title and URL go into a FavoritesInfo, typed with the index library
                // string, sent under "favorites_info".
                FavoritesInfo favoritesInfo = new FavoritesInfo();
                favoritesInfo.setTitle(mChild);
                favoritesInfo.setType(IndexListSubActivity.this.getResources().getString(R.string.index_library));
                favoritesInfo.setUrl(WEB_URL);
                mIntent.putExtra("favorites_info", favoritesInfo);
                startActivity(mIntent);
                return true;
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Reply to the request made in getIndexListData; only a successful message rebuilds the
        // list from the refreshed cache.
        registerMsgReceiver("/index/news/show",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        if (isMsgOK(msg)) { // 加载反馈
                            updateList();
                        }

                    }
                });
    }

    /**
     * Expandable adapter built with the one-argument constructor. Every override reads the
     * activity's mItems at call time, not the groupTitle and childMap fields.
     */
    class MyExpandAdapter extends BaseExpandableListAdapter {

        private List<String> groupTitle;
        private Map<Integer, List<String>> childMap;
        private Context mContext;


        public MyExpandAdapter(Context context, List<String> groupTitle, Map<Integer, List<String>> childMap) {
            mContext = context;
            this.groupTitle = groupTitle;
            this.childMap = childMap;
        }

        public MyExpandAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            GroupItem groupItem = mItems.get(groupPosition);
            return groupItem.list.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mItems.get(groupPosition).list.size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            // A recycled row view is reused when one is given; only its text is rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_child, null);
            }
            TextView tv_child;
            tv_child = (TextView) convertView.findViewById(R.id.tv_item_child);
            ChildItem mChildItem = (ChildItem) getChild(groupPosition, childPosition);
            // A null or empty name clears the text, so a recycled row never keeps an earlier
            // entry's name.
            if (!TextUtils.isEmpty(mChildItem.mBaseNews.getName())) {
                tv_child.setText(mChildItem.mBaseNews.getName());
            } else {
                tv_child.setText("");
            }
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group, null);
            }

            LinearLayout mViewById = (LinearLayout) convertView.findViewById(R.id.ll_status);
            View parentImageViw = convertView.findViewById(R.id.arrow_down);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_status);
            // Group 0 hides the expand/collapse strip. The last group, when there are at least
            // two, shows it: an up arrow with collapse text when expanded, and a down arrow with
            // expand text otherwise.
            if (groupPosition == TYPE_TITLE) {
                mViewById.setVisibility(View.GONE);
            }
            // With two groups this branch always hits group 1. Visibility is set for both group
            // positions, so a recycled view never carries the other group's strip state.
            if (mMyExpandAdapter.getGroupCount() > 1) {
                if (groupPosition == mMyExpandAdapter.getGroupCount() - 1) {
                    mViewById.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_up);
                        textView.setText(getString(R.string.str_collapse));
                    } else {
                        parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_down);
                        textView.setText(getString(R.string.str_expand));
                    }
                }
            }


            TextView tv_group;
            tv_group = (TextView) convertView.findViewById(R.id.tv_item_group);
            tv_group.setText(mItems.get(groupPosition).title);
            return convertView;
        }

        //指定位置的孩子是否可以被选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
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

}
