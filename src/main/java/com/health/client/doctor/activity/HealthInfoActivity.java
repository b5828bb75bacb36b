/*
 * Shows the health news articles for one menu, whose title and id arrive as the intent extras
 * "mChild_title" and "mChild_menuId". initView reads those extras and wires the title bar and row
 * clicks. If HealthNewsMgr already holds news, it shows that list at once, and it always requests
 * a fresh list when a menu id is present. The "/news/menu/show" and "/news/show" receivers rebuild
 * the rows through updateList after a successful reply. updateList turns each NewsInfo into a
 * HealthNewsItem in the inherited mItems, and the inner Adapter picks a layout from each item's
 * type.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.HealthNewsHTimeItem;
import com.health.client.doctor.view.HealthNewsHTimeItemView;
import com.health.client.doctor.view.HealthNewsItemView;
import com.health.client.doctor.view.HealthNewsNTimeItem;
import com.health.client.doctor.view.HealthNewsNTimeItemView;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.news.NewsInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HealthInfoActivity extends BaseListActivity {
	/**
	 * Created on the first updateList call and attached to mListView; later calls only notify it.
	 */
	private Adapter mAdapter;
	private String mChildTitle;
	private String mMenuId;
	/**
	 * These row types are also the values getItemViewType returns, so they must stay within 0..5
	 * to match getViewTypeCount's 6.
	 */
	public final static int TYPE_NEWS= 0;
	public final static int TYPE_H_TITLE = 1;
	public final static int TYPE_N_TITLE = 2;
	public final static int TYPE_MORE = 3;
	public final static int TYPE_NO_DATA = 4;
	public final static int TYPE_DIV = 5;

	String url = "http://files.example/health/guide.pdf";
	private List<BaseMenu> mList;
	List<String> mMenuList = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_health_info);
		initView();
	}
	
	private void initData() {		
		PTEngine.singleton().getHealthNewsMgr().getNewsMenuList();
		if( !TextUtils.isEmpty(mMenuId)) {
			PTEngine.singleton().getHealthNewsMgr().getNewsList(mMenuId);
		}
	}
	
		/**
		 * Builds rows from the manager's cached news, not from a message payload. Each NewsInfo
		 * becomes a TYPE_NEWS item carrying its index, so 3 articles give items at indexes 0, 1
		 * and 2. A null or empty cache gives a single TYPE_NO_DATA item with null info.
		 */
		private void updateList() {
			HealthNewsMgr healthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
		
			List<NewsInfo> list = healthNewsMgr.getHealthNews();
			
			List<BaseItem> items = new ArrayList<BaseItem>();
			NewsInfo info = null;
			if(list != null && list.size() > 0) {
				for(int i = 0; i < list.size(); i++) {
					info = list.get(i);
					items.add(new HealthNewsItem(info, TYPE_NEWS, i));
				}
			}else {
				items.add(new HealthNewsItem(info, TYPE_NO_DATA, 0));
			}
			
			
			
			// mItems is replaced as a whole, and the adapter reads it directly, so
			// notifyDataSetChanged is enough to show the new rows.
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
	


	
	private void initView() {
		Intent mIntent = getIntent();
		mChildTitle = mIntent.getStringExtra("mChild_title");
		mMenuId = mIntent.getStringExtra("mChild_menuId");
		
		mProgress = findViewById(R.id.progress);
		mEmpty = findViewById(R.id.empty);
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
			titleBar.setTitle(mChildTitle);
			titleBar.setLeftTool(1);
			titleBar.setOnBackListener(new TitleBar.OnBackListener() {
				@Override
				public void onBack(View v) {
					finish();
				}
			});



		mListView = (ListView)findViewById(R.id.list);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is cast to HealthNewsItem, and only TYPE_NEWS rows open an
				// article.
				HealthNewsItem mItem = (HealthNewsItem)mAdapter.getItem(position);
				if(mItem.type != TYPE_NEWS) {
					return;
				}

				// The list position is passed as the cache index, which matches because updateList
				// adds the news items in cache order with no header rows before them.
				PTEngine.singleton().getHealthNewsMgr().getHealthNewsCacheByPos(position);
				Intent intent = new Intent(HealthInfoActivity.this, WebActivity.class);
				// WebActivity receives the article url, the row position, and a web_type of 1.
				intent.putExtra("web_url", mItem.articleUrl);
				intent.putExtra("news_position", position);
				intent.putExtra("web_type", 1);
				startActivity(intent);
			}
		});
		
		
		HealthNewsMgr mHealthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
		List<NewsInfo> list = mHealthNewsMgr.getHealthNews();

		
		// Cached news is rendered right away with state 0; otherwise state 1 is set until a
		// "/news/show" reply arrives.
		if(list != null && !list.isEmpty()) {
			updateList();
			setState(0, false, false);
		} else {
			setState(1, false, true);
		}
		// The request is sent even when a cached list was shown, so the receiver refreshes what is
		// on screen.
		if( !TextUtils.isEmpty(mMenuId)) {
			mHealthNewsMgr.getNewsList(mMenuId);
		}

		
	}
	
	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();
		
		// On a successful menu reply the rows are rebuilt and every menu name is logged and
		// appended to mMenuList. The list is not cleared first, so it grows with each reply.
		registerMsgReceiver("/news/menu/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				if(isMsgOK(msg)) {
					updateList();
					@SuppressWarnings("unchecked")
					ListRes<BaseMenu> mRes = (ListRes<BaseMenu>)msg.obj;
					mList = mRes.getList();
					for(int i =0; i < mList.size(); i++ ){
						String mName = mList.get(i).getName();
						Log.d("HealthInfoActivity",mName);
						mMenuList.add(mName);
					}
				}
			}
		});
		// The news payload is only logged, and the rows come from the manager's cache through
		// updateList.
		registerMsgReceiver("/news/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				if (isMsgOK(msg)){
					updateList();
					setState(0, false, false);
					ListRes<NewsInfo> mRes = (ListRes<NewsInfo>)msg.obj;
					List<NewsInfo> mNewsInfoList = mRes.getList();
					Log.d("HealthInfoActivity", "mNewsInfoList:"+mNewsInfoList);


				}
			}
		});
		
	}

	@Override
	protected int getMoreType() {
		return 1;
	}
	
	@Override
	protected void onImageLoaded(View view, int itemType, String key, int index,
			Bitmap bitmap) {
		
		// Only news rows whose view is a HealthNewsItemView take the loaded thumbnail; other
		// callbacks are ignored.
		if(view != null) {
			if(itemType == TYPE_NEWS && (view instanceof HealthNewsItemView)) {
				((HealthNewsItemView)view).setThumb(bitmap);
			} 
		}
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String key,
			Bitmap bmp) {}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	/**
	 * Reads the outer mItems, so it needs no data of its own; mSelect marks one highlighted row.
	 */
	private class Adapter extends BaseAdapter {
		private Context mContext;
		/**
		 * -1 means no row is selected, since list positions start at 0.
		 */
		int mSelect = -1;
		
		public Adapter(Context context) {
			mContext= context;
		}
		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns null for a null list or an out-of-range position instead of throwing.
			return ((mItems != null) && (pos >= 0) && (pos < mItems.size())) ? mItems.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Returns the item's own type, so each layout is recycled only into rows of the same
			// type.
			BaseItem item = (BaseItem)getItem(position);
			return item.type;
		}
		
		@Override
		public int getViewTypeCount() {
			
			return 6;
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			BaseItem item = (BaseItem)getItem(position);
			if(item != null) {
				// A layout is inflated only when no recycled view exists. A recycled view already
				// has the right layout because getItemViewType keeps the types apart.
				if(convertView == null) {
					if(item.type == TYPE_NEWS){
						
						view = LayoutInflater.from(mContext).inflate(R.layout.health_news_list_item, parent, false);
					}else if (item.type == TYPE_H_TITLE){
						view = LayoutInflater.from(mContext).inflate(R.layout.health_news_h_time_list_item, parent, false);
					}else if (item.type == TYPE_N_TITLE){
						view = LayoutInflater.from(mContext).inflate(R.layout.health_news_n_time_list_item, parent, false);
					}else if (item.type == TYPE_NO_DATA){
						view = LayoutInflater.from(mContext).inflate(R.layout.health_news_list_item_no_data, parent, false);
					}else if (item.type != TYPE_DIV){
						view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
						Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
						moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
						view.setTag(moreHolder);
					}
				} else {
					view = convertView;
				}
				
				
				if(item.type == TYPE_NEWS) {
					HealthNewsItem newsItem = (HealthNewsItem)item;
					// Binding failures, such as a layout that is not the expected view class, are
					// printed, and the row keeps whatever it showed before.
					try {
							((HealthNewsItemView)view).setInfo(newsItem);
						Bitmap b =null;
						// Only the first file item is used as the thumbnail.
						List<FileItem> fileItems = newsItem.getAllFileItems();
	
	       				if(fileItems != null && !fileItems.isEmpty()) {
	       					FileItem fileItem = fileItems.get(0);

	       					if(fileItem != null) {
	       						// While the list scrolls, only the locally cached file is decoded;
	       						// when idle, loadImage may fetch it, and its result arrives later
	       						// through onImageLoaded.
	       						if(mIsScrolling) {
	       							if(!TextUtils.isEmpty(fileItem.cachedFile)) {
	       								//从缓存文件中加载
	       								b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight, 0.f, fileItem.scaleType);
	       							}
	       						} else {
	       							b = loadImage(fileItem);
	       						}

								if(b != null) {
									// loadState is set to 2 only when a bitmap was actually
									// obtained.
									fileItem.loadState = 2;	
								}
	       					}
	       				}
						
						((HealthNewsItemView)view).setThumb(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.type == TYPE_H_TITLE){
					try {
						((HealthNewsHTimeItemView)view).setInfo((HealthNewsHTimeItem)item);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.type == TYPE_N_TITLE){
					try {
						((HealthNewsNTimeItemView)view).setInfo((HealthNewsNTimeItem)item);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.type != TYPE_NO_DATA && item.type != TYPE_DIV) {
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder)view.getTag();
					if(holder != null) {
						// The progress bar follows the inherited mIsGetMore flag on every bind.
						if(mIsGetMore) {
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}
				
				// 选中的行显示灰色背景
				if(mSelect == position){
					view.setBackgroundColor(Color.GRAY);
				}else{
					view.setBackgroundColor(Color.WHITE);
				}

			}
			return view;
		}

		/**
		 * 标记选中的行并刷新列表
		 * @param position
		 */
		public void changeSelected(int position) {
			// Refreshes the list only when the selection actually changes.
			if(position != mSelect){
				mSelect = position;
				notifyDataSetChanged();
			}
		}
		
	}
}
