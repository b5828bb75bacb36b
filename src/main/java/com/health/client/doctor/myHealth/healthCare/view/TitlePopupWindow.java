/*
 * Popup that lists the health-care menu names from HealthCareMgr. The constructor inflates the
 * layout, sizes the window to full height and content width, and calls updateList. updateList
 * re-reads the menu list into the shared list field, then creates the adapter on first use or
 * tells the existing one to refresh. The inner Adapter reads that same field, so its row count and
 * names follow the latest updateList call.
 */
package com.health.client.doctor.myHealth.healthCare.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.HealthCareMgr;
import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.core.domain.common.BaseMenu;

import java.util.List;

public class TitlePopupWindow extends PopupWindow {

	private Context mContext;
	private View mView;
	private ListView mListView;
	private List<BaseItem> mItems;
	private Adapter mAdapter;
	private ImageView mIvSelected;
	private TextView mTvTitle;
	private RelativeLayout mRlTitle;
	private List<BaseMenu> list;

	@SuppressWarnings("deprecation")
	public TitlePopupWindow(Context context) {
		mContext = context;

		mView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_item, null);
		setContentView(mView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key input, such as the back key, while it is shown.
		setFocusable(true);
		setAnimationStyle(R.anim.in_from_down);
		ColorDrawable cd = new ColorDrawable(0xb0000000);// 取背景色
		// Semi-transparent black backdrop behind the list: alpha 0xb0 of 0xff, about 69% opaque.
		setBackgroundDrawable(cd);
		mListView = (ListView) mView.findViewById(R.id.list);
		updateList();
	}
	
	public void updateList(){
		HealthCareMgr healthCareMgr = BaseEngine.singleton().getHealthCareMgr();
		list = healthCareMgr.getMenuList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
			}
		}
		
		// The adapter is created once and attached to the ListView; later calls only notify it,
		// since the list field it reads has already been replaced.
		if (mAdapter == null) {
			mAdapter = new Adapter(mContext);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected class Adapter extends BaseAdapter {

		private Context mContext;

		public Adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null menu list shows an empty popup instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A new row is inflated only when there is no recycled view; for a recycled row, the
			// title view is looked up again before the row is filled.
			if (convertView == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.health_care_title_item, parent, false);
				mIvSelected = (ImageView) v.findViewById(R.id.iv_selected);
				mTvTitle = (TextView) v.findViewById(R.id.tv_title);
				mRlTitle = (RelativeLayout) v.findViewById(R.id.rl_title);
			}else{
				v = convertView;
				mTvTitle = (TextView) v.findViewById(R.id.tv_title);
			}
			BaseMenu baseMenu = list.get(position);
			mTvTitle.setText(baseMenu.getName());
			return v;
		}
	}

}
