/*
 * Shows a patient's history records as one flat, sectioned list. On creation it reads the patient
 * id and update time from the launching intent. It fills the list from records the workspace
 * manager already holds, then asks the manager for fresh data. When the
 * "/workspace/user/data/latest/show" message arrives, the loading state ends and, if the message
 * is OK, updateList rebuilds the rows from the manager's current data. Each record set becomes a
 * run of rows whose type codes pick the inner adapter's layout and binder. A title-bar button
 * opens a private chat with the patient, shown only for a non-null expert flag that is not the
 * expert value.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.MainListImageItemView;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.engine.manager.WorkSpaceMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListInfoLifeStyleItemView;
import com.health.client.doctor.view.MainListInfoStrItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.MainListTimeItemView;
import com.health.client.doctor.view.MainListTitleView;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据病例详情
 */
public class PatientRecordActivity extends BaseListActivity implements RefreshableView.RefreshListener {

	/**
	 * Row type codes stored in each item's type field. getViewTypeCount returns 10, so every code
	 * must stay within 0..9 or view recycling breaks.
	 */
	public static final int TYPE_TITLE = 0;// 题头
	public static final int TYPE_SUMMARY = 1;// 概要
	public static final int TYPE_INFO = 2;// 数值项
	public static final int TYPE_INFO_STR = 3;// 字符串项
	public static final int TYPE_INFO_LIFE = 4;// 生活方式
	public static final int TYPE_DIV = 5;
	public static final int TYPE_MORE = 6;
	public static final int TYPE_MORE_DATA = 7;
	public static final int TYPE_TIME_DATA = 8;//时间项
	public static final int TYPE_REPORT = 9;//报告单

	/**
	 * Created on the first updateList call and only notified after that, because it reads mItems
	 * directly.
	 */
	private Adapter mAdapter;
	private String mUpdateTime;
	/**
	 * Only read by initData for the first empty check; updateList reads the manager's data again
	 * each time.
	 */
	private List<RecordSet> mDetailRecordList;

	private String mPatientId;

