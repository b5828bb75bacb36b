/*
 * Lists a patient's anti-aging plans and keeps their status in step with the server. initData
 * saves the patient onto the shared BaseConfig, shows the AntiAgeMgr cache at once and asks the
 * manager for a fresh list; the list response and four submit responses arrive as messages
 * registered in onRegisterMsgReceiver. updateList turns the cached plans into rows, or one
 * placeholder row when there are none. When a plan row is acted on it reports its index into
 * changePosition, and the submit handlers update that row's status, refresh the adapter and
 * broadcast the change inside the app through sendMessage.
 */
package com.health.client.doctor.myHealth.antiage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.antiage.AntiAgeMgr;
import com.health.client.common.antiage.AntiAgingInfoListItem;
import com.health.client.common.antiage.AntiAgingInfoListItemView;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.health.core.domain.antiAging.AntiAgingInfo;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AntiAgingProgramListActivity extends BaseListActivity implements RefreshableView.RefreshListener, View.OnClickListener {

    /**
     * Used both as the row type stored on each item and as the first argument to setState; the
     * adapter's two view types depend on these values being 0 and 1.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_NO_DATA = 1;
    Adapter mAdapter;
    ImageView mIvAdd;
    private String mPatientId;
    private UserInfo mUserInfo;
    private AntiAgeMgr mAntiAgeMgr;

    /**
     * Row index of the plan last acted on, reported by the row's OnChangeListener. The submit
     * handlers take the item at this index as the one whose status changed, not anything carried
     * in the message.
     */
    private int changePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_aging_program_list);
        initView();
    }

    public void init() {
        initData();
    }

    private void initView() {
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.list);

    }

    private void initData() {
        Intent intent = getIntent();
        mPatientId = intent.getStringExtra("patient_id");
        mUserInfo = (UserInfo) intent.getSerializableExtra("patient_info");
        // Stored on the engine-wide config so other code reading BaseConfig sees the patient
        // chosen here.
        BaseEngine.singleton().getBaseConfig().setPatientInfo(mUserInfo);
        BaseEngine.singleton().getBaseConfig().setPatientId(mPatientId);

        mAntiAgeMgr = BaseEngine.singleton().getAntiAgeMgr();

        // Cached plans are shown at once so the screen is not blank while the request below is
        // pending; the third setState argument is true only when the cache is empty.
        List<AntiAgingInfo> dataList = mAntiAgeMgr.getPlanListCacheData();
        if (dataList != null && !dataList.isEmpty()) {
            updateList();
            setState(TYPE_DATA, false, false);
        } else {
            setState(TYPE_NO_DATA, false, true);
        }

        //请求抗衰方案列表
        mAntiAgeMgr.requestAntiAgingProgramList(mPatientId);
    }

    private void updateList() {

        AntiAgeMgr antiAgeMgr = BaseEngine.singleton().getAntiAgeMgr();

        // Rebuilt from the manager's cache rather than from a message, so the rows reflect
        // whatever the manager holds when this runs.
        List<AntiAgingInfo> dataList = antiAgeMgr.getPlanListCacheData();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (dataList != null && dataList.size() > 0) {

            // Each item keeps its list index, e.g. three cached plans give items at 0, 1 and 2
            // constructed with i = 0, 1, 2.
            for (int i = 0; i < dataList.size(); i++) {
                AntiAgingInfo antiAgingInfo = dataList.get(i);
                AntiAgingInfoListItem antiAgingInfoListItem = new AntiAgingInfoListItem(antiAgingInfo, TYPE_DATA, i);
                items.add(antiAgingInfoListItem);
            }


        } else {
            // With no plans a single TYPE_NO_DATA item with null info is added, so the list is
            // never empty and shows the add-plan layout.
            AntiAgingInfoListItem antiAgingInfoListItem = new AntiAgingInfoListItem(null, TYPE_NO_DATA);
            items.add(antiAgingInfoListItem);
        }
        mItems = items;
        // The adapter reads mItems directly, so the first call attaches it and later calls only
        // need to notify it of the replaced list.
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        //抗衰方案列表
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // The state is switched back to showing data whether or not the request succeeded;
                // only a successful reply rebuilds the rows.
                setState(TYPE_DATA, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });

        //医生提交抗衰方案
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_ADVICE_SUBMIT, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    // The row is chosen by changePosition, not by the reply; if no row has
                    // reported since the screen opened it is 0, the first row.
                    AntiAgingInfoListItem antiAgingInfoListItem = (AntiAgingInfoListItem) mItems.get(changePosition);
                    // The placeholder row has null info, so a reply arriving while only the
                    // placeholder is shown changes nothing.
                    if (antiAgingInfoListItem.mAntiAgingInfo != null) {
                        AntiAgingInfo antiAgingInfo = antiAgingInfoListItem.mAntiAgingInfo;
                        // The status is changed locally and the adapter redrawn instead of
                        // re-requesting the list, then the paired process code is broadcast.
                        antiAgingInfo.setStatus("2");
                        mAdapter.notifyDataSetChanged();
                        sendMessage(antiAgingInfo, "1");
                    }

                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingProgramListActivity.this, msg);
                }
            }
        });

        // 医生点击抗衰方案的复核通过
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_CHECK_SUBMIT, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    AntiAgingInfoListItem antiAgingInfoListItem = (AntiAgingInfoListItem) mItems.get(changePosition);
                    if (antiAgingInfoListItem.mAntiAgingInfo != null) {

                        // The row is updated and the change broadcast only when
                        // BaseConfig.APP_CLIENT_TYPE is 2.
                        if (BaseConfig.APP_CLIENT_TYPE == 2) {
                            AntiAgingInfo antiAgingInfo = antiAgingInfoListItem.mAntiAgingInfo;
                            antiAgingInfo.setStatus("4");
                            mAdapter.notifyDataSetChanged();

                            sendMessage(antiAgingInfo, "3");
                        } else if (BaseConfig.APP_CLIENT_TYPE == 1) {

                        }

                    }

                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingProgramListActivity.this, msg);
                }
            }
        });
        // 医生抗衰方案同意接口
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_AGREE_SUBMIT, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    AntiAgingInfoListItem antiAgingInfoListItem = (AntiAgingInfoListItem) mItems.get(changePosition);
                    if (antiAgingInfoListItem.mAntiAgingInfo != null) {

                        // As with the review reply, the status and broadcast code pair is applied
                        // only for client type 2.
                        if (BaseConfig.APP_CLIENT_TYPE == 2) {
                            AntiAgingInfo antiAgingInfo = antiAgingInfoListItem.mAntiAgingInfo;
                            antiAgingInfo.setStatus("6");
                            mAdapter.notifyDataSetChanged();
                            sendMessage(antiAgingInfo, "5");
                        } else if (BaseConfig.APP_CLIENT_TYPE == 1) {

                        }

                    }

                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingProgramListActivity.this, msg);
                }
            }
        });
        // 把抗衰方案撤回到方案草稿提交页面
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_REVOKE_SUBMIT, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    AntiAgingInfoListItem antiAgingInfoListItem = (AntiAgingInfoListItem) mItems.get(changePosition);
                    if (antiAgingInfoListItem.mAntiAgingInfo != null) {
                        // Unlike the other submit replies, this one sets no status and sends no
                        // broadcast; it only redraws the rows.
                        if (BaseConfig.APP_CLIENT_TYPE == 2) {
                            mAdapter.notifyDataSetChanged();
                        } else if (BaseConfig.APP_CLIENT_TYPE == 1) {

                        }
                        mAdapter.notifyDataSetChanged();
                    }


                } else if (isMsgError(msg)) {
                    BaseConstant.showError(AntiAgingProgramListActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // A new request is sent only when mState is 0, the same value as TYPE_DATA that the list
        // reply passes to setState.
        if (mState == 0) {
            //重新拉取抗衰菜单
            BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingProgramList(mPatientId);
            // todo 这里是不是应该重新初始化一次，让方案显示在第一天的？
            setState(2, true, false);
        }
    }

    @Override
    protected void onImageLoaded(View v, int type, String icon, int size, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View v, int type, String icon, Bitmap bmp) {

    }



    public class Adapter extends BaseAdapter {

        private Context mContext;

        public Adapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty so the adapter can exist before any rows are built.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range or null lookups return null instead of throwing, which getView relies
            // on to skip such rows.
            return mItems == null || position < 0 || position >= mItems.size() ? null : mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView recycle plan rows and placeholder rows separately;
            // getItemViewType returns the item's type, which must be 0 or 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return ((BaseItem) getItem(position)).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A recycled view always has the same type as this item, since recycling follows
                // getItemViewType, so only new views need the layout chosen.
                if (convertView == null) {
                    if (item.type == TYPE_DATA) {
                        v = LayoutInflater.from(mContext).inflate(
                                R.layout.anti_age_plan_list_item, parent, false);
                    } else if (item.type == TYPE_NO_DATA) {
                        v = LayoutInflater.from(mContext).inflate(
                                R.layout.anti_age_add_plan_item, parent, false);
                    }
                } else {
                    v = convertView;
                }
                AntiAgingInfoListItem mPatientItem = (AntiAgingInfoListItem) item;
                // Plan rows get a listener that writes the tapped row's index into changePosition,
                // which the submit handlers read when the server replies.
                if (item.type == TYPE_DATA) {
                    ((AntiAgingInfoListItemView) v).setOnChangeListener(new AntiAgingInfoListItemView.OnChangeListener() {
                        @Override
                        public void getPosition(int position) {
                            changePosition = position;
                        }
                    }, position);
                    ((AntiAgingInfoListItemView) v).setInfo(mPatientItem, mPatientId);
                } else if (item.type == TYPE_NO_DATA) {
                    ((AntiAgingInfoListItemView) v).setInfo(mPatientItem, mPatientId);
                } else {
                    // Reached only for types other than 0 and 1; the more-row holder comes from
                    // the view's tag, and its progress bar follows mIsGetMore.
                    BaseConstant.MoreItemHolder holder = (BaseConstant.MoreItemHolder) v.getTag();
                    if (holder != null) {
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return v;
        }

    }


    /**
     * 广播抗衰方案的流程状态变化
     */
    private void sendMessage(AntiAgingInfo antiAgingInfo, String processStateCode) {

        // The broadcast carries the plan under data and the code under process_state_code;
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent();
        intent.setAction("action.anti_aging_process_doctor");
        intent.setPackage(getPackageName());
        intent.putExtra("data", antiAgingInfo);
        intent.putExtra("process_state_code", processStateCode);
        sendBroadcast(intent);
    }

}
