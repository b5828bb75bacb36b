/*
 * Lists the locally stored patients that have an IM user id, sorted by pinyin, under first-letter
 * headers, and opens a share dialog when a row is tapped. onCreate runs initView to wire the title
 * bar, list clicks and side bar, then runs updateList. updateList calls getData to fill mInfoList,
 * wraps each entry in a PatientListItem into mItems, and attaches or refreshes the adapter. The
 * adapter takes row items from mItems but reads names for headers from mInfoList, so both lists
 * must stay index-aligned.
 */
package com.health.client.doctor.activity;

import android.content.Context;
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
import android.widget.TextView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.utils.PinyinComparator4;
import com.health.client.doctor.view.PatientListItemView;
import com.health.client.doctor.view.ShareDialog;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.OrganizationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendListActivity extends BaseListActivity {
	/**
	 * Patients kept by getData, in pinyin order; index i here matches row i in mItems, and both
	 * the side bar and the header logic depend on that.
	 */
	List<UserInfo> mInfoList = new ArrayList<UserInfo>();
	private List<UserInfo> mPatientInfoList;
	private PatientListItem mPatientItem;
	private SideBar sideBar;
	/**
	 * The only item type built here; getViewTypeCount returns 1, so this value must remain 0 to
	 * stay in the adapter's valid type range.
	 */
	public static final int TYPE_TITLE = 0;
	private MyInstitutionAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		initView();
		updateList();
	}
	
	/**
	 * Each PatientListItem is built with the patient, the type and its index i, so row i wraps
	 * mInfoList entry i.
	 */
	private void updateList() {
		List<BaseItem> items = new ArrayList<BaseItem>();
		getData();
		for(int i=0;i<mInfoList.size();i++){
			mPatientItem = new PatientListItem(mInfoList.get(i),TYPE_TITLE, i);
			items.add(mPatientItem);
		}

		// Assigned before the adapter is created or notified, so getCount and getItem already see
		// the new rows.
		mItems = items;

		if(mAdapter == null){
			mAdapter = new MyInstitutionAdapter(this);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}

		// The empty view shows when no stored patient has an IM user id.
		if((mItems != null) && (mItems.size() > 0)){
			setEmptyVisible(false, false);
		}else{
			setEmptyVisible(true, false);
		}
	}
	
	/**
	 * Appends to mInfoList rather than replacing it; patients with a null IM user id are skipped,
	 * so 5 stored patients with 2 null ids give 3 rows.
	 */
	private void getData() {
		mPatientInfoList = PatientDao.getInstance().queryList();
		for(int j=0;j<mPatientInfoList.size();j++){
			String mImUserId = mPatientInfoList.get(j).getImUserId();
			if (mImUserId != null) {
				mInfoList.add(mPatientInfoList.get(j));
				// Sorting after each add leaves the list fully ordered by PinyinComparator4 once
				// the loop ends.
				Collections.sort(mInfoList, new PinyinComparator4());
			}
		}

	}


	private void initView(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(getString(R.string.str_title_share));
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {

			@Override
			public void onBack(View v) {
				finish();
			}
		});
		
		OrganizationInfo mInfo = (OrganizationInfo) getIntent().getSerializableExtra("institution_info");
		Log.d("InstitutionDetail", "mInfo:"+mInfo);

		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Any row tap opens a ShareDialog with the shareDialog style; only the activity is
				// passed to the dialog.
				PatientListItem mItem = (PatientListItem) mAdapter.getItem(position);
				mItem.mPatientInfo.getName();
				
				ShareDialog dialog = new ShareDialog(RecommendListActivity.this, R.style.shareDialog);
				dialog.show();

			}
		});

		sideBar = (SideBar) findViewById(R.id.side_bar);
		//设置右侧触摸监听
		sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {

			@Override
			public void onSelectStr(int index, String selectStr) {
				// Scans rows in order and scrolls to the first one whose name starts with the
				// chosen letter; if no row matches, the list does not move.
				for (int i = 0; i < mInfoList.size(); i++) {
					String mName = mInfoList.get(i).getName();
					// A blank name falls back to the phone number, the same rule getView and
					// getPositionForSection use, so the jump lands on the row that shows that
					// header.
					if ("".equals(mName) || mName == null) {
						mName = mInfoList.get(i).getPhone();
					}

					String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);
					// Letters are compared case-insensitively, so choosing "L" matches a row whose
					// pinyin initial is "l".
					if (selectStr.equalsIgnoreCase(mFirstLetter.toUpperCase())) {
						mListView.setSelection(i); // 选择到首字母出现的位置
						return;
					}
				}
			}
		});
	}
	
	@Override
	protected int getMoreType() {
		return 0;
	}

	/**
	 * These callbacks stay empty because getView sets each row's thumbnail itself.
	 */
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

	/**
	 * Holds only the letter header; the rest of the row is filled through
	 * PatientListItemView.setInfo.
	 */
	class ViewHolder {
		TextView catalog;
	}

	private class MyInstitutionAdapter extends BaseAdapter {
		private Context mContext;

		public MyInstitutionAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return (mItems == null) ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// A position out of range gives null, and getView then returns a null view for it.
			if((mItems != null) && (pos >= 0) && (pos < mItems.size())){
				return mItems.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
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
			ViewHolder holder = null;
			final BaseItem item = (BaseItem)getItem(position);
			if(item != null){
				// A new row is inflated only when there is no recycled view; its root is later
				// cast to PatientListItemView, so item_patient_list2 must have that class as its
				// root.
				if(convertView == null){
					holder = new ViewHolder();
					switch (item.type) {
						case TYPE_TITLE:{
							view = LayoutInflater.from(mContext).inflate(
									R.layout.item_patient_list2, parent, false);
							holder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
							// Keeping the holder in the tag lets recycled rows reach the header
							// without another findViewById.
							view.setTag(holder);
						}break;
					}
				}else{
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				if(item.type == TYPE_TITLE){
					PatientListItem mPatientItem = (PatientListItem)item;
					((PatientListItemView)view).setInfo(mPatientItem);

					Bitmap b = null;			
					List<FileItem> fileItems = mPatientItem.getAllFileItems();
					if((fileItems != null) && (!fileItems.isEmpty())){
						FileItem fileItem = fileItems.get(0);
						if(fileItem != null){
							// While the list scrolls, the row reads only an already-cached bitmap;
							// when the list is idle, it calls loadImage. A null bitmap still goes
							// to setThumb.
							if(mIsScrolling){
								if (!TextUtils.isEmpty(fileItem.cachedFile)) {
									b = PTEngine.singleton().getImageLoader().getCacheBitmap(
											fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight, 0, fileItem.scaleType);
								}
							}else{
								b = loadImage(fileItem);
							}
							
							if(b != null){
								fileItem.loadState = 2;
							}
						}
					}
					((PatientListItemView)view).setThumb(b);
				}

				// The header letter comes from the name, or the phone if the name is blank,
				// converted to an upper-case pinyin initial.
				String catalog = mInfoList.get(position).getName();
				if (catalog == null || "".equals(catalog)) {
					catalog = mInfoList.get(position).getPhone();
				}					
				String mFirstLetter = Cn2Spell.getPinYinFirstLetter(catalog).toUpperCase();

				// The header shows only on the first row with each letter: for "Li", "Liu" and
				// "Ma", "L" shows at 0, is hidden at 1, and "M" shows at 2.
				if (position == getPositionForSection(mFirstLetter)) {
					holder.catalog.setVisibility(View.VISIBLE);
					holder.catalog.setText(mFirstLetter);
				} else {
					holder.catalog.setVisibility(View.GONE);
				}
			}
			return view;

		}

		/**
		 * Returns the first index whose initial matches, or -1 if none does. The scan is linear,
		 * so each getView call costs O(n).
		 */
		public int getPositionForSection(String catalog) {
			for (int i = 0; i < getCount(); i++) {
				String mStr = mInfoList.get(i).getName();
				if (mStr == null || "".equals(mStr)) {
					mStr = mInfoList.get(i).getPhone();
				}

				String mLetter = Cn2Spell.getPinYinFirstLetter(mStr).toUpperCase();
				if (catalog.equalsIgnoreCase(mLetter)) {
					return i;
				}
			}
			return -1;
		}

	}


}
