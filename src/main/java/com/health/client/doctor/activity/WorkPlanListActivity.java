/*
 * Shows the work plan list. On create it binds views, shows any work plan data the workshop
 * manager already holds, then asks the manager to fetch the list again and shows a wait dialog.
 * The reply arrives as a "/workplan/show" message, and its receiver either rebuilds the list or
 * shows a tip from the error code. updateList wraps each WorkPlanInfo in a WorkPlanListItem inside
 * the shared mItems, which the inner adapter reads directly. Rows get a date header only when
 * their created day differs from the row above. Tapping a row or the add icon opens
 * NoteEditActivity.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.WorkPlanListItem;
import com.health.client.doctor.bean.WorkPlanListItemView;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.WorkShopMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.DateUtil;
import com.health.client.doctor.utils.LogUtil;
import com.health.doctor.domain.workshop.WorkPlanInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康工吧_工作计划列表
 *
 */
public class WorkPlanListActivity extends BaseListActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {

	private static final String TAG = "WorkPlanListActivity";
	public static final int TYPE_DATA = 0;
	@BindView(R.id.list)
	ListView mListView;
	@BindView(R.id.iv_add)
	ImageView mIvAdd;
	@BindView(R.id.tv_empty)
	TextView mTvEmpty;
	@BindView(R.id.progress_bar)
	ProgressBar mProgressBar;
	@BindView(R.id.progress_text)
	TextView mProgressText;

