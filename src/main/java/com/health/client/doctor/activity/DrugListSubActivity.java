/*
 * Shows the drugs of one category in an expandable list and opens a drug's page when one is
 * tapped. The list has a common group and, when it has entries, a more group. The category name
 * and id come from the launching Intent. getDrugSubList draws any cached drug list from DrugMgr
 * and requests the list for that id, and the "/drug/news/show" receiver rebuilds the list when a
 * successful message arrives. updateList splits the cached BaseNews entries by type into lists of
 * child names, builds a fresh MyExpandAdapter and keeps the common group open. A child tap maps
 * back to its BaseNews by type and order, builds the page address from its code and starts
 * WebActivity.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DrugMgr;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.common.BaseNews;
import com.health.doctor.domain.assistant.FavoritesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品分类详情
 */
public class DrugListSubActivity extends BaseListActivity
{
	public static final int TYPE_TITLE = 0;
	/**
	 * Prefix for drug pages; the child-click handler appends the drug's code and ".html".
	 */
	public static String DRUG_URL = "https://files.example/health/knowledge/drug/";
	/**
	 * Cached entries behind the current rows; child clicks search this list to find the tapped
	 * drug.
	 */
	private List<BaseNews> mList;
	/**
	 * Category id from the Intent, used for the list request and passed on to search.
	 */
	private String mMenuId;

	@Override
	protected String getLocalCacheDir()
	{
		return null;
	}

	/**
	 * Child names by group index: key 0 holds type-1 names and key 1 holds type-2 names, and
	 * updateList always puts both keys.
	 */
	private Map<Integer, List<String>> childData;
	/**
	 * Group titles, which set the group count: one entry, or two when type-2 entries exist.
	 */
	private List<String> groupData;

