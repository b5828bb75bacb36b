/*
 * Shows the top-level health news menu as a list. onCreate asks the engine's news manager for the
 * menu. When a successful "/news/menu/show" message arrives, updateList rebuilds the rows from the
 * manager's menu list, and the message's own list is kept for handling clicks. Tapping a row opens
 * the sublist screen with the entry's children if it has any, and otherwise opens the article
 * screen with the entry's id. Rows are drawn by an inner adapter that reads the inherited mItems
 * list, so mItems must be replaced before the adapter is notified.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.HealthMenuItem;
import com.health.client.doctor.view.HealthMenuItemView;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthInfoListActivity extends BaseListActivity{
	private Adapter mAdapter;
	/**
	 * Menu entries from the news manager; they label the rows and supply the id when a tapped
	 * entry has no children.
	 */
	private List<BaseMenu> mHealthMenuList;
	/**
	 * Menu list carried by the last successful menu message, indexed by row position to find a
	 * tapped entry's children.
	 */
	private List<BaseMenu> mMenuList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_info3);
		// Only starts the request; rows appear later, when the menu message is handled by the
		// receiver registered in onRegisterMsgReceiver.
		getData();
		initView();
	}

	private void getData() {
        PTEngine.singleton().getHealthNewsMgr().getNewsMenuList();
        
	}


	/**
	 * Builds one HealthMenuItem per menu entry, in order, so row i matches entry i; three entries
	 * give rows 0 to 2, all of TYPE_MENU. The adapter is created and attached on the first call
	 * and only notified on later calls, and the empty view shows when no rows result.
	 */
	private void updateList() {
		HealthNewsMgr healthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
        mHealthMenuList = healthNewsMgr.getHealthMenuList();
        List<BaseItem> items = new ArrayList<BaseItem>();
        for(int i=0; i<mHealthMenuList.size(); i++){
        	BaseMenu baseMenu = mHealthMenuList.get(i);
        	items.add(new HealthMenuItem(baseMenu.getName(), TYPE_MENU));
        }
        // mItems is the inherited list the adapter reads, so it is swapped in before notifying.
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
	
	private void initView(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.health_info);
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			
			@Override
			public void onBack(View v) {
				HealthInfoListActivity.this.finish();
			}
		});
		
		mListView = (ListView)findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The same position indexes the adapter items, mMenuList and mHealthMenuList,
				// which relies on all three lists being in the same order.
				HealthMenuItem mItem = (HealthMenuItem) mAdapter.getItem(position);
				
				List<BaseMenu> sublist = mMenuList.get(position).getSublist();
				
				Intent intent;
				
				// Entries with children pass their child list as a Serializable extra to the
				// sublist screen; leaf entries go to the article screen with web_type 1 and their
				// id. Both get the row title.
				if(sublist != null && sublist.size() > 0) {
					intent = new Intent(HealthInfoListActivity.this, HealthInfoSublistActivity.class);
					intent.putExtra("sub_list", (Serializable)sublist);
				}else{
					intent = new Intent(HealthInfoListActivity.this, HealthInfoActivity.class);
					intent.putExtra("web_type", 1);
					intent.putExtra("mChild_menuId", mHealthMenuList.get(position).getId());
				}
				intent.putExtra("mChild_title", mItem.title);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onRegisterMsgReceiver(){
		super.onRegisterMsgReceiver();
	
		// On success the rows are rebuilt first, then mMenuList takes the list carried by the
		// message; failed messages leave both untouched.
		registerMsgReceiver("/news/menu/show", new BaseMsgLooper.OnMsgListener() {

			@Override
			public void onMsg(Message msg) {
				if(BaseActivity.isMsgOK(msg)) {
					updateList();
					ListRes<BaseMenu> mRes = (ListRes<BaseMenu>)msg.obj;
					mMenuList = mRes.getList();
				}
			}
			
		});
		
	}
	
	/**
	 * Reads the outer activity's mItems directly, so it always reflects the list updateList last
	 * assigned.
	 */
	private class Adapter extends BaseAdapter {

		private Context mContext;
		
		/**
		 * Index of the row drawn gray; -1 matches no position, so every row stays white until
		 * changeSelected picks one.
		 */
		int mSelect = -1;
		
		public Adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// Missing lists or out-of-range positions give null, which getView treats as no row.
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
		 * Reuses convertView when one is given; otherwise inflates the menu row layout for
		 * TYPE_MENU items, or the "more" layout with a holder for its progress bar. Menu rows are
		 * cast to HealthMenuItemView, so that layout's root must be that view type.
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
				
				if(mSelect == position){
					view.setBackgroundColor(Color.GRAY);
				}else{
					view.setBackgroundColor(Color.WHITE);
				}
			}
			return view;
		}
		
		public void changeSelected(int position){ //刷新方法
            // Choosing the row that is already selected does nothing, which avoids a redraw.
            if(position != mSelect){
            	mSelect = position;
                notifyDataSetChanged();
            }
        }
	}
	
	/**
	 * Row type for menu entries. getItemViewType returns it, and 0 fits within the single view
	 * type reported by getViewTypeCount.
	 */
	public static final int TYPE_MENU = 0;

	/**
	 * This screen uses no local cache directory, reports more-type 0, and ignores image and avatar
	 * loads.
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
