/*
 * Shows the doctor's member-service orders as a list and lets the doctor postpone a consult reply.
 * Orders come from the user manager's cache: onCreate draws whatever is cached and requests a
 * fresh list, and the "/order/show" reply rebuilds the rows, either all at once or as an appended
 * "more" page. Each data row's delay button opens a bottom dialog of 1 to 3 day choices. A pick
 * sends a reminder update and a pipe lookup for that row's consult, and the
 * "/consult/pipe/get/by/consult" reply sends a discussion IM message built from the picked label.
 * The picked label and the reminder object are fields shared between the dialog and that reply.
 */
package com.health.client.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.MySelectItem;
import com.health.client.doctor.bean.ServiceInfo;
import com.health.client.doctor.bean.ServiceInfoListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.im.custommessage.DelayMessage;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.PTLog;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.doctor.view.MyItemAdapter;
import com.health.client.doctor.view.ServiceInfoListItemView;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.consult.ConsultReminderInfo;
import com.health.core.domain.order.OrderGoodsInfo;
import com.health.core.domain.order.OrderInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员服务
 */
public class MemberServiceActivity extends BaseListActivity implements RefreshableView.RefreshListener {
	private static final String TAG = "MemberServiceActivity";
	/**
	 * Row types stored in BaseItem.type; the adapter picks a layout from them, and TYPE_MORE marks
	 * the trailing load-more row.
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_DIV = 1;
	public static final int TYPE_MORE = 2;
	Context mContext;
	/**
	 * Filled by the pipe lookup reply and used as the discussion target for the delay message.
	 */
	private String mDiscussionId;//会话id
	private TextView mTvConsultDelay;
	//延时-列表
	private ArrayList<MySelectItem> mSelectItemList;
	/**
	 * consultId is overwritten both while rows are bound and on a dialog pick; mItemName carries
	 * the picked label to the pipe reply, which may prefix it in place.
	 */
	private String consultId, mItemName;
	/**
	 * One reminder object reused across picks; its consult id and interval are overwritten before
	 * each update request.
	 */
	private ConsultReminderInfo mReminderInfo;
	List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
	private Adapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_service);
		mContext = this;
		initView();
		initData();
		mReminderInfo = new ConsultReminderInfo();
	}

	/**
	 * Chooses the first screen state from the cached orders. An empty or null cache gives state 1
	 * with the empty flag set; otherwise rows are drawn at once from the cache and the state
	 * becomes 0.
	 */
	private void initData() {
		UserMgr userMgr = PTEngine.singleton().getUserMgr();
		List<OrderInfo> orderInfoList = userMgr.getOrderListCache();
		//初始化数据
		List<BaseItem> items = new ArrayList<BaseItem>();
		if (orderInfoList == null || orderInfoList.isEmpty()) {
			setState(1, false, true);
		} else {
			updateList();
			setState(0, false, false);
		}
		// The "0" request runs whether or not cached rows were shown, so the list is refreshed on
		// every open; the reply arrives on "/order/show".
		userMgr.getOrderList("0");
	}

	private void initView() {
		TitleBar topBar = (TitleBar) findViewById(R.id.title_bar);
		topBar.setTitle(R.string.member_service);
		topBar.setLeftTool(1);
		topBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(View v) {
				finish();
			}
		});
		// mUpdateBar, mProgress, mEmpty and mListView are not declared here; they are inherited
		// from BaseListActivity.
		mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
		mUpdateBar.setRefreshListener(this);
		mProgress = findViewById(R.id.progress);
		mEmpty = findViewById(R.id.empty);
		mListView = (ListView) findViewById(R.id.list);
		// The activity itself receives scroll events, so onScroll can tell when the end of the
		// list is reached.
		mListView.setOnScrollListener(this);
	}

	/**
	 * Rebuilds mItems from scratch from the order cache: each non-null order gets a data row, and
	 * every cache entry is followed by a divider row, so orders A and B give A, div, B, div. Only
	 * rows that result from this decide whether the base empty view is shown.
	 */
	private void updateList() {
		UserMgr userMgr = PTEngine.singleton().getUserMgr();
		List<OrderInfo> infoList = userMgr.getOrderListCache();
		List<BaseItem> items = new ArrayList<BaseItem>();
		if (infoList != null && infoList.size() > 0) {
			for (int i = 0; i < infoList.size(); i++) {
				OrderInfo orderInfo = infoList.get(i);
				if (orderInfo != null) {
					items.add(new ServiceInfoListItem(orderInfo, TYPE_DATA));
				}
				items.add(new ServiceInfoListItem(orderInfo, TYPE_DIV));
			}
		}
		// Swapping the field is enough for the adapter, because it reads mItems on every call; it
		// is created on the first call and only notified after that.
		mItems = items;
		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (mItems != null && mItems.size() > 0) {
			super.setEmptyVisible(false, false);
		} else {
			super.setEmptyVisible(true, false);
		}
	}

	@Override
	protected int getMoreType() {
		return 0;
	}

	@Override
	protected void onImageLoaded(View v, int fromType, String url, int index, Bitmap bitmap) {

	}

	@Override
	protected void onAvatarLoaded(View v, int fromType, String url, Bitmap bmp) {

	}

	@Override
	protected String getLocalCacheDir() {
		return null;
	}

	/**
	 * Pull-to-refresh acts only in state 0. It re-requests the first page and enters state 2 until
	 * the "/order/show" reply sets the state back to 0.
	 */
	@Override
	public void onDoRefresh(RefreshableView view) {
		if (mState == 0) {
			UserMgr userMgr = PTEngine.singleton().getUserMgr();
			userMgr.getOrderList("0");
			setState(2, true, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// True when the last row is on screen; for example, a first visible row of 10 plus 5
		// visible rows equals a total of 15.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (mState == 0) {
				if (mItems != null && mItems.size() > 0) {
					BaseItem baseItem = mItems.get(mItems.size() - 1);
					// Loading more starts only when the state is 0 and the list ends in the
					// load-more row.
					if (baseItem != null && baseItem.type == TYPE_MORE) {
						onMore();
					}
				}
			}
		}
	}

	/**
	 * Moves to state 3 only from state 0, so repeated scroll callbacks at the end of the list do
	 * not trigger it twice.
	 */
	private void onMore() {
		if (mState == 0) {
			setState(3, false, false);
		}
	}

	/**
	 * Appends a page. It removes the trailing load-more row by scanning from the end and stops
	 * after the first match. It then adds a data row for each non-null order, records the last
	 * order's id as mLastId, and adds mMoreItem back when hasmore is true. No divider rows are
	 * added on this path.
	 */
	protected void onMoreOrders(List<OrderInfo> orderList, boolean hasmore) {
		if (mItems == null) {
			mItems = new ArrayList<BaseItem>();
		} else {
			if (mItems.size() > 0) {
				for (int i = mItems.size() - 1; i >= 0; i -= 1) {
					BaseItem baseItem = mItems.get(i);
					if (baseItem != null && baseItem.type == TYPE_MORE) {
						mItems.remove(i);
						break;
					}
				}
			}
		}
		if (orderList != null && orderList.size() > 0) {
			try {
				// A non-numeric order id leaves mLastId at its previous value, because the parse
				// error is swallowed.
				mLastId = Long.parseLong(orderList.get(orderList.size() - 1).getOrderId());
			} catch (Exception e) {
			}
			for (int i = 0; i < orderList.size(); i++) {
				OrderInfo orderInfo = orderList.get(i);
				if (orderInfo != null) {
					ServiceInfoListItem patientItem = new ServiceInfoListItem(orderInfo, TYPE_DATA);
					mItems.add(patientItem);
				}
			}
		}
		if (hasmore) {
			mItems.add(mMoreItem);
		}
		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 设置AlertDialog
	 */
	protected void actionAlertDialog(final String rowConsultId) {
		//初始化数据
		ArrayList<MySelectItem> mySelectItems = initTestData();
		// 首先创建一个LayoutInflater的实例，然后调用inflate(int, ViewGroup)
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds and shows a full-width dialog anchored to the bottom that lists the reply-delay
		// choices. rowConsultId is captured so that a pick applies to the row whose button was
		// tapped.
		final View layout = inflater.inflate(R.layout.my_view, (ViewGroup) findViewById(R.id.layout_myview));
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText("延后处理");
		final ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		MyItemAdapter myItemAdapter = new MyItemAdapter(mContext, mySelectItems);
		myListView.setAdapter(myItemAdapter);
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogStyle);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The window's attributes are edited after show() and written back, making the dialog
		// screen-wide; clearing the decor padding lets the list reach the edges.
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);  //设置对话框显示在底部
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
		alertDialog.getWindow().setAttributes(lp);
		window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
		//点击事件
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取对象
				MyItemAdapter myItemAdapter = new MyItemAdapter(MemberServiceActivity.this, mSelectItemList);
				// The label is read through a new adapter over mSelectItemList, the list
				// initTestData just built, so a position maps to the same entry the dialog shows.
				MySelectItem selectItem = myItemAdapter.getItem(position);
				//名称
				mItemName = selectItem.name;
				//判断时间，判断时间几天后回复
				switch (position) {
					// Days are the position plus 1: picking the second row, "2天后回复", sets an
					// interval of 2. A position past 2 keeps whatever interval was set before.
					case 0:
						mReminderInfo.setTimeInterval(1);
						break;
					case 1:
						mReminderInfo.setTimeInterval(2);
						break;
					case 2:
						mReminderInfo.setTimeInterval(3);
						break;
					default:
						break;
				}
				// The reminder update goes out first; the reply to the pipe lookup on
				// "/consult/pipe/get/by/consult" then sends the IM notice using mItemName.
				// Both name the tapped row's consult, whatever rows were drawn since.
				consultId = rowConsultId;
				mReminderInfo.setConsultId(rowConsultId);
				PTEngine.singleton().getDoctorMgr().updateConsultRemind(mReminderInfo);
				//根据consultId获取mTargetId
				PTEngine.singleton().getDoctorMgr().getmTargetIdByConsultId(consultId);
				// The dialog closes right after both requests are sent; nothing here waits for
				// either reply.
				alertDialog.dismiss();
			}
		});
	}

	//初始化测试数据
	protected ArrayList<MySelectItem> initTestData() {
		// Builds three labels, with i running from 1 to 3, giving "1天后回复", "2天后回复" and "3天后回复".
		// They are kept in mSelectItemList for the click handler.
		mSelectItemList = new ArrayList<MySelectItem>();
		for (int i = 1; i <= 3; i++) {
			MySelectItem selectItem = new MySelectItem();
			selectItem.name = i + "天后回复";
			mSelectItemList.add(selectItem);
		}
		return mSelectItemList;
	}

	/**
	 * 利用获取mTargetId，发送延时信息
	 *
	 * @param groudId -会话id groudId
	 * @param content -消息
	 */
	private void sendDelayMsg(String groudId, final String content) {
		// An empty content string skips sending entirely. Otherwise the content is wrapped in a
		// JSON map and sent through RongIM as a DelayMessage to the DISCUSSION conversation
		// groudId, with a push text; the callbacks only log the outcome.
		if (!TextUtils.isEmpty(content)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("custom_data", content);
			// customizeMessageType 9 is set alongside custom_data in the same map, and the whole
			// map becomes the DelayMessage content.
			map.put("customizeMessageType", String.valueOf(9));
			DelayMessage customizeMessage = new DelayMessage();
			customizeMessage.setContent(GsonUtil.createGson().toJson(map));
			Message message = Message.obtain(groudId, Conversation.ConversationType.DISCUSSION, customizeMessage);
			RongIM.getInstance().sendMessage(message, "系统提示消息", "XM:DelayMsg", new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(Message message) {
				}

				@Override
				public void onSuccess(Message message) {
					Log.e("IM818----", "send Success");
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Log.d(TAG, errorCode.toString());

				}
			});
		}
	}

	/**
	 * Registers the three reply handlers that finish the requests sent from this screen: the order
	 * list, the reminder update and the pipe lookup.
	 */
	@Override
	public void onRegisterMsgReceiver() {
		//查询所有订单
		registerMsgReceiver("/order/show", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(android.os.Message msg) {
				hideWaitDialog();
				Bundle data = msg.getData();
				// A reply whose requestId equals a nonzero mMoreRequestId is treated as a
				// load-more page; any other reply rebuilds the whole list.
				int requestId = data.getInt("requestId", 0);
				// The state returns to 0 before the result is checked, so refresh and load-more
				// can start again even after a failed reply.
				setState(0, false, false);
				boolean isGetMore = false;
				if (mMoreRequestId != 0 && mMoreRequestId == requestId) {
					isGetMore = true;
				}
				List<OrderInfo> orderInfoList = null;
				boolean hasmore = false;
				if (isMsgOK(msg)) {
					if (isGetMore) {
						ListRes<OrderInfo> orderListInfo = (ListRes<OrderInfo>) msg.obj;
						if (orderListInfo != null) {
							orderInfoList = orderListInfo.getList();
						}
						int count = data.getInt("count", 0);
						if (orderInfoList != null) {
							// Full-page test: with a count of 20, a page of 20 orders means more
							// may follow, while a page of 19 ends paging.
							hasmore = orderInfoList.size() >= count;
						}
					}
				}
				// Both paths read rows from the manager's cache rather than from msg.obj; the
				// parsed page is used only to compute hasmore.
				if (isGetMore) {
					UserMgr userMgr = PTEngine.singleton().getUserMgr();
					List<OrderInfo> list = userMgr.getOrderListCache();
					onMoreOrders(list, hasmore);
				} else {
					updateList();
				}
			}
		});

		//更新咨询提醒回调
		registerMsgReceiver("/consult/reminder/update", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(android.os.Message msg) {
				if (isMsgOK(msg)) {
				}
			}
		});
		//根据consultId获取会话id
		registerMsgReceiver("/consult/pipe/get/by/consult", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(android.os.Message msg) {
				// error_code is read before the OK check, so the failure branch can pass it to
				// Constant.showTipInfo.
				String error_code = msg.getData().getString("error_code", null);
				if (isMsgOK(msg)) {
					InfoRes<ConsultPipe> info = (InfoRes<ConsultPipe>) msg.obj;
					ConsultPipe consultPipe = info.getInfo();
					mDiscussionId = consultPipe.getDiscussionId();
					Integer pipeValidFlag = consultPipe.getStatus();
					// With doctorFlag 0, the message is sent without checking the pipe status, and
					// the label gets a prefix, as in "医生将在" + "2天后回复". With doctorFlag 1, it is
					// sent only when the status is 1; a status of 0 or 2 shows a toast instead,
					// and a null status does nothing.
					Integer doctorFlag = PTEngine.singleton().getConfig().getDoctorFlag();
					if (doctorFlag == 0) {
						mItemName = "医生将在" + mItemName;
						sendDelayMsg(mDiscussionId, mItemName);
					} else if (doctorFlag == 1) {
						if (pipeValidFlag != null) {
							if (pipeValidFlag == 0) {
								PTLog.d(TAG, "0 :无效 onSent");
								Toast.makeText(mContext, "预约已开启或失效无法延时", Toast.LENGTH_SHORT).show();

							} else if (pipeValidFlag == 1) {
								PTLog.d(TAG, "1有效: " + pipeValidFlag);
								sendDelayMsg(mDiscussionId, mItemName);
							} else if (pipeValidFlag == 2) {
								Toast.makeText(mContext, "预约已开启或失效无法延时", Toast.LENGTH_SHORT).show();
								PTLog.d(TAG, "2结束时间为空: " + pipeValidFlag);
							}
						}
					}
				} else {
					Constant.showTipInfo(MemberServiceActivity.this, error_code);
				}
			}
		});
	}


	/**
	 * Renders the enclosing activity's mItems directly, so every rebuild or append there appears
	 * after notifyDataSetChanged. Each row's view type is taken straight from BaseItem.type.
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
			// A missing list or an out-of-range position yields null rather than throwing.
			return mItems == null || pos < 0 || pos >= mItems.size() ? null : mItems.get(pos);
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
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a layout chosen by row type only when no view is recycled; a recycled view
			// is reused as it is and bound again below. The load-more layout gets a MoreItemHolder
			// tag that holds its progress bar.
			View itemView = null;
			BaseItem item = (BaseItem) getItem(position);
			if (item != null) {
				if (convertView == null) {
					if (item.type == TYPE_DATA) {
						itemView = LayoutInflater.from(mContext).inflate(R.layout.service_info_item, parent, false);
					} else if (item.type == TYPE_DIV) {
						itemView = LayoutInflater.from(mContext).inflate(R.layout.main_list_div_item, parent, false);
					} else {//TYPE_MORE
						itemView = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
						Constant.MoreItemHolder moreItemHolder = new Constant.MoreItemHolder();
						moreItemHolder.progressBar = itemView.findViewById(R.id.more_item_progress);
						itemView.setTag(moreItemHolder);
					}
				} else {
					itemView = convertView;
				}
				if (item.type == TYPE_DATA) {
					ServiceInfoListItem serviceInfoListItem = (ServiceInfoListItem) item;
					OrderInfo orderInfo = serviceInfoListItem.mOrderInfo;
					// The row's consult id is the goods id of the order's first goods entry, and
					// it stays null when the order has no goods. Binding also writes consultId and
					// mReminderInfo's consult id, so those fields follow the last row bound.
					String goodsConsultId = null;
					if (orderInfo.getOrderGoodsList() != null && orderInfo.getOrderGoodsList().size() > 0) {
						OrderGoodsInfo orderGoodsInfo = orderInfo.getOrderGoodsList().get(0);
						if (orderGoodsInfo != null) {
							consultId = orderGoodsInfo.getGoodsId();
							goodsConsultId = consultId;
							mReminderInfo.setConsultId(consultId);
						}
					}
					ServiceInfoListItemView serviceInfoListItemView = (ServiceInfoListItemView) itemView;
					serviceInfoListItemView.setInfo(serviceInfoListItem);
					//延后处理按钮
					mTvConsultDelay = (TextView) itemView.findViewById(R.id.tv_consult_delay);
					// Captured per row, so the dialog receives this row's id even after binding
					// other rows overwrites consultId.
					final String rowConsultId = goodsConsultId;
					mTvConsultDelay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//点击弹出延后处理对话框
							actionAlertDialog(rowConsultId);
						}
					});
				} else if (item.type == TYPE_DIV) {
					MainListDivView divView = (MainListDivView) itemView;
					divView.setDivider(15, R.mipmap.bg_item_bottom);
				} else if (item.type == TYPE_MORE) {
					Constant.MoreItemHolder moreItemHolder = (Constant.MoreItemHolder) itemView.getTag();
					if (moreItemHolder != null) {
						// The load-more progress bar is visible only while mIsGetMore is set and
						// hidden otherwise.
						if (mIsGetMore) {
							moreItemHolder.progressBar.setVisibility(View.VISIBLE);
						} else {
							moreItemHolder.progressBar.setVisibility(View.GONE);
						}
					}
				}
			}
			return itemView;
		}
	}

}
