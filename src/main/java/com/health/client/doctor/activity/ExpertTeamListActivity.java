/*
 * Shows the expert doctors as a grid and gives the user two ways to chat: tapping a doctor cell
 * starts a private chat with that doctor's IM account, and the consult button starts the expert
 * group chat. On creation the activity binds views, fills the grid from the list DoctorMgr already
 * holds, and asks DoctorMgr for a fresh expert list and the expert group info. Message receivers
 * registered for "/doctor/show" and "/im/expert/group/info/get" rebuild the grid and store the
 * group info when those results arrive. The button can only open the group chat after group info
 * has been stored.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.client.doctor.view.ExpertDoctorListItemView;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMGroupInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ExpertTeamListActivity extends BaseListActivity {

    /**
     * Created on the first updateList call and reused after that.
     */
    GridAdapter gridAdapter;
    public final static int TYPE_EXPERT = 0;

    protected List<DoctorInfo> mExpertInfoList;
    private List<DoctorInfo> mExpertList;
    private String mGroupId;
    /**
     * Set only by the "/im/expert/group/info/get" receiver; it stays null until that message
     * arrives, and onClick checks for that.
     */
    private IMGroupInfo mGroupInfo;
    private Integer mDoctorFlag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_team_list);
        // Must come before initTitleBar, which writes to mBtnConsult and would otherwise find it
        // null.
        ButterKnife.bind(this);
        initTitleBar();
        initData();
        initListener();
    }

    public void initData() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        mExpertList = doctorMgr.getExpertInfoList();
        // Shows whatever list the manager already holds right away when it is non-empty; an empty
        // or missing list sets the other state instead of drawing an empty grid.
        if (mExpertList == null || mExpertList.isEmpty()) {
            setState(1, false, true);
        }else{
            updateList();
            setState(0,false,false);
        }
        // Asks DoctorMgr for the expert list and the group info; fresh results reach the grid and
        // mGroupInfo through the receivers registered in onRegisterMsgReceiver.
        doctorMgr.getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);
        doctorMgr.getExpertGroupInfo();
    }

    @Override
    protected int getMoreType() {
        return TYPE_EXPERT;
    }

    @Override
    protected void onImageLoaded(View v, int type, String data, int pos, Bitmap bitmap) {
        // Only items of type 0 (TYPE_EXPERT) drawn by ExpertDoctorListItemView take the bitmap;
        // any other view or type is ignored.
        if (v != null && type == 0 && v instanceof ExpertDoctorListItemView) {
            ((ExpertDoctorListItemView) v).setThumb(bitmap);
        }
    }

    @Override
    protected void  onAvatarLoaded(View v, int type, String data, Bitmap bmp){
        if (v != null && type == 0 && v instanceof ExpertDoctorListItemView) {
            ((ExpertDoctorListItemView) v).setThumb(bmp);
        }
    }

    @Override
    protected String getLocalCacheDir() {
        return Config.getDoctorCachePath();
    }


    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.title_bar_left)
    LinearLayout mTitleBarLeft;
    @BindView(R.id.title_bar_right)
    LinearLayout mTitleBarRight;
    @BindView(R.id.id_gridView)
    GridView mGridView;
    @BindView(R.id.btn_consult)
    public Button mBtnConsult;

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_expert_team);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // The button label depends on the configured doctor flag; for any flag other than
        // assistant or expert, the label keeps its layout text.
        mDoctorFlag = PTEngine.singleton().getConfig().getDoctorFlag();
        if(mDoctorFlag == Constant.DoctorFlag.DoctorFlag_Assistant){
            mBtnConsult.setText(getString(R.string.str_difficultly_consult));
        }else if(mDoctorFlag == Constant.DoctorFlag.DoctorFlag_Expert){
            mBtnConsult.setText(getString(R.string.str_expert_discussion));
        }

        // Writes true under the "DoctorFlag" key; onResume writes the same value again each time
        // the screen returns to the foreground.
        SharedPreferencesUtil.save(ExpertTeamListActivity.this, "DoctorFlag", "DoctorFlag", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesUtil.save(ExpertTeamListActivity.this, "DoctorFlag", "DoctorFlag", true);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private String mImUserId;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from mItems through the adapter, and updateList only ever fills it
                // with ExpertDoctorListItem, so the cast holds.
                ExpertDoctorListItem item = (ExpertDoctorListItem) gridAdapter.getItem(position);
                DoctorInfo doctorInfo = item.mDoctorInfo;
                // A doctor with no info does nothing; one without IM info gets a toast; one with
                // an empty IM id gets the "unregistered" toast. Only a doctor with a non-empty id
                // opens a chat.
                if (doctorInfo != null) {
                    IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
                    if (imUserInfo != null) {
                        mImUserId = imUserInfo.getImUserId();
                        if (TextUtils.isEmpty(mImUserId)) {
                            // 如果imUserId为空
                            Toast.makeText(ExpertTeamListActivity.this, R.string.im_account_unregister, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("test", "test");
                            if (null != RongIM.getInstance()) {
                                // The chat title uses the doctor's name, or the phone number when
                                // the name is null.
                                RongIM.getInstance().startPrivateChat(ExpertTeamListActivity.this, mImUserId, ((doctorInfo.getName() != null) ? doctorInfo.getName() : doctorInfo.getPhone()));
                                // Stores the last chatted expert's IM id under the key
                                // "Expert_ImUserId", and only after the chat was started.
                                SharedPreferencesUtil.save(ExpertTeamListActivity.this, "Expert_ImUserId", "Expert_ImUserId", mImUserId);
                            }
                        }
                    } else {
                        Toast.makeText(ExpertTeamListActivity.this, "未获取到IM信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void updateList() {
        // Empties the old items and refreshes the grid before rebuilding, so a refresh never shows
        // stale rows next to new ones.
        clearList();
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        mExpertInfoList = doctorMgr.getExpertInfoList();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (mExpertInfoList != null) {
            for (int j = 0; j < mExpertInfoList.size(); j++) {
                // Each item records TYPE_EXPERT and its index j, so the first doctor becomes item
                // 0 of type 0, the second item 1, and so on.
                ExpertDoctorListItem mPatientItem = new ExpertDoctorListItem(mExpertInfoList.get(j), TYPE_EXPERT, j);
                items.add(mPatientItem);
            }
        }
        mItems = items;
        // The first call creates the adapter and attaches it only if the grid is already bound;
        // later calls just refresh the existing adapter from the new mItems.
        if(gridAdapter == null){
            gridAdapter = new GridAdapter(this);
            if(mGridView!=null){
                mGridView.setAdapter(gridAdapter);
            }
        }else{
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        // Before the adapter exists there is nothing drawn to clear, so the call is skipped.
        if (gridAdapter != null) {
            mItems.clear();
            gridAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({
        R.id.btn_consult
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_consult:
                // Without stored group info this shows a toast, and with info but an empty group
                // id it does nothing; only a non-empty id opens the group chat, titled with the
                // group's name.
                if (mGroupInfo != null) {
                    String groupId = mGroupInfo.getGroupId();
                    // 群组名称
                    String groupName = mGroupInfo.getName();
                    if (!TextUtils.isEmpty(groupId)) {
                        RongIM.getInstance().startGroupChat(ExpertTeamListActivity.this, groupId, groupName);
                    }
                } else {
                    Toast.makeText(ExpertTeamListActivity.this, "未获取到IM信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/doctor/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Rebuilds the grid only when the message reports success, so a failed refresh
                // leaves the current grid in place.
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
        registerMsgReceiver("/im/expert/group/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Takes msg.obj as an InfoRes with no status check and overwrites mGroupInfo with
                // its info, which may itself be null.
                InfoRes<IMGroupInfo> res = (InfoRes<IMGroupInfo>) msg.obj;
                mGroupInfo = res.getInfo();
            }
        });
    }

    /**
     * Reads the activity's mItems directly, so any change to that list shows up after
     * notifyDataSetChanged.
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;

        GridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws no cells before the first updateList.
            return (mItems == null) ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range positions return null instead of throwing, and getView treats a null
            // item as nothing to draw.
            return (mItems != null && pos >= 0 && pos < mItems.size())
                ? mItems.get(pos) : null;
        }


        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // Inflates gridview_item only for TYPE_EXPERT items when no recycled cell is
                // handed in; otherwise the recycled cell is reused and filled with this position's
                // data.
                if (convertView == null) {
                    if (item.type == TYPE_EXPERT) {
                        view = LayoutInflater.from(mContext).inflate(
                            R.layout.gridview_item, null);
                    }
                } else {
                    view = convertView;
                }

                // Every item that updateList builds is TYPE_EXPERT, so each non-null item reaches
                // setInfo with its own ExpertDoctorListItem.
                if (item.type == TYPE_EXPERT) {
                    ExpertDoctorListItem mListItem = (ExpertDoctorListItem) getItem(position);
                    ((ExpertDoctorListItemView) view).setInfo(mListItem);
                }
            }
            return view;
        }
    }
}