	private UserInfo mPatientInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_record);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		mPatientId = intent.getStringExtra("patient_id");
		// Stores the patient id in shared preferences under the key "record_patient_id".
		SharedPreferencesUtil.save(this, "record_patient_id", "record_patient_id",
				mPatientId);
		mUpdateTime = intent.getStringExtra("record_update");

		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("历史数据");
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(View v) {
				PatientRecordActivity.this.finish();
			}
		});

		// A null flag shows no chat button, just like the expert value.
		Integer expertFlag = PTEngine.singleton().getConfig().getDoctorInfo().getExpertFlag();
		if (expertFlag != null && expertFlag != Constant.DoctorFlag.DoctorFlag_Expert) {
				ImageView rightImage = (ImageView) titleBar.setRightTool(6,
						R.mipmap.ic_im_icon);
				rightImage.setPadding(25, 0, 30, 0);
				rightImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The patient is looked up at tap time, so the chat uses whatever the
						// local DAO holds then; the result is kept in mPatientInfo.
						mPatientInfo = PatientDao.getInstance().queryByPid(new String[]{mPatientId});
						if (mPatientInfo != null) {
							String duoduoDocId = mPatientInfo.getImUserId();
							// Only a null IM id counts as unregistered and shows the toast.
							if (duoduoDocId == null) {
								Toast.makeText(PatientRecordActivity.this, R.string.im_account_unregister,
										Toast.LENGTH_SHORT).show();
							} else {
								// The chat opens only when an RongIM instance exists; the display
								// name falls back to the phone number when the name is null.
								if (RongIM.getInstance() != null) {
									RongIM.getInstance().startPrivateChat(PatientRecordActivity.this, duoduoDocId,
											mPatientInfo.getName() != null ? mPatientInfo.getName() : mPatientInfo.getPhone());
								}
							}
						} else {
							Constant.showTipInfo(PatientRecordActivity.this, "获取IM信息失败");
						}
					}
				});
		}

		// These inherited fields must be set before initData, since setState and updateList use
		// them.
		mListView = (ListView) findViewById(R.id.list);

		mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
		mUpdateBar.setRefreshListener(this);

		mProgress = findViewById(R.id.progress);

		mEmpty = findViewById(R.id.empty);

		initData();
	}

	private void initData() {
		WorkSpaceMgr workSpaceMgr = PTEngine.singleton().getWorkSpaceMgr();
		mDetailRecordList = workSpaceMgr.getDetailRecordData();
		// A null or empty cached list sets state 1; otherwise the cached rows are shown and state
		// 0 is set.
		if (mDetailRecordList == null || mDetailRecordList.isEmpty()) {
			setState(1, false, true);
		} else {
			updateList();
			setState(0, false, false);
		}
		// The fetch is requested whether or not cached rows were shown; its reply comes back
		// through the message receiver registered below.
		workSpaceMgr.getDetailDataList(mUpdateTime, mPatientId, false);
	}

	private void updateList() {
		WorkSpaceMgr workSpaceMgr = PTEngine.singleton().getWorkSpaceMgr();
		// Reads the manager's data again, not mDetailRecordList, so rows reflect the latest fetch.
		List<RecordSet> recordSetList = workSpaceMgr.getDetailRecordData();

		List<BaseItem> items = new ArrayList<BaseItem>();
		if (recordSetList != null && recordSetList.size() > 0) {

			// Only the first set's list is checked; if that list is null, no rows are built at all
			// and the empty view shows.
			if (recordSetList.get(0) != null && recordSetList.get(0).getList() != null) {

				for (int i = 0; i < recordSetList.size(); i++) {
					RecordSet recordSet = recordSetList.get(i);

					// Null sets and sets with an empty type are skipped without adding any rows.
					if (recordSet == null || TextUtils.isEmpty(recordSet.getType())) {
						continue;
					}
					items.add(new RecordDataItem(recordSet, TYPE_TIME_DATA));
					items.add(new RecordDataItem(recordSet, TYPE_TITLE));
					// Symptom and LS sets get no summary row.
					if (!recordSet.getType().equals("Symptom") && !recordSet.getType().equals("LS")) {
						items.add(new RecordDataItem(recordSet, TYPE_SUMMARY));
					}

					List<Record> recordList = recordSet.getList();
					if (recordList != null) {
						// Symptom sets become one string row and Report sets one image row; other
						// types are packed three records per row.
						if (recordSet.getType().equals("Symptom")) {
							items.add(new RecordDataItem(recordSet, TYPE_INFO_STR));// 单独出症状
						} else if(recordSet.getType().equals("Report")){
							items.add(new RecordDataItem(recordSet,TYPE_REPORT));

						} else {
							// 每行最多三条记录
							int j = 0;
							// Each pass moves j forward by exactly three. For 7 records, passes
							// start at 0, 3 and 6, giving three rows; the last row has a left
							// record only, with middle and right null.
							while (j < recordList.size()) {
								Record recordLeft = recordList.get(j);
								Record recordMiddle = null;
								j++;
								if (j < recordList.size()) {
									recordMiddle = recordList.get(j);
								}

								Record recordRight = null;
								j++;
								if (j < recordList.size()) {
									recordRight = recordList.get(j);
								}

								j++;

								items.add(new RecordDataItem(recordSet, recordLeft, recordMiddle, recordRight,
										TYPE_INFO));
							}
						}
					}
					// Every kept set ends with a divider, even when its record list is null.
					items.add(new RecordDataItem(recordSet, TYPE_DIV));
				}
			}
		}

		// The list is replaced whole, so the adapter must be notified below.
		mItems = items;

		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Shows the empty view when no rows were built.
		if (mItems != null && mItems.size() > 0) {
			setEmptyVisible(false, false);
		} else {
			setEmptyVisible(true, false);
		}
	}

	@Override
	public void onDoRefresh(RefreshableView view) {
		// A refresh runs only in state 0. Switching to state 2 straight after the request makes
		// further pulls do nothing until the reply sets state 0 again.
		if (mState == 0) {
			PTEngine.singleton().getWorkSpaceMgr().getDetailDataList(mUpdateTime, mPatientId, false);
			setState(2, true, false);
		}
	}

	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();

		// 患者详情返回
		registerMsgReceiver("/workspace/user/data/latest/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				// State returns to 0 whether or not the reply is OK, so a failed fetch still lets
				// the user refresh again; rows are rebuilt only on success.
				setState(0, false, false);
				if (BaseActivity.isMsgOK(msg)) {
					updateList();
				}
			}
		});

	}

	/**
	 * Does nothing when an image loads.
	 */
	@Override
	protected void onImageLoaded(View view, int position, String avatar, int index, Bitmap handlerImage) {
	}

	private class Adapter extends BaseAdapter {
		private Context mContext;

		public Adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Returns 0 when mItems is null.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// Out-of-range positions and a null list return null instead of throwing.
			return mItems == null || pos < 0 || pos >= mItems.size() ? null : mItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getItemViewType(int position) {
			BaseItem item = (BaseItem) getItem(position);
			// Assumes the position is valid; a null item from getItem would throw here.
			return item.type;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the ten type codes 0..9.
			return 10;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			BaseItem item = (BaseItem) getItem(position);
			if (item != null) {
				// A layout is inflated by type only when no view is recycled. A recycled view is
				// reused as is, since ListView passes back a convertView of the same view type.
				if (convertView == null) {
					if (item.type == TYPE_TITLE) {
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_title_item, parent,
								false);
					} else if (item.type == TYPE_TIME_DATA) {
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_time_item,parent, false);
					} else if (item.type == TYPE_SUMMARY) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.main_list_summary_item_new_three, parent, false);
					} else if (item.type == TYPE_INFO) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.main_list_info_item_new_three, parent, false);
					} else if (item.type == TYPE_INFO_STR) {
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_str_item, parent,
								false);

					} else if (item.type == TYPE_INFO_LIFE) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.main_list_info_life_style_item_three, parent, false);
					} else if (item.type == TYPE_DIV) {
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_div_item, parent,
								false);
					} else if (item.type == TYPE_MORE_DATA) {
						view = LayoutInflater.from(mContext).inflate(R.layout.list_item_more_data, parent,
								false);
					} else if(item.type == TYPE_REPORT){
						view = LayoutInflater.from(mContext).inflate(
								R.layout.main_list_image_item, parent, false);
					} else {
						// This fallback covers TYPE_MORE and any unknown type; the holder tag
						// keeps the progress bar for the binding step below.
						view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);

						Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
						moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
						view.setTag(moreHolder);
					}
				} else {
					view = convertView;
				}
				// Every row built by updateList is a RecordDataItem, so this cast holds for them.
				RecordDataItem recordDataItem = (RecordDataItem) item;
				if (item.type == TYPE_TITLE) {
					((MainListTitleView) view).setInfo(recordDataItem, false);
				}else if (item.type == TYPE_TIME_DATA) {
					((MainListTimeItemView) view).setInfo(recordDataItem);
				}  else if (item.type == TYPE_SUMMARY) {
					((MainListSummaryView) view).setInfo(recordDataItem);
				} else if (item.type == TYPE_INFO) {
					RecordDataItem dataItem = (RecordDataItem) item;
					((MainListInfoItemView) view).setInfo(dataItem,true);
					((MainListInfoItemView) view).setOnItemClicked(dataItem);
				} else if (item.type == TYPE_INFO_STR) {
					((MainListInfoStrItemView) view).setInfoStr(recordDataItem);
					((MainListInfoStrItemView) view).setPersonContentClick(recordDataItem);

				} else if (item.type == TYPE_INFO_LIFE) {
					((MainListInfoLifeStyleItemView) view).setInfo(recordDataItem, false);
				}
				else if (item.type == TYPE_REPORT) {
					((MainListImageItemView) view).setInfo(recordDataItem,true,false);
				}
				else if (item.type == TYPE_DIV) {
					((MainListDivView) view).setDivider(15, R.drawable.bg_main_list_item_bottom);
				} else if (item.type == TYPE_MORE) {
					// The spinner shows while mIsGetMore is true and is hidden otherwise.
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
					if (holder != null) {
						if (mIsGetMore) {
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

	@Override
	protected int getMoreType() {
		return 0;
	}

	/**
	 * Does nothing when an avatar loads.
	 */
	@Override
	protected void onAvatarLoaded(View view, int position, String avatar, Bitmap handlerImage) {
	}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

}
