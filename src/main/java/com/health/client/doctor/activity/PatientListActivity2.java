/*
 * Shows the doctor's patients as a list with a letter side bar, header letters and thumbnails, and
 * opens a patient's detail screen on tap. Cached patients from PatientMgr are shown first, and a
 * fresh list is requested on create, on resume and on pull-to-refresh. Replies arrive as
 * registered messages that call updateList, which rebuilds mItems from PatientMgr. SortAdapter
 * reads mItems on each call, so rebuilding mItems and notifying the adapter is enough to refresh
 * rows. Header letters and side-bar jumps both use the string from Cn2Spell.getPinYinFirstLetter
 * for the name, or the phone when the name is empty.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.MemberInfo;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PatientListItemView;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PatientListActivity2 extends BaseListActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshableView.RefreshListener {

	public static final int TYPE_PATIENT = 0;
	public static final int TYPE_PATIENT_ITEM = 1;

	private RelativeLayout mSearchPatient;
	private SortAdapter mAdapter;
	private List<UserInfo> mPatientList;
	private UserInfo mPatientInfo;
	private LayoutInflater mInflater;
	private SideBar sideBar;
	TextView tvUnread;

	/**
	 * Read from the "jump_flag" intent extra in initView; when true, updateList leaves out
	 * patients without an IM user id.
	 */
	private boolean mImJumpFlag;
	private RelativeLayout mNewFriendItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list);

		ButterKnife.bind(this);
		initView();
		initData();
	}

	public void initView() {
		mImJumpFlag = getIntent().getBooleanExtra("jump_flag", false);

		TitleBar titleBar = ((TitleBar) findViewById(R.id.title_bar_patient_list));
		titleBar.setTitle(getString(R.string.patient));
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {

			@Override
			public void onBack(View child) {
				finish();
			}
		});

		mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
		mUpdateBar.setRefreshListener(this);

		mProgress = findViewById(R.id.progress);
		mEmpty = findViewById(R.id.empty);

		mSearchPatient = (RelativeLayout) findViewById(R.id.top_search_layout);
		mSearchPatient.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		// Jumps the list to the first row whose name (or phone, when the name is empty) gives a
		// first letter equal, ignoring case, to the letter picked on the side bar. If no row
		// matches, the list does not move.
		sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
			public void onSelectStr(int index, String s) {
				if (mItems != null && mItems.size() > 0) {
					for (int i = 0; i < mItems.size(); i++) {
						UserInfo rowInfo = ((PatientListItem) mItems.get(i)).mPatientInfo;
						String mName = rowInfo.getName();

						if ("".equals(mName) || mName == null) {
							mName = rowInfo.getPhone();
						}
						String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);

						if (s.equalsIgnoreCase(mFirstLetter.toUpperCase())) {

							mListView.setSelection(i);// 选择到首字母出现的位置
							return;
						}

					}
				}
			}

		});

	}

	/**
	 * @title 初始化患者数据
	 */
	public void initData() {
		// Cached patients are shown at once, and a fresh list is requested in both branches.
		PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
		mPatientList = mPatientMgr.getPatientItemInfoDatas();
		if (mPatientList != null && !mPatientList.isEmpty()) {
			// 如果本地有被授权人信息，先显示本地信息，再更新被授权人信息
			updateList();
			setState(0, false, false);
		} else {
			setState(1, false, true);
		}
		mPatientMgr.getPatientList(0L, true);
	}// end of initData

	public void updateList() {
		PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
		// Each patient becomes a PatientListItem of TYPE_PATIENT that keeps its index in the
		// manager's list. For example, with three patients and jump_flag set, if only the second
		// has no IM user id, the items keep indices 0 and 2.
		mPatientInfoList = mPatientMgr.getPatientItemInfoDatas();
		List<BaseItem> items = new ArrayList<BaseItem>();
		UserInfo userInfo;
		PatientListItem mPatientItem;

		if (mPatientInfoList != null) {
			for (int j = 0; j < mPatientInfoList.size(); j++) {
				userInfo = mPatientInfoList.get(j);
				if (mImJumpFlag) {
					String imUserId = userInfo.getImUserId();
					if (!TextUtils.isEmpty(imUserId)) {
						mPatientItem = new PatientListItem(userInfo, TYPE_PATIENT, j);
						items.add(mPatientItem);
					}
				} else {
					mPatientItem = new PatientListItem(userInfo, TYPE_PATIENT, j);
					items.add(mPatientItem);
				}
			}
		}

		mItems = items;

		// The adapter is created once; after that, notifying it is enough because it reads mItems
		// live.
		if (mAdapter == null) {
			mAdapter = new SortAdapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the loaded bitmap on the row only for patient rows drawn by a PatientListItemView;
	 * other types and null views are ignored.
	 */
	@Override
	protected void onImageLoaded(View v, int type, String key, int where, Bitmap b) {
		if (null == v) {
			return;
		}
		if (TYPE_PATIENT == type && v instanceof PatientListItemView) {
			((PatientListItemView) v).setThumb(b);
		}
	}

	/**
	 * Does the same type and view checks as onImageLoaded for avatar bitmaps.
	 */
	@Override
	protected void onAvatarLoaded(View v, int type, String key, Bitmap bmp) {
		if (null == v) {
			return;
		}
		if (TYPE_PATIENT == type && v instanceof PatientListItemView) {
			((PatientListItemView) v).setThumb(bmp);
		}
	}

	@Override
	protected String getLocalCacheDir() {
		return Config.getDoctorCachePath();
	}

	/**
	 * Both requests run again on every resume, so the list is fetched even when initData has just
	 * fetched it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PTEngine.singleton().getPatientMgr().getSignApply();

		PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
	}

	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_search_layout:
			Intent intent = new Intent(this, SearchPhonePatientActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The chosen patient and its user id go into both the PTEngine and BaseEngine configs and into
	 * PatientMgr. They are also passed to PatientDataActivityNew as the "patient_id" extra and the
	 * serializable "patient_info" extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		PatientListItem mPatientListItem = (PatientListItem) mAdapter.getItem(position);
		UserInfo mPatientInfo = mPatientListItem.mPatientInfo;

		PTEngine.singleton().getConfig().setPatientInfo(mPatientInfo);
		BaseEngine.singleton().getBaseConfig().setPatientInfo(mPatientInfo);

		Intent intent = new Intent(this, PatientDataActivityNew.class);

		PTEngine.singleton().getPatientMgr().setPatientId(mPatientInfo.getUserId());
		PTEngine.singleton().getConfig().setPatientId(mPatientInfo.getUserId());
		intent.putExtra("patient_id", mPatientInfo.getUserId());

		Bundle bundle = new Bundle();
		bundle.putSerializable("patient_info", mPatientInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();

		// The state is reset to 0 whether or not the reply is OK. This lets onDoRefresh run again,
		// but the rows are only rebuilt on success.
		registerMsgReceiver("/user/signed/show", new BaseMsgLooper.OnMsgListener() {

			@Override
			public void onMsg(Message msg) {

				setState(0, false, false);
				if (BaseActivity.isMsgOK(msg)) {
					updateList();
				}
			}

		});

		registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {

			@Override
			public void onMsg(Message msg) {
				if (BaseActivity.isMsgOK(msg)) {
					updateList();
				}
			}

		});
	}

	@Override
	public void onDoRefresh(RefreshableView view) {
		// A refresh only starts from state 0 and sets state 2, so another pull is ignored until
		// the list reply resets the state.
		if (mState == 0) {
			PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
			setState(2, true, false);
		}
	}

	/**
	 * @title Adapter
	 */
	public class SortAdapter extends BaseAdapter implements SectionIndexer {
		private Context mContext;

		public SortAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getItemViewType(int position) {
			BaseItem item = (BaseItem) getItem(position);
			return item.type;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Reuses convertView and its ViewHolder tag when one is given. Only TYPE_PATIENT rows get
		 * a ViewHolder with the catalog header view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = null;
			ViewHolder viewHolder = null;

			BaseItem item = (BaseItem) getItem(position);

			if (item != null) {

				if (convertView == null) {
					viewHolder = new ViewHolder();

					if (item.type == TYPE_PATIENT) {
						view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_list2, parent, false);
						viewHolder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
						view.setTag(viewHolder);

					} else if (item.type == 8) {
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item_no_data, parent, false);
					}
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}

				if (item.type == TYPE_PATIENT) {

					PatientListItem mPatientItem = (PatientListItem) item;
					// Errors while binding info or the thumbnail are caught and printed, so they
					// do not leave getView.
					try {
						((PatientListItemView) view).setInfo(mPatientItem);
						Bitmap b = null;
						List<FileItem> fileItems = mPatientItem.getAllFileItems();

						if (fileItems != null && !fileItems.isEmpty()) {
							// Only the first file item of a patient is used as the thumbnail; if
							// there is none, the thumb is set to null.
							FileItem fileItem = fileItems.get(0);
							if (null != fileItem) {

								// while scrolling only use cached bitmaps
								if (mIsScrolling) {
									if (!TextUtils.isEmpty(fileItem.cachedFile)) {
										b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile,
												fileItem.displayWidth, fileItem.displayHeight, 0, fileItem.scaleType);
									}
								} else {
									b = loadImage(fileItem);
								}

								if (null != b) {
									// loadState is set to 2 only when a bitmap was actually
									// obtained, from the cache or from loadImage.
									fileItem.loadState = 2;

								}
							}
						}
						((PatientListItemView) view).setThumb(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.type == 8) {

				} else {
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder) (view.getTag());
					if (holder != null) {
						if (mIsGetMore) {
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}

				// The header letter is read from the patient of the row's own item in mItems.
				final UserInfo mContent = ((PatientListItem) item).mPatientInfo;

				if (mContent != null) {
				}

				// Sections are character codes: getSectionForPosition gives the upper-cased first
				// char, and getPositionForSection finds the first row with that char. For names in
				// the order Li, Liu, Wang, rows 0 and 2 show headers L and W, and row 1 hides its
				// header.
				int section = getSectionForPosition(position);

				// show the letter header only on the first entry of its section
				if (position == getPositionForSection(section)) {
					viewHolder.catalog.setVisibility(View.VISIBLE);

					String name = mContent.getName();

					if (TextUtils.isEmpty(name)) {
						name = mContent.getPhone();
					}
					// Any first letter outside A–Z is shown as "#".
					String str = Cn2Spell.getPinYinFirstLetter(name).toUpperCase();

					if (str.matches("[A-Z]")) {
						viewHolder.catalog.setText(str);
					} else {
						viewHolder.catalog.setText("#");
					}

				} else {
					viewHolder.catalog.setVisibility(View.GONE);
				}

			}

			return view;
		}

		@Override
		public Object[] getSections() {
			return new Object[0];
		}

		/**
		 * Scans mItems from the top and returns the first index whose upper-cased first char
		 * equals sectionIndex (for example 'L' is 76), or -1 when none match.
		 */
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < mItems.size(); i++) {
				UserInfo userInfo = ((PatientListItem) mItems.get(i)).mPatientInfo;
				String name = userInfo.getName();
				if (TextUtils.isEmpty(name)) {
					name = userInfo.getPhone();
				}
				char firstChar = Cn2Spell.getPinYinFirstLetter(name).toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Uses the same name-or-phone rule as the side bar, so headers and jumps agree on each
		 * row's letter.
		 */
		public int getSectionForPosition(int position) {
			UserInfo userInfo = ((PatientListItem) mItems.get(position)).mPatientInfo;
			String userInfoName = userInfo.getName();
			if (TextUtils.isEmpty(userInfoName)) {
				userInfoName = userInfo.getPhone();
			}
			return Cn2Spell.getPinYinFirstLetter(userInfoName).toUpperCase().charAt(0);
		}
	}

	class ViewHolder {
		TextView catalog;
	}

	protected List<UserInfo> mPatientInfoList;

	/**
	 * Declared but not read or written in any method of this class.
	 */
	private List<Map.Entry<String, UserInfo>> mList2;

	public static class PinyinComparator implements Comparator<MemberInfo> {
		public static PinyinComparator instance = null;

		/**
		 * Creates the comparator on the first call and returns that same instance afterwards.
		 */
		public static PinyinComparator getInstance() {
			if (instance == null) {
				instance = new PinyinComparator();
			}
			return instance;
		}

		/**
		 * "@" always sorts first and "#" always sorts last. All other letters use String order, so
		 * "@" vs "A" gives -1, "#" vs "A" gives 1, and "A" vs "B" is compared normally. Two equal
		 * letters give 0.
		 */
		public int compare(MemberInfo o1, MemberInfo o2) {
			if (o1.getLetter().equals(o2.getLetter())) {
				return 0;
			} else if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
				return -1;
			} else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
				return 1;
			} else {
				return o1.getLetter().compareTo(o2.getLetter());
			}
		}
	}

}
