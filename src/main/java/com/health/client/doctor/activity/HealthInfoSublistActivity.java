/*
 * Lists the child entries of one health menu entry, passed in through the "sub_list" intent extra,
 * under the title from "mChild_title". initView reads the extras, sets up the title bar and click
 * handling, then calls updateList once to build the rows; the screen registers no message
 * receivers of its own. Tapping a row opens the article screen with web_type 0 and the tapped
 * child's id. Rows are drawn by an inner adapter that reads the inherited mItems list.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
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
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.HealthMenuItem;
import com.health.client.doctor.view.HealthMenuItemView;
import com.health.core.domain.common.BaseMenu;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoSublistActivity extends BaseListActivity {
	private Adapter mAdapter;
	
	private String mMenuId;
	
	/**
	 * Child entries from the intent; row position i maps to mSublist.get(i).
	 */
	private List<BaseMenu> mSublist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_info_sublist);
		
		initView();
	}
	
	private void initView() {
		Intent mIntent = this.getIntent();
		String mChildTitle = mIntent.getStringExtra("mChild_title");
		mMenuId = mIntent.getStringExtra("mChild_menuId");
		// Unchecked cast: the sender puts a List<BaseMenu> into this extra as a Serializable.
		mSublist = (List<BaseMenu>) mIntent.getSerializableExtra("sub_list");
		
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(mChildTitle);
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			
			@Override
			public void onBack(View v) {
				HealthInfoSublistActivity.this.finish();
			}
		});
		
		mListView = (ListView)findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				HealthMenuItem mItem = (HealthMenuItem) mAdapter.getItem(position);
				
				Intent intent = new Intent(HealthInfoSublistActivity.this, HealthInfoActivity.class);
				// Child entries use web_type 0, whereas leaf entries opened from the top-level
				// list use 1.
				intent.putExtra("web_type", 0);
				intent.putExtra("mChild_menuId", mSublist.get(position).getId());
				intent.putExtra("mChild_title", mItem.title);
				startActivity(intent);
				
			}
		});
        
        // Must run after mListView is assigned, because updateList attaches the adapter to it.
        updateList();
	}
	
	
	/**
	 * Builds one TYPE_MENU item per child in order. The adapter is created on the first call and
	 * only notified after that, and the empty view shows when the child list yields no rows.
	 */
	private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        for(int i=0; i<mSublist.size(); i++){
        	BaseMenu baseMenu = mSublist.get(i);
        	items.add(new HealthMenuItem(baseMenu.getName(), TYPE_MENU));
        }
        mItems = items;
		
        if(mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		if(mItems != null && mItems.size() > 0) {
			setEmptyVisible(false, false);
		} else {
			setEmptyVisible(true, false);
		}
		
	}
	
	
	@Override
	public void onRegisterMsgReceiver(){
		super.onRegisterMsgReceiver();
	}

	/**
	 * Same row building as the top-level list's adapter, but without selection highlighting.
	 */
	private class Adapter extends BaseAdapter {

		private Context mContext;
		
		public Adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// Null for a missing list or an out-of-range position; getView then returns no view.
			return (mItems == null || pos<0 || pos >= mItems.size()) ? null : mItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public int getItemViewType(int position) {
			BaseItem item = (BaseItem) this.getItem(position);
			return item.type;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Inflates a menu row or a "more" row with a progress-bar holder when there is no view to
		 * reuse. Menu rows are cast to HealthMenuItemView before being filled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			BaseItem item = (BaseItem) this.getItem(position);
			if(item != null) {
				if(convertView == null) {
					if(item.type == TYPE_MENU) {
						view = LayoutInflater.from(mContext).inflate(R.layout.health_menu_item, parent, false);
					} else {
						view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
						Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
						moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
						view.setTag(moreHolder);
					}
				} else {
					view = convertView;
				}
				
				if(item.type == TYPE_MENU) {
					HealthMenuItem menuItem = (HealthMenuItem) item;
					((HealthMenuItemView)view).setInfo(menuItem);
				} else {
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
					if(holder != null) {
						// The progress bar shows only while the inherited mIsGetMore flag is set.
						if(mIsGetMore) {
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}
			}
			return view;
		}
	}
	
	/**
	 * Row type for child entries; 0 fits within the single view type reported by getViewTypeCount.
	 */
	public static final int TYPE_MENU = 0;

	/**
	 * No local cache directory, more-type 0, and image and avatar loads are ignored.
	 */
	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bitmap) {
		
	}
}