	MyWorkPlanAdapter mMyWorkPlanAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_plan);
		// Binding must come before initView, because initView sets a listener on mListView, which
		// is null until bound.
		ButterKnife.bind(this);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		WorkShopMgr mgr = PTEngine.singleton().getWorkShopMgr();
		List<WorkPlanInfo> remindList = mgr.getWorkPlanDataList();
		
		// 数据不为空则更新数据
		if (remindList != null &&!remindList.isEmpty()) {
			updateList();
			setState(0, false, false);
		} else {
			// 为空，显示空列表
			setState(1,false,true);
		}
		
		// The reply to this request is handled in the "/workplan/show" receiver, which also hides
		// this wait dialog.
		mgr.getWorkPlanList();
		showWaitDialog();
	}

	private void initView() {
		initTitleBar();
		mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
		mUpdateBar.setRefreshListener(this);
		
		mProgress = findViewById(R.id.progress);
		mEmpty = findViewById(R.id.empty);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for out-of-range positions, so those taps do nothing. The
				// cast holds because updateList stores only WorkPlanListItem objects.
				BaseItem item = (BaseItem) mMyWorkPlanAdapter.getItem(position);
				if (item != null) {
					WorkPlanListItem listItem = (WorkPlanListItem) item;
					WorkPlanInfo myPlanInfo = listItem.mInfo;
					Intent intent = new Intent(WorkPlanListActivity.this,
							NoteEditActivity.class);
					intent.putExtra("WorkPlanInfo", myPlanInfo);
					// A tapped row passes its plan with editflag true, while the add button sends
					// no extras at all.
					intent.putExtra("editflag", true);
					startActivity(intent);
				}
			}

		});

	}

	private void initTitleBar() {
		TitleBar titleBarView = (TitleBar) findViewById(R.id.title_bar);
		titleBarView.setTitle(R.string.str_work_plan);
		titleBarView.setLeftTool(1);
		titleBarView.setOnBackListener(new TitleBar.OnBackListener() {

			@Override
			public void onBack(View v) {
				WorkPlanListActivity.this.finish();
			}
		});

	}

	@OnClick({ R.id.iv_add })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add:
			// Opens NoteEditActivity with an empty intent, with no plan and no flag.
			Intent intent = new Intent(this, NoteEditActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	List<WorkPlanInfo> remindList = new ArrayList<WorkPlanInfo>();

	private void updateList() {
		WorkShopMgr mgr = PTEngine.singleton().getWorkShopMgr();
		// The manager's list is read again here instead of the field with the same name, and its
		// size is read directly, so the manager must return a non-null list.
		List<WorkPlanInfo> remindList = mgr.getWorkPlanDataList();
		List<BaseItem> temp = new ArrayList<BaseItem>();
		for (int i = 0; i < remindList.size(); i++) {
			temp.add(new WorkPlanListItem(remindList.get(i), TYPE_DATA));
		}
		// Swapping mItems and then notifying is enough for an existing adapter, because the
		// adapter reads mItems on every call.
		mItems = temp;
		// The adapter is created and attached on the first update only; later updates just notify
		// it.
		if (mMyWorkPlanAdapter == null) {
			mMyWorkPlanAdapter = new MyWorkPlanAdapter(this);
			mListView.setAdapter(mMyWorkPlanAdapter);
		} else {
			mMyWorkPlanAdapter.notifyDataSetChanged();
		}
		if (mItems != null && mItems.size() > 0) {
			setEmptyVisible(false, false);
		} else {
			setEmptyVisible(true, false);
		}
	}

	/**
	 * Position 0 always gets a header and negative positions never do. Any other row is compared
	 * with the previous one by formatted creation day, so a run of rows from the same day shows
	 * one header above its first row.
	 */
	private boolean needTitle(int position) {
		boolean needTitle = true;
		if (position == 0) {
			return true;
		} else if (position < 0) {
			return false;
		}
		WorkPlanListItem entity = (WorkPlanListItem) mMyWorkPlanAdapter
				.getItem(position);
		WorkPlanListItem entity2 = (WorkPlanListItem) mMyWorkPlanAdapter
				.getItem(position - 1);
		if (entity == null || entity2 == null) {
			needTitle = false;
		} else {
			String time = entity.mInfo.getCreatedTime();
			try {
				// If parsing fails, time keeps the raw string and is compared as it is.
				time = DateUtil.getStandardTime(
						DateUtil.stringToLong(time, "yyyy-MM-dd"), "yyyy年MM月dd日");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String time2 = entity2.mInfo.getCreatedTime();
			try {
				time2 = DateUtil.getStandardTime(
						DateUtil.stringToLong(time2, "yyyy-MM-dd"), "yyyy年MM月dd日");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (time.equals(time2)) {
				needTitle = false;
			}
		}
		return needTitle;
	}

	/**
	 * 注册消息接收者
	 */
	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();
		registerMsgReceiver("/workplan/show", new BaseMsgLooper.OnMsgListener() {

			@Override
			public void onMsg(Message msg) {
				// Loading state and the wait dialog are reset before success is checked, so a
				// failed fetch also leaves the loading state.
				setState(0, false, false);
				hideWaitDialog();
				String errCode = msg.getData().getString("error_code", null);
				if (BaseActivity.isMsgOK(msg)) {
					updateList();
				} else {
					Constant.showTipInfo(WorkPlanListActivity.this, errCode);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		// 更新提醒列表
		PTEngine.singleton().getWorkShopMgr().getWorkPlanList();
	}

	@Override
	public void onDoRefresh(RefreshableView view) {
		// 若列表是非加载状态，往下拉，则为刷新动作
		if (mState == 0) {
			long time = 0;
			if (mItems != null && !mItems.isEmpty()) {
				time = mItems.get(mItems.size() - 1).id;
			}
			PTEngine.singleton().getWorkShopMgr().getWorkPlanList();
			setState(2, true, false);
		}

	}

	@Override
	protected int getMoreType() {
		return TYPE_DATA;
	}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	@Override
	protected void onImageLoaded(View view, int type, String url2,
			int position2, Bitmap bmp) {

	}

	@Override
	protected void onAvatarLoaded(View v, int type, String imagePath,
			Bitmap bmp) {

	}

	private class ViewHolder {
		TextView title;
	}

	private class MyWorkPlanAdapter extends BaseAdapter {

		private Context mContext;

		public MyWorkPlanAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null mItems counts as empty. getItem likewise returns null for any position
			// outside 0 to size minus 1.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mItems == null || pos < 0 || pos >= mItems.size() ? null
					: mItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		/**
		 * 获取item 的类型
		 * 
		 * @param position
		 *            listView 中item 下标
		 * @return 返回item 类型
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
			BaseItem item = (BaseItem) getItem(position);

			ViewHolder viewHolder;
			WorkPlanListItem workPlanItem;
			if (item != null) {
				// Only TYPE_DATA items inflate a new row and cache its date TextView in a
				// ViewHolder tag; recycled rows reuse the tag already stored.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					if (item.type == TYPE_DATA) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.item_work_plan, parent, false);
						viewHolder.title = (TextView) view
								.findViewById(R.id.tv_date_month);
						view.setTag(viewHolder);
					}
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}

				workPlanItem = (WorkPlanListItem) item;
				if (item.type == TYPE_DATA) {
					((WorkPlanListItemView) view).setInfo(workPlanItem.mInfo,
							position);
				} else {
					// For any other type, the tag is read as a MoreItemHolder and its progress bar
					// follows mIsGetMore.
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
					if (holder != null) {
						if (mIsGetMore) {
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}

				// The header text is formatted the same way as in needTitle's comparison, so the
				// day that is shown matches the day that was compared.
				if (needTitle(position)) {
					String time = workPlanItem.mInfo.getCreatedTime();
					try {
						time = DateUtil.getStandardTime(
								DateUtil.stringToLong(time, "yyyy-MM-dd"),
								"yyyy年MM月dd日");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					viewHolder.title.setText(time);
					viewHolder.title.setVisibility(View.VISIBLE);
				} else {
					viewHolder.title.setVisibility(View.GONE);
				}

			}

			return view;
		}

	}

}
