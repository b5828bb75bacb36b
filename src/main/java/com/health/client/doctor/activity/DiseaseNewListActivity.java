/*
 * Lists the diseases under one menu as an expandable list with two groups, and opens a web page
 * for the disease that is tapped. onCreate runs initView, which reads the title and menu id from
 * the intent, then asks DiseaseMgr to load the list for that id. When a "/disease/news/show"
 * message arrives and isMsgOK accepts it, updateList reads the manager's cache and splits it by
 * type into the common and more groups. It then builds a new adapter and expands every group but
 * the last. A child tap builds the detail page address from the disease code and starts
 * WebActivity with that address and a favorites record.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DiseaseMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.ChildItem;
import com.health.client.doctor.view.GroupItem;
import com.health.core.domain.common.BaseNews;
import com.health.doctor.domain.assistant.FavoritesInfo;

import java.util.ArrayList;
import java.util.List;

public class DiseaseNewListActivity extends BaseActivity {
    public static final int TYPE_TITLE = 0;//标题
    /**
     * Prefix that the child click handler joins with a disease code and ".html" to form the detail
     * page address.
     */
    public static String DISEASE_URL = "https://oss.example/health/knowledge/icd/";//疾病分类中疾病详情的url
    /**
     * Groups shown by the adapter. updateList sets this list before it creates the adapter that
     * reads it.
     */
    private List<GroupItem> mItems;
    private String mMenuId;
    private List<BaseNews> mBaseNewsList;
    /**
     * updateList replaces this with a new instance on each successful refresh.
     */
    MyExpandAdapter mMyExpandAdapter;
    private ExpandableListView expandableListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_list);
        initView();
        getDiseaseListData();


    }

    private void getDiseaseListData() {
        DiseaseMgr mDiseaseMgr = PTEngine.singleton().getDiseaseMgr();
        // mMenuId must already be read from the intent by initView, which onCreate calls first.
        mDiseaseMgr.getDiseaseList(mMenuId);
    }

    private void updateList() {

        List<ChildItem> mCommonList = new ArrayList<ChildItem>();
        List<ChildItem> mMoreList = new ArrayList<ChildItem>();
        mItems = new ArrayList<>();
        DiseaseMgr mDiseaseMgr = PTEngine.singleton().getDiseaseMgr();
        mBaseNewsList = mDiseaseMgr.getBaseNewsCache();
        for (int i = 0; i < mBaseNewsList.size(); i++) {
            BaseNews mBaseNews = mBaseNewsList.get(i);
            // The type is null-checked before the numeric comparisons. Entries with a null type,
            // or a type other than 1 or 2, go into no group.
            if (mBaseNews.getType() != null) {
                if (mBaseNews.getType() == 1) {
                    mCommonList.add(new ChildItem(mBaseNews, TYPE_TITLE));
                } else if (mBaseNews.getType() == 2) {
                    mMoreList.add(new ChildItem(mBaseNews, TYPE_TITLE));
                }
            }

        }

        // Both groups are always added, even when empty; getGroupView hides the body of a group
        // with no children.
        mItems.add(new GroupItem(getString(R.string.str_common_disease), mCommonList, TYPE_TITLE));
        mItems.add(new GroupItem(getString(R.string.more), mMoreList, TYPE_TITLE));

        //创建并设置Adapter
        mMyExpandAdapter = new MyExpandAdapter(this);
        expandableListView.setAdapter(mMyExpandAdapter);
        // With the two groups built above, getGroupCount() is 2, so only i = 0 runs: the common
        // group opens expanded and the more group starts collapsed.
        for (int i = 0; i < mMyExpandAdapter.getGroupCount() - 1; i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the first group cannot be collapsed; other
                // groups toggle as usual.
                if (groupPosition == 0) {
                    return true;
                }
                return false;
            }
        });


    }


    private void initView() {
        Intent mIntent = getIntent();
        String mChildTitle = mIntent.getStringExtra("mChild_title");
        mMenuId = mIntent.getStringExtra("mChild_menuId");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mChildTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // setRightTool's return value is cast to ImageView to attach the search handler.
        ImageView imageView = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent intent = new Intent(DiseaseNewListActivity.this, SearchActivity.class);
                                             // The search screen receives the first data source
                                             // code and the current menu id so it can search
                                             // within this menu.
                                             intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[0]);
                                             intent.putExtra("mMenuId", mMenuId);
                                             startActivity(intent);
                                         }
                                     }
        );
        expandableListView = (ExpandableListView) findViewById(R.id.index_list);
        // The default indicator is removed because getGroupView draws its own arrow and
        // expand/collapse text.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                }
            }
        });

        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(DiseaseNewListActivity.this, "position", Toast.LENGTH_SHORT).show();


            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child comes from the adapter's current mItems at the tapped group and child
                // positions.
                ChildItem mChildItem = (ChildItem) mMyExpandAdapter.getChild(groupPosition, childPosition);
                mMyExpandAdapter.getChildId(groupPosition, childPosition);
                String mChild = mChildItem.mBaseNews.getName();
                String mCode = mChildItem.mBaseNews.getCode();
                // Slashes in a code become dashes before it is placed in the page name. For
                // example, code "A/B" gives DISEASE_URL + "A-B.html".
                if (mCode.contains("/")) {
                    mCode = mCode.replace("/", "-");
                }
                String WEB_URL = DISEASE_URL + mCode + ".html";
                Intent mIntent = new Intent(DiseaseNewListActivity.this, WebActivity.class);
                mIntent.putExtra("mChild_title", mChild);
                mIntent.putExtra("web_url", WEB_URL);
                // The same title and address also go into the FavoritesInfo, whose type is the
                // disease library label.
                mIntent.putExtra("web_type", 6);
                FavoritesInfo favoritesInfo = new FavoritesInfo();
                favoritesInfo.setTitle(mChild);
                favoritesInfo.setType(getResources().getString(R.string.str_disease_library));
                favoritesInfo.setUrl(WEB_URL);
                mIntent.putExtra("favorites_info", favoritesInfo);
                startActivity(mIntent);


                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Only messages that isMsgOK accepts rebuild the list; any other result leaves the current
        // groups as they are.
        registerMsgReceiver("/disease/news/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    updateList();
                }

            }
        });
    }


    /**
     * Serves mItems to the ExpandableListView. Groups are GroupItem entries, and their children
     * are the ChildItem entries in each group's list.
     */
    class MyExpandAdapter extends BaseExpandableListAdapter {

        private Context mContext;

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
            // A child's id is its index within its group, so the same ids repeat across groups.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mItems.get(groupPosition).list.size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new view is inflated only when there is no recycled view to reuse.
                convertView = getLayoutInflater().inflate(R.layout.item_child, null);
            }
            TextView tv_child = (TextView) convertView.findViewById(R.id.tv_item_child);
            ChildItem mChildItem = (ChildItem) getChild(groupPosition, childPosition);
            // An empty or missing name clears the text, so a recycled row never keeps the previous
            // name.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group, null);
            }
            LinearLayout mViewById = (LinearLayout) convertView.findViewById(R.id.ll_status);
            LinearLayout mGroupView = (LinearLayout) convertView.findViewById(R.id.group_view);
            View parentImageViw = convertView.findViewById(R.id.arrow_down);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_status);

            // The first group never shows the status strip, which keeps it in line with the click
            // handler that stops it from collapsing.
            if (groupPosition == 0) {
                mViewById.setVisibility(View.GONE);
            }
            // mMyExpandAdapter is this same adapter once updateList has attached it. With two
            // groups, only group 1 shows the strip: an up arrow with the collapse text while
            // expanded, a down arrow with the expand text while collapsed.
            if (mMyExpandAdapter.getGroupCount() > 1 && groupPosition == mMyExpandAdapter.getGroupCount() - 1) {
                mViewById.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_up);
                    textView.setText(getString(R.string.str_collapse));
                } else {
                    parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_down);
                    textView.setText(getString(R.string.str_expand));
                }
            }

            TextView tv_group = (TextView) convertView.findViewById(R.id.tv_item_group);
            tv_group.setText(mItems.get(groupPosition).title);
            // A group with no children hides its whole header body, for example the more group
            // when no entry has type 2.
            if (getChildrenCount(groupPosition) == 0) {
                mGroupView.setVisibility(View.GONE);
            } else {
                mGroupView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children have to be selectable for the child click listener to receive taps.
            return true;
        }


    }
}