	private ExpandableListView expandableListView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_drug_list_sub);

		// initView must run first because it reads mMenuId and binds expandableListView, and
		// getDrugSubList and updateList both use them.
		initView();

		getDrugSubList();
	}

	public void getDrugSubList()
	{
		DrugMgr mDrugMgr = PTEngine.singleton().getDrugMgr();

		// This local copy only decides whether to draw now; updateList reads the cache again and
		// sets the field itself.
		List<BaseNews> mList = mDrugMgr.getDrugListCache();

		if (mList != null && !mList.isEmpty())
		{
			updateList();
		}
		mDrugMgr.getDrugSubList(mMenuId);


	}

	MyExpandAdapter mMyExpandAdapter;

	private void updateList()
	{

		DrugMgr mDrugMgr = PTEngine.singleton().getDrugMgr();
		mList = mDrugMgr.getDrugListCache();

		List<String> mCommonList = new ArrayList<>();
		List<String> mMoreList = new ArrayList<>();

		// Entries whose type is neither 1 nor 2 go into neither group.
		for (int i = 0; i < mList.size(); i++)
		{
			String mTag = mList.get(i).getName();
			//类型1归入常见分组，类型2归入更多分组
			if (mList.get(i).getType() == 1)
			{
				mCommonList.add(mTag);
			} else if (mList.get(i).getType() == 2)
			{
				mMoreList.add(mTag);
			}
		}

		groupData = new ArrayList<>();
		groupData.add(getString(R.string.str_common_disease));
		// Without type-2 entries there is a single group, so getGroupCount is 1 and key 1 of
		// childData is never read for a group.
		if (mMoreList.size()>0){
			groupData.add(getString(R.string.str_more));
		}

		childData = new HashMap<>();
		childData.put(0, mCommonList);
		childData.put(1, mMoreList);

		// A new adapter is built on each rebuild from the freshly made group and child lists.
		mMyExpandAdapter = new MyExpandAdapter(DrugListSubActivity.this, groupData, childData);
		expandableListView.setAdapter(mMyExpandAdapter);

		// Only group 0 (common) opens, also when it is the only group; more starts collapsed.
		expandableListView.expandGroup(0);

		// Returning true consumes the click, so group 0 cannot be collapsed; returning false lets
		// ExpandableListView toggle the other group.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				//首个分组不响应点击，保持展开
				if (groupPosition == 0)
				{
					return true;
				} else
				{
					return false;
				}
			}
		});


	}

	private void initView()
	{
		Intent mIntent = getIntent();
		String mSubTitle = mIntent.getStringExtra("sub_title");
		mMenuId = mIntent.getStringExtra("menuId");


		TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
		// The title is the drug prefix string followed by the category name; a missing extra shows
		// as "null" through string concatenation.
		title_bar.setTitle(getString(R.string.str_drug_) + mSubTitle);
		title_bar.setLeftTool(1);
		title_bar.setOnBackListener(new TitleBar.OnBackListener()
		{
			@Override
			public void onBack(View v)
			{
				finish();
			}
		});

		ImageView btn = (ImageView) title_bar.setRightTool(6, R.mipmap.ic_search);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DrugListSubActivity.this, SearchActivity.class);
				intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[1]);
				// The category id goes to search under the key "mMenuId", which differs from the
				// "menuId" key this screen reads.
				intent.putExtra("mMenuId", mMenuId);
				startActivity(intent);
			}

		});

		// 获取可以扩展的listview
		expandableListView = (ExpandableListView) findViewById(R.id.index_list);
		expandableListView.setGroupIndicator(null); //隐藏箭头图片

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				int count = expandableListView.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < count; i++)
				{
				}
			}
		});

		expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				mMyExpandAdapter.getChildId(groupPosition, childPosition);
                // Display name of the tapped child, used as the page title and the favorite's
                // title.
                String mChild = (String) mMyExpandAdapter.getChild(groupPosition, childPosition);

				// 找到该分组中第 childPosition 个条目
				BaseNews mNews = mList.get(childPosition);
				int mIndex = 0;
				for (BaseNews news : mList)
				{
					// Because of &&, mIndex advances only on entries of the group's type (group g
					// holds type g+1), so it counts within the group. With types [1,2,1,2], group
					// 1 and child 1 pick the entry at index 3. If nothing matches, the entry at
					// flat index childPosition is kept.
					if (news.getType() == groupPosition + 1 && mIndex++ == childPosition)
					{
						mNews = news;
						break;
					}
				}
				String mCode = mNews.getCode();
				// Slashes become hyphens before the address is built, so code "a/b" ends in
				// "a-b.html" after DRUG_URL.
				if (mCode.contains("/")) {
					mCode = mCode.replace("/", "-");
				}
				String WEB_URL = DRUG_URL + mCode + ".html";

				Intent mIntent = new Intent(DrugListSubActivity.this, WebActivity.class);
				mIntent.putExtra("mChild_title", mChild);
				mIntent.putExtra("web_url", WEB_URL);
				mIntent.putExtra("web_type", 7);
				FavoritesInfo favoritesInfo = new FavoritesInfo();
				favoritesInfo.setTitle(mChild);
				favoritesInfo.setType(getResources().getString(R.string.drug_library));
				favoritesInfo.setUrl(WEB_URL);
				// FavoritesInfo carries the child title, the drug-library label as type and the
				// same page address, and is sent under "favorites_info".
				mIntent.putExtra("favorites_info", favoritesInfo);
				startActivity(mIntent);
				// Returning true marks the child click as handled.
				return true;
			}
		});


	}

	@Override
	protected int getMoreType()
	{
		return 0;
	}

	@Override
	public void onRegisterMsgReceiver()
	{
		super.onRegisterMsgReceiver();
		registerMsgReceiver("/drug/news/show", new BaseMsgLooper.OnMsgListener()
		{
			@Override
			public void onMsg(Message msg)
			{
				if (BaseActivity.isMsgOK(msg))
				{
					updateList();
				}
			}
		});

	}

	@Override
	protected void onImageLoaded(View view, int itemType, String avatar, int position, Bitmap bmp)
	{
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String avatar, Bitmap bmp)
	{
	}

	class MyExpandAdapter extends BaseExpandableListAdapter
	{

		private Context mContext;
		private List<String> groupTitle;
		private Map<Integer, List<String>> childMap;

		public MyExpandAdapter(Context context, List<String> groupTitle, Map<Integer, List<String>> childMap)
		{

			mContext = context;
			this.groupTitle = groupTitle;
			this.childMap = childMap;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{

			// Looks up the group's name list in childMap by group index, so group 1 reads key 1.
			return childMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{

			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{

			return childMap.get(groupPosition).size();
		}


		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent)
		{

			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_child, null);
			}

			TextView tv_child = (TextView) convertView.findViewById(R.id.tv_item_child);
			tv_child.setText(childMap.get(groupPosition).get(childPosition));

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupTitle.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return groupTitle.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}


		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_group, null);

			}
			LinearLayout mViewById = (LinearLayout) convertView.findViewById(R.id.ll_status);
			View parentImageViw = convertView.findViewById(R.id.arrow_down);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_status);

			// The status row is hidden for the common group. It is shown for the last group when
			// there are two or more groups, and its arrow and text follow isExpanded.
			if (groupPosition == 0)
			{
				mViewById.setVisibility(View.GONE);
			}

			// Counts groups through the activity's mMyExpandAdapter, which updateList sets to this
			// adapter before attaching it.
			if (mMyExpandAdapter.getGroupCount() > 1 && groupPosition == mMyExpandAdapter.getGroupCount() - 1)
			{

				mViewById.setVisibility(View.VISIBLE);
				if (isExpanded)
				{
					parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_up);
					textView.setText(R.string.str_retract);
				} else
				{
					parentImageViw.setBackgroundResource(R.mipmap.ic_arrow_down);
					textView.setText(R.string.str_expand);
				}

			}

			TextView tv_group = (TextView) convertView.findViewById(R.id.tv_item_group);
			tv_group.setText(groupTitle.get(groupPosition));

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{

			// Ids are positions, which stay stable while the group and child lists are unchanged.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{

			return true;
		}
	}
}
