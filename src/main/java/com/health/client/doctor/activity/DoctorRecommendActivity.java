/*
 * Shows the recommended-doctor screen as a list. The list is filled from the doctor manager's
 * cached result list, and a famous-doctor request is then issued. Rows live in the inherited
 * mItems field: updateList replaces it, and MyDrugAdapter reads it for counts, items and views.
 * The title bar's back action closes the screen. The image, avatar and cache-directory hooks of
 * BaseListActivity are left empty or return null here.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.core.domain.common.BaseMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐医生
 */
public class DoctorRecommendActivity extends BaseListActivity
{
	/**
	 * Row type for title rows; getView inflates the recommend-list layout only for this type.
	 */
	public static final int TYPE_TITLE = 0;

	private List<BaseMenu> mList;
	/**
	 * Cached result list taken from DoctorMgr when the screen is built; null means nothing is
	 * cached yet.
	 */
	private List<BaseMenu> mListResList;
	private MyDrugAdapter mMyDrugAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_doctor_recommend);

		initView();
	}

	private void initView()
	{
		TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle(getString(R.string.str_doctor_recommend));
		title_bar.setLeftTool(1);
		title_bar.setOnBackListener(new TitleBar.OnBackListener()
		{
			@Override
			public void onBack(View v)
			{
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.list_doctor_recommend);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});

		DoctorMgr mDoctorMgr= PTEngine.singleton().getDoctorMgr();
		mListResList = mDoctorMgr.getListResList();

		// Only null counts as no data. An empty list still goes through updateList and state 0,
		// where setEmptyVisible(true, false) then shows the empty view.
		if(mListResList == null) {
			setState(1,false,true);
		} else {
			updateList();
			setState(0,false,false);
		}
		// Requested in both cases, after any cached rows have been drawn.
		mDoctorMgr.getFamousDoctorListMenu();

	}

	/**
	 * Rebuilds mItems from the manager's current list, hands it to the adapter and toggles the
	 * empty view by the item count.
	 */
	private void updateList()
	{
		DoctorMgr mDoctorMgr = PTEngine.singleton().getDoctorMgr();
		List<BaseMenu> mListResList = mDoctorMgr.getListResList();


		List<BaseItem> items = new ArrayList<BaseItem>();
		for(int i=0;i<mListResList.size();i++) {
		}

		mItems = items;

		// The first call creates and attaches the adapter; later calls only notify it, because it
		// reads mItems directly and needs no new reference.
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
	}

	@Override
	protected void onImageLoaded(View view, int itemType, String avatar, int position, Bitmap bmp)
	{
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String avatar, Bitmap bmp)
	{

	}

	@Override
	protected String getLocalCacheDir()
	{
		return null;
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
			// A null mItems before the first updateList reads as an empty list.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos)
		{
			// Out-of-range positions such as -1 or size() return null instead of throwing.
			return (mItems != null && pos>=0 && pos<mItems.size()) ? mItems.get(pos) : null;
		}

		@Override
		public long getItemId(int pos)
		{
			// Row ids are positions, so they shift when rows are inserted or removed.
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
				// A recycled convertView is reused as is; a new view is inflated only for title
				// rows.
				if (convertView == null) {
					if (item.type == TYPE_TITLE) {
						view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_recommend_list, parent, false);
					}
				} else {
					view = convertView;
				}
				if (item.type == TYPE_TITLE) {
				}
			}
			return view;
		}
	}
}
