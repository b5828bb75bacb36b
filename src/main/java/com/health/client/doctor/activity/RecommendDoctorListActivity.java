/*
 * Lists the stored user records that have an IM user id, one DoctorDetailItem row each, and opens
 * a share dialog when a row is tapped. onCreate sets up the list and then calls updateList.
 * updateList reads the records through PatientDao, filters them in getData and stores them in the
 * base class's mItems, which the inner adapter reads. The adapter fills each row and its
 * thumbnail, and uses only cached bitmaps while the list is scrolling.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.view.DoctorDetailItem;
import com.health.client.doctor.view.RecommendListItemView;
import com.health.client.doctor.view.ShareDialog;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendDoctorListActivity extends BaseListActivity {
	public static final int TYPE_TITLE = 0;
	private DoctorDetailItem mPatientItem;
	private List<UserInfo> mPatientInfoList;
	private MyInstitutionAdapter mAdapter;
	/**
	 * Filled by getData; updateList, and with it getData, runs only from onCreate.
	 */
	List<UserInfo> mInfoList = new ArrayList<UserInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		initView();
		updateList();
	}

	// 获取listview中data
	private void updateList() {
		// set data。
		List<BaseItem> items = new ArrayList<BaseItem>();
		getData();
		for (int i = 0; i < mInfoList.size(); i++) {
			mPatientItem = new DoctorDetailItem(mInfoList.get(i),
					TYPE_TITLE);
			items.add(mPatientItem);
		}
		// mItems belongs to the base class and is what the adapter counts and indexes. The adapter
		// is created on the first run and only notified on later runs.
		mItems = items;
		if (mAdapter == null) {
			mAdapter = new MyInstitutionAdapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// An empty result, for example when no record has an IM user id, switches the base class
		// to its empty view.
		if (mItems == null || mItems.size() <= 0) {
			setEmptyVisible(true, false);
		} else {
			setEmptyVisible(false, false);
		}
	}
	private void getData() {
		mPatientInfoList = PatientDao.getInstance().queryList();
		// Records whose IM user id is null are dropped; an empty string still passes this check.
		for (int i = 0; i < mPatientInfoList.size(); i++) {
			String mImUserId=mPatientInfoList.get(i).getImUserId();
			if(mImUserId!=null) {
				mInfoList.add(mPatientInfoList.get(i));
			}
		}
	}
	private void initView() {
		Intent intent = this.getIntent();
		// The institution extra is only read and logged; nothing else in this class uses it.
		InstitutionInfo mInfo=(InstitutionInfo)intent.getSerializableExtra("institution_info");
		Log.d("InstitutionDetail","mInfo:"+mInfo);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any row opens the same share dialog, and the dialog is given no data from the
				// tapped row.
				DoctorDetailItem mItem = (DoctorDetailItem) mAdapter.getItem(position);
				mItem.mPatientInfo.getName();
				new ShareDialog(RecommendDoctorListActivity.this, R.style.shareDialog).show();
			}
		});
	}
	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	protected void onImageLoaded(View itemView, int itemType, String key,
								 int position, Bitmap bmp) {

	}

	@Override
	protected void onAvatarLoaded(View itemView, int itemType, String uid, Bitmap bmp) {
	}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	private class MyInstitutionAdapter extends BaseAdapter {
		private Context mContext;

		public MyInstitutionAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mItems != null && pos >= 0 && pos < mItems.size() ? mItems
					.get(pos) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row is built with TYPE_TITLE (0), so the type stays within the single view type
		 * declared below.
		 */
		@Override
		public int getItemViewType(int position) {
			BaseItem item = (BaseItem) getItem(position);
			return item.type;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			Bitmap b = null;
			BaseItem item = (BaseItem) getItem(position);
			if (item != null) {
				// A new row is inflated only for TYPE_TITLE; a recycled convertView is reused as
				// it is.
				if (convertView == null) {
					if (item.type == TYPE_TITLE) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.item_recommend_list, parent, false);
					}
				} else {
					view = convertView;
				}

				if (item.type == TYPE_TITLE) {
					DoctorDetailItem mPItem = (DoctorDetailItem) item;
					((RecommendListItemView) view).setInfo(mPItem);
					List<FileItem> items = mPItem.getAllFileItems();
					if (items != null && !items.isEmpty()) {
						FileItem fItem = items.get(0);
						if (fItem != null) {
							// While scrolling, only a bitmap already held in the item's cached
							// file is used, scaled to its display size, so scrolling starts no
							// loads; when the list is idle, loadImage is called.
							if (mIsScrolling) {
								if (!TextUtils.isEmpty(fItem.cachedFile)) {
									b = PTEngine.singleton().getImageLoader()
											.getCacheBitmap(fItem.cachedFile,
													fItem.displayWidth,
													fItem.displayHeight, 0,
													fItem.scaleType);
								}
							} else {
								b = loadImage(fItem);
							}
							// loadState 2 records that a bitmap was obtained; setThumb below runs
							// whether or not b is null.
							if (b != null) {
								fItem.loadState = 2;
							}
						}
					}
					((RecommendListItemView) view).setThumb(b);

				}
			}
			return view;
		}

	}
}
