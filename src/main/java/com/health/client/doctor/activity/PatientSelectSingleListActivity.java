/*
 * Shows the doctor's patient list so that one patient can be picked and handed back to the calling
 * screen as the activity result. On start, the rows are built from the patients PatientMgr already
 * holds, and a refresh is then requested; two message receivers rebuild the rows when results
 * arrive. Tapping a row stores that patient in a shared result intent, and the confirm button
 * returns it with RESULT_OK only once something has been picked. The side bar scrolls to the first
 * patient whose pinyin initial matches the chosen letter, and the adapter shows a letter heading
 * on the first row of each initial. Once a row has been tapped, leaving by back or the title bar
 * asks for confirmation first.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.view.PTDialog;
import com.health.client.doctor.view.PatientListItemView;
import com.health.client.doctor.view.PatientListSelectItemView;
import com.health.client.doctor.view.PatientListSelectSingleItemView;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientSelectSingleListActivity extends BaseListActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		PatientListSelectItemView.ToastListener,
		PatientListSelectItemView.onListener {

	/**
	 * Header row container; its click handler only refreshes the adapter.
	 */
	LinearLayout mAllChecked;
	/**
	 * Set on the first row tap; from then on back and the title-bar back show the confirm-leave
	 * dialog instead of finishing at once.
	 */
	boolean infochange = false;
	private List<UserInfo> mCheckPatientInfoList;
	private TextView mTextRight;
	private ImageView mIvAllChecked;

	public static final int TYPE_PATIENT = 0;
	/**
	 * Comes from the "jump_flag" extra and picks single or multiple choice mode for the list.
	 */
	private boolean mIsShareFlag;
	private List<UserInfo> mInfoList;
	/**
	 * Patients with a non-empty IM user id, in the same order as mItems, so index i here matches
	 * row i of the adapter; the side bar and the letter headings rely on this.
	 */
	private List<UserInfo> mNewPatientInfoList;
	private SideBar sideBar;
	private SortAdapter mAdapter;
	/**
	 * Result intent shared by onItemClick, which fills "patient_info" and "select_patient_list",
	 * and the confirm button, which passes it to setResult.
	 */
	Intent intent2 = new Intent();
	List<UserInfo> selectPatientInfoList = new ArrayList<UserInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_patient_select_list);
		// initView must run first: initData calls updateList, which sets the adapter on the
		// mListView that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		mCheckPatientInfoList = new ArrayList<UserInfo>();

		Intent intent = getIntent();
		// Unchecked cast of the serialized extra; it is null when the caller sent no
		// "INVITE_PEOPLE".
		mInfoList = (List<UserInfo>) intent.getSerializableExtra("INVITE_PEOPLE");
		mIsShareFlag = intent.getBooleanExtra("jump_flag", false);

		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_patient_list);
		titleBar.setTitle(getString(R.string.patient));
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {

			@Override
			public void onBack(View v) {
				if (infochange) {
					showBackPrompt(R.string.str_info_change_share_patient);
				} else {
					finish();
				}
			}
		});

		/* 确定按钮 */
		mTextRight = (TextView) titleBar.setRightTool(2);
		mTextRight.setText(getString(R.string.confirm));
		mTextRight.setPadding(20, 0, 30, 0);
		mTextRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection shows a toast and keeps the screen open; otherwise the filled
				// intent2 is returned.
				if (selectPatientInfoList == null
						|| selectPatientInfoList.size() == 0) {
					Toast.makeText(
							PatientSelectSingleListActivity.this,
							"选择分享的会员不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					setResult(RESULT_OK, intent2);
					finish();
				}

			}
		});

		mListView = (ListView) this.findViewById(R.id.list);

		if (mIsShareFlag) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		mListView.setOnItemClickListener(this);

        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // 列表尚未加载时不处理
                if (mNewPatientInfoList == null) {
                    return;
                }
                // Scans in list order and stops at the first match, using the phone number when
                // the name is null or empty. Example: with rows A, B and a one-row header, picking
                // "B" matches i = 1 and selects position 2.
                for (int i = 0; i < mNewPatientInfoList.size(); i++) {
                    String mName = mNewPatientInfoList.get(i).getName();
                    if("".equals(mName) || mName == null){
                        mName = mNewPatientInfoList.get(i).getPhone();
                    }
                    String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);
                    if (selectStr.equalsIgnoreCase(mFirstLetter.toUpperCase())) {
                        mListView.setSelection(i + mListView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });

		View header = View.inflate(this, R.layout.select_list_header, null);
		// The header is added as not selectable and takes list position 0, so data rows start at
		// 1; onItemClick relies on this.
		mListView.addHeaderView(header, null, false);

		TextView view2 = (TextView) header.findViewById(R.id.tv_all_checked);

		mIvAllChecked = (ImageView) header
				.findViewById(R.id.iv_all_checked_status);
		mAllChecked = (LinearLayout) header.findViewById(R.id.ll_all_checked);
		mAllChecked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Confirm finishes the activity; cancel only closes the dialog and leaves the selection as it
	 * is.
	 */
	private void showBackPrompt(int msgId){
		PTDialog.showCommonDialog(PatientSelectSingleListActivity.this,
				R.string.presentation, msgId, null, true, R.string.confirm, R.string.cancel,
				new PTDialog.OnDlgClickListener() {

					@Override
					public void onPositiveClick() {
						finish();
					}

					@Override
					public void onNegativeClick() {
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header. With a header present, ListView.getAdapter returns the
		// header-wrapping adapter, so getItem(position) still maps to the right data item.
		if (position != 0) {
			infochange = true;
			PatientListItem mPatientListItem = (PatientListItem) mListView
					.getAdapter().getItem(position);
			UserInfo patientInfo = mPatientListItem.mPatientInfo;
			intent2.putExtra("patient_info", patientInfo);

			// Clearing first means the list holds only the tapped patient after each tap; tapping
			// A and then B leaves just B.
			selectPatientInfoList.clear();

			if (!selectPatientInfoList.contains(patientInfo)) {
				selectPatientInfoList.add(patientInfo);
			} else {
				selectPatientInfoList.remove(patientInfo);
			}

			if (selectPatientInfoList != null) {
				// The list count minus one excludes the header, so with one patient selected the
				// checked icon appears only when the list has exactly one patient.
				if (selectPatientInfoList.size() == mListView.getAdapter().getCount() - 1) {
					mIvAllChecked.setBackground(getResources().getDrawable(
							R.drawable.iv_checked_icon));
				} else {
					mIvAllChecked.setBackground(getResources().getDrawable(
							R.drawable.iv_unchecked_icon));
				}
			}

			// The list object itself is put into the intent, cast to Serializable.
			intent2.putExtra("select_patient_list",
					(Serializable) selectPatientInfoList);
		}
	}

	private void initData() {
		PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();

		// 先展示本地缓存数据
		List<UserInfo> list = mPatientMgr.getPatientItemInfoDatas();
		// Cached patients are shown at once with state 0; an empty or null cache shows state 1
		// until the refresh answers.
		if (list != null && !list.isEmpty()) {
			updateList();
			setState(0, false, false);
		} else {
			setState(1, false, true);
		}

		// 再去更新患者数据
		mPatientMgr.getPatientList(0L, true);
	}

	private void updateList() {
		PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
		List<UserInfo> patientInfoList = mPatientMgr.getPatientItemInfoDatas();
		// Both lists are rebuilt on every call. Patients with no IM user id are dropped, and j
		// keeps each patient's index in the manager's list.
		mNewPatientInfoList = new ArrayList<>();
		List<BaseItem> items = new ArrayList<BaseItem>();
		if (patientInfoList != null) {
			for (int j = 0; j < patientInfoList.size(); j++) {
				UserInfo patientInfo = patientInfoList.get(j);
				if (!TextUtils.isEmpty(patientInfo.getImUserId())){
					mNewPatientInfoList.add(patientInfo);
					PatientListItem mPatientItem = new PatientListItem(
							patientInfo, TYPE_PATIENT, j);
					items.add(mPatientItem);
				}
			}
		}
		mItems = items;
		// The adapter is created once; later rebuilds only notify it, because it reads mItems
		// directly.
		if (mAdapter == null) {
			mAdapter = new SortAdapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts; repeats are ignored. Back presses are consumed here;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (infochange) {
				showBackPrompt(R.string.str_info_change_share_patient);
			} else {
				finish();
			}
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onImageLoaded(View view, int type, String fileId, int index,
			Bitmap bitmap) {
		// Only a PatientListItemView of type TYPE_PATIENT gets the bitmap; other views ignore it.
		if (view != null) {
			if (type == TYPE_PATIENT && view instanceof PatientListItemView) {
				((PatientListItemView) view).setThumb(bitmap);
			}
		}
	}

	@Override
	protected void onAvatarLoaded(View view, int type, String fileId,
			Bitmap bmp) {
		if (view != null) {
			if (type == TYPE_PATIENT && view instanceof PatientListItemView) {
				((PatientListItemView) view).setThumb(bmp);
			}
		}
	}

	@Override
	protected String getLocalCacheDir() {
		return Config.getDoctorCachePath();
	}

	/**
	 * Adapter over mItems that also adds pinyin-initial headings by reading mNewPatientInfoList at
	 * the same position.
	 */
	private class SortAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Changed only through changeSelected.
		 */
		int mSelect = -1; //选中项  
		boolean isChecked;

		public SortAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			// Out-of-range positions and a null mItems yield null instead of throwing.
			return mItems != null && pos >= 0 && pos < mItems.size() ? mItems
					.get(pos) : null;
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

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			BaseItem item = (BaseItem) getItem(position);
			if (item != null) {
				ViewHolder viewHolder = null;
				// A new row gets a fresh ViewHolder stored as its tag; a recycled row reuses the
				// tag set when it was inflated.
				if (view == null) {
					viewHolder = new ViewHolder();
					if (item.type == TYPE_PATIENT) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.item_patient_select_list_single,
								parent, false);
						// 设置是否显示分类标题
						viewHolder.catalog = (TextView) view
								.findViewById(R.id.tv_show_upper_case);

						view.setTag(viewHolder);
					} else if (item.type == 8) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.main_list_item_no_data, parent, false);
					}
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				if (item.type == TYPE_PATIENT) {
					PatientListItem mPatientItem = (PatientListItem) item;
					try {
						((PatientListSelectSingleItemView) view)
								.setInfo(mPatientItem);

						Bitmap b = null;
						List<FileItem> fileItems = mPatientItem.getAllFileItems();
						if (fileItems != null && !fileItems.isEmpty()) {
							FileItem fileItem = fileItems.get(0);
							if (fileItem != null) {
								// While the list scrolls, only an already cached bitmap is read
								// and no load starts; when idle, loadImage is used. Any bitmap
								// obtained marks the file item with load state 2.
								if (mIsScrolling) {
									if (!TextUtils
											.isEmpty(fileItem.cachedFile)) {
										b = PTEngine
												.singleton()
												.getImageLoader()
												.getCacheBitmap(
														fileItem.cachedFile,
														fileItem.displayWidth,
														fileItem.displayHeight,
														0,
														fileItem.scaleType);
									}
								} else {
									b = loadImage(fileItem);
								}
								if (b != null) {
									fileItem.loadState = 2;
								}
							}
						}

						((PatientListSelectSingleItemView) view).setThumb(b);
					} catch (Exception e) {
						// Errors from the row cast or image loading are printed, and the row keeps
						// its current content.
						e.printStackTrace();
					}
				} else if (item.type == 8) {

				}

				// 根据position获取分类的首字母
				String catalog = mNewPatientInfoList.get(position).getName();
				if(catalog == null || "".equals(catalog)){
					catalog = mNewPatientInfoList.get(position).getPhone();
				}
				String mFirstLetter = Cn2Spell.getPinYinFirstLetter(catalog).toUpperCase();
				//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if (position == getPositionForSection(mFirstLetter)) {
					viewHolder.catalog.setVisibility(View.VISIBLE);
					viewHolder.catalog.setText(mFirstLetter);
				} else {
					viewHolder.catalog.setVisibility(View.GONE);
				}
			}
			return view;
		}


        /**
         * Linear scan on each call, so each row costs a pass over the list; it returns -1 when no
         * patient has that initial.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                String sortName = mNewPatientInfoList.get(i).getName();
                if(sortName == null || "".equals(sortName)){
                    sortName = mNewPatientInfoList.get(i).getPhone();
                }
                String mLetter = Cn2Spell.getPinYinFirstLetter(sortName).toUpperCase();
                if (catalog.equalsIgnoreCase(mLetter)) {
                    return i;
                }
            }
            return -1;   //未找到
        }

        /**
         * Notifies only when the position actually changes.
         */
        public void changeSelected(int position) { //刷新方法  
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }
    }

	class ViewHolder {
		TextView catalog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Reads the id without acting on it.
		v.getId();
	}

	@Override
	public void onRegisterMsgReceiver() {
		super.onRegisterMsgReceiver();

		// Sets state 0 whether or not the message is OK; the rows are rebuilt only on success.
		registerMsgReceiver("/user/signed/show",
				new BaseMsgLooper.OnMsgListener() {
					@Override
					public void onMsg(Message msg) {
						setState(0, false, false);
						if (BaseActivity.isMsgOK(msg)) {
							updateList();
						}
					}
				});
		// Rebuilds the rows on success without touching the state.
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
	public void showSelectCount() {
		// Shows a fixed toast only.
		Toast.makeText(PatientSelectSingleListActivity.this, "showSelectCount", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void OnListener() {
		Toast.makeText(PatientSelectSingleListActivity.this, "OnListener", Toast.LENGTH_SHORT).show();
	}
}
