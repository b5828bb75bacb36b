/*
 * Shows the health news menus as pages in a ViewPager, one NewsFragment per menu name in
 * mMenuList. initData fills mMenuList from the manager's cached menus and requests a fresh menu
 * list. The "/news/menu/show" receiver then replaces the names and notifies the pager adapter.
 * TabPageIndicatorAdapter reads mMenuList for the page count, titles and fragment arguments, so
 * that list is the single source of the pages.
 */
package com.health.client.doctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.news.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoActivity2 extends BaseListActivity {
	
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;

	private HealthNewsMgr mHealthNewsMgr;

	public final static int TYPE_NEWS= 0;
	public final static int TYPE_H_TITLE = 1;
	public final static int TYPE_N_TITLE = 2;
	public final static int TYPE_MORE = 3;
	private List<BaseMenu> mList;
	List<String> mMenuList = new ArrayList<>();

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public final static String[] TITLE = { "医保政策", "体检常识", "财经", "数码", "情感", "科技" };


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_health_info2);
		initData();
		initView();
	}

	/**
	 * Copies the names of any cached menus into mMenuList and sets state 0; with no cache it sets
	 * state 1 and asks for the menu list.
	 */
	private void initData() {
		mHealthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
		List<BaseMenu> healthMenuList = mHealthNewsMgr.getHealthMenuList();
		if (healthMenuList != null && !healthMenuList.isEmpty()) {
			for(int i = 0; i <healthMenuList.size();i++){
				mMenuList.add(healthMenuList.get(i).getName());
			}
			setState(0, false, false);
		}else{
			setState(1, false, true);
			mHealthNewsMgr.getNewsMenuList();
		}
		// This request is made whether or not a cache existed, so the receiver always gets a
		// chance to refresh the pages.
		mHealthNewsMgr.getNewsMenuList();
	}


	private void initView() {

			TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
			titleBar.setTitle(R.string.health_info);
			titleBar.setLeftTool(1);
			titleBar.setOnBackListener(new TitleBar.OnBackListener() {
				@Override
				public void onBack(View v) {
					finish();
				}
			});
			mViewPager = (ViewPager) findViewById(R.id.id_viewPager);


			// The adapter takes its page count from mMenuList, so it starts with the cached names,
			// or with none.
			mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();
		
		registerMsgReceiver("/news/menu/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				if(isMsgOK(msg)) {
					@SuppressWarnings("unchecked")
					ListRes<BaseMenu> mRes = (ListRes<BaseMenu>)msg.obj;
					List<BaseMenu> menuList = mRes.getList();
					// The list is cleared before it is refilled so it mirrors the latest reply,
					// and notifyDataSetChanged makes the pager read the new count.
					mMenuList.clear();
					for(int i = 0; i < menuList.size(); i++){
						mMenuList.add(menuList.get(i).getName());
					}
					setState(0, false, false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		registerMsgReceiver("/news/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				if (isMsgOK(msg)){
					@SuppressWarnings("unchecked")
					ListRes<NewsInfo> mRes = (ListRes<NewsInfo>)msg.obj;
					// The news payload is only logged here.
					List<NewsInfo> mNewsInfoList = mRes.getList();
					Log.d("HealthInfoActivity", "mNewsInfoList:"+mNewsInfoList);

				}
			}
		});
		
	}

	/**
	 * Inflates fragment_news and reads its menu name from the "arg" argument. It relies on being
	 * created through TabPageIndicatorAdapter.getItem, which sets those arguments.
	 */
	public static class NewsFragment extends Fragment{

		String text;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_news, container, false);
			ListView listView = (ListView) view.findViewById (R.id.fragment_listView);

			getArguments().getString("arg");

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}

	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	protected void onImageLoaded(View view, int itemType, String key, int index,
			android.graphics.Bitmap bitmap) {
		
	}

	@Override
	protected void onAvatarLoaded(View view, int itemType, String key,
			android.graphics.Bitmap bmp) {
		
	}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter{
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// A new fragment is built for each position, carrying that position's menu name under
			// "arg".
			Fragment fragment = new NewsFragment();
			Bundle args = new Bundle();
			args.putString("arg", mMenuList.get(i));
			fragment.setArguments(args);
			return fragment ;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps the position into the list's range; for example, position 7 with 6
			// names gives name 1.
			return mMenuList.get(position % mMenuList.size());
		}

		@Override
		public int getCount() {
			return mMenuList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// A page belongs to a fragment when it is that fragment's root view.
			return ((Fragment) o).getView() == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

}
