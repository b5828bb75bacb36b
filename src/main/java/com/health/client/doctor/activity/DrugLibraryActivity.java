/*
 * Lists drug categories and opens one when it is tapped. On create, getDrugListData shows whatever
 * categories DrugMgr has cached and then asks it for the category menu. The registered
 * "/drug/menu/show" receiver rebuilds the rows from the cache when a successful message arrives.
 * updateList turns each cached BaseMenu into a StandardFileItem in the same order, so one list
 * position indexes both the adapter rows and mDrugCacheData. Tapping a row starts
 * DrugListSubActivity with that category's name and id; the search icon starts SearchActivity.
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
import com.health.client.doctor.engine.manager.DrugMgr;
import com.health.client.doctor.item.StandardFileItem;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.DrugLibraryTitleItemView;
import com.health.core.domain.common.BaseMenu;

import java.util.ArrayList;
import java.util.List;

public class DrugLibraryActivity extends BaseListActivity
{
	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	public static final int TYPE_TITLE = 0;
	/**
	 * Snapshot of the cached categories the rows were built from; the click handler looks up menu
	 * ids in it by row position.
	 */
	private List<BaseMenu> mDrugCacheData;
	private List<BaseMenu> mList;
	private MyDrugAdapter mMyDrugAdapter;
	private String[] mStrings;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_library);


		initView();

		getDrugListData();
	}

	/**
	 * 加载药品分类数据
	 */
	private void getDrugListData()
	{
		DrugMgr mDrugMgr=PTEngine.singleton().getDrugMgr();
		mList = mDrugMgr.getDrugCacheData();

		// Null and empty are treated alike and get state 1. Otherwise the cached rows are drawn
		// first and state 0 is set.
		if (mList==null|| mList.isEmpty())
		{
			setState(1,false,true);
		}else
		{
			updateList();
			setState(0,false,false);
		}

		// Requested in both cases, after the cached rows, if any, are drawn.
		mDrugMgr.getDrugMenuList();
	}


	private void initView()
	{
		TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle(R.string.drug_library);
		title_bar.setLeftTool(1);
		title_bar.setOnBackListener(new TitleBar.OnBackListener()
		{
			@Override
			public void onBack(View v)
			{
				finish();
			}
		});

		// setRightTool is called with 6 and the search icon; its result is cast to ImageView so
		// the click listener can be attached.
		ImageView btn = (ImageView) title_bar.setRightTool(6, R.mipmap.ic_search);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DrugLibraryActivity.this, SearchActivity.class);
				// Index 1 of dataSourceArray selects the data source the search screen receives.
				intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[1]);
				startActivity(intent);
			}

		});


		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position p maps to item p and to cache entry p because updateList builds one
				// item per cache entry in order. For example, position 2 sends the third
				// category's title and id.
				StandardFileItem mItem = (StandardFileItem) mMyDrugAdapter.getItem(position);
				Intent mIntent = new Intent(DrugLibraryActivity.this, DrugListSubActivity.class);
				mIntent.putExtra("sub_title", mItem.title);
				String menuId = mDrugCacheData.get(position).getId();
				mIntent.putExtra("menuId", menuId);
				startActivity(mIntent);
			}
		});

	}

	private void updateList()
	{
		DrugMgr mDrugMgr = PTEngine.singleton().getDrugMgr();
		mDrugCacheData = mDrugMgr.getDrugCacheData();
		List<BaseItem> items = new ArrayList<BaseItem>();

		// One title row per category, named by BaseMenu.getName(). Three cached menus give three
		// TYPE_TITLE rows at positions 0 to 2.
		for(int i=0;i<mDrugCacheData.size();i++) {
			String mName = mDrugCacheData.get(i).getName();
			BaseItem item = new StandardFileItem(mName,  TYPE_TITLE);
			items.add(item);
		}

		mItems = items;

		// The first call creates and attaches the adapter; later calls only notify it, since it
		// reads mItems directly.
		if(mMyDrugAdapter == null) {
			mMyDrugAdapter = new MyDrugAdapter(this);
			mListView.setAdapter(mMyDrugAdapter);
		} else {
			mMyDrugAdapter.notifyDataSetChanged();
		}

		if(mItems != null && mItems.size() > 0) {
			setEmptyVisible(false,false);
		} else {
			setEmptyVisible(true,false);
		}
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
		// Rows are rebuilt only when isMsgOK accepts the message; any other result leaves the
		// current rows and state unchanged.
		registerMsgReceiver("/drug/menu/show", new BaseMsgLooper.OnMsgListener()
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
	protected void onImageLoaded(View view, int itemType, String imagePath, int position, Bitmap bmp)
	{
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String avatar, Bitmap bmp)
	{
	}

		private class MyDrugAdapter extends BaseAdapter
	{
		private Context mContext;

		public MyDrugAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos)
		{
			// Out-of-range positions return null instead of throwing.
			return (mItems != null && pos>=0 && pos<mItems.size()) ? mItems.get(pos) : null;
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public int getItemViewType(int position) {
			BaseItem item = (BaseItem)getItem(position);

			return item.type;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			BaseItem item = (BaseItem)getItem(position);

			if (item != null) {
				// New views are inflated from item_drug_list; a recycled convertView is reused and
				// refilled below.
				if (convertView == null) {
					if (item.type == TYPE_TITLE) {
						view = LayoutInflater.from(mContext).inflate(R.layout.item_drug_list, parent, false);
					}
				} else {
					view = convertView;
				}
				if (item.type == TYPE_TITLE) {
					// The row view is cast to DrugLibraryTitleItemView, and setInfo fills it with
					// the item and its position.
					StandardFileItem standardFileItem=(StandardFileItem)item;
					((DrugLibraryTitleItemView)view).setInfo(standardFileItem,position);
				}
			}
			return view;
		}
	}
}
