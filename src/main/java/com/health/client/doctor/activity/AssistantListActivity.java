/*
 * Shows the assistant doctors held by DoctorMgr and opens a RongIM private chat when a row is
 * tapped. onCreate binds the views, sets up the title bar and shows any list already stored, then
 * asks DoctorMgr to fetch the list again. When a successful message arrives on "/doctor/show", the
 * rows are rebuilt. updateList turns each DoctorInfo into a type-0 ExpertDoctorListItem in the
 * inherited mItems, which the inner adapter reads. The adapter takes thumbnails from cache while
 * the list scrolls and through loadImage otherwise, and the image callbacks put finished bitmaps
 * into the row views.
 */
package com.health.client.doctor.activity;

import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.view.ExpertDoctorListItemView;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class AssistantListActivity extends BaseListActivity {

    @BindView(R.id.list) ListView mListView;
    @BindView(R.id.root) RelativeLayout mRoot;
    @BindView(R.id.side_bar) SideBar mSideBar;
    /**
     * Filled again on each updateList call, while mAssistantList is read only in initData to
     * choose the first state; both come from the same DoctorMgr getter.
     */
    protected List<DoctorInfo> mAssistantInfoList;
    private List<DoctorInfo> mAssistantList;
    /**
     * Created on the first updateList call and reused after that, so later refreshes only notify
     * it.
     */
    GridAdapter gridAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_list);
        // Must come after setContentView because the views are looked up in the inflated layout,
        // and initData below already uses mListView.
        ButterKnife.bind(this);

        initTitleBar();
        initData();


    }

    //获取已经保存的协同医生的数据，其他数据在网络回应以后会更新
    private void initData() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        mAssistantList = doctorMgr.getAssistantInfoList();
        if(mAssistantList==null||mAssistantList.isEmpty()){
            // A null or empty stored list sets state 1 without building rows; otherwise the rows
            // are built first and then state 0 is set.
            setState(1,false,true);
        }else{
            updateList();
            setState(0,false,false);
        }

        // The fetch runs in both branches, so the list is refreshed even when a stored copy is
        // already on screen.
        doctorMgr.getExpertAssistantDoctorList(0);
        initListener();

    }

    @Override
    protected int getMoreType() {
        return 0;
    }


    @Override
    protected void onImageLoaded(View container, int type, String token, int reqWidth, Bitmap bmp) {
        // Callbacks with no container or a type other than 0 are ignored, and the bitmap is
        // applied only to ExpertDoctorListItemView rows.
        if (container == null || type != 0) {
            return;
        }

        // 图片
        if (container instanceof ExpertDoctorListItemView) {
            ((ExpertDoctorListItemView)container).setThumb(bmp);
        }
    }

    @Override
    protected void onAvatarLoaded(View container, int type, String token, Bitmap bmp) {
        // Avatars follow the same rule as images, so both kinds of load end up as the row
        // thumbnail.
        if (container == null || type != 0) {
            return;
        }

        // 头像
        if (container instanceof ExpertDoctorListItemView) {
            ((ExpertDoctorListItemView)container).setThumb(bmp);
        }
    }

    @Override
    protected String getLocalCacheDir() {
        return Config.getDoctorCachePath();
    }

    private void initTitleBar() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setTitle(R.string.str_assistant_list);
        tb.setLeftTool(1);
        tb.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
    }

    /**
     * 当点击某一项的时候,进入聊天界面
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String mImUserId;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the ExpertDoctorListItem objects built in updateList, and their
                // DoctorInfo carries the IM account.
                ExpertDoctorListItem item = (ExpertDoctorListItem) gridAdapter.getItem(position);
                DoctorInfo doctorInfo = item.mDoctorInfo;
                if(doctorInfo!=null){
                    IMUserInfo mUser = doctorInfo.getImUserInfo();
                    // The id is stored on the listener, so it is cleared on every click; otherwise
                    // a doctor without IM info would reuse the previous doctor's id.
                    mImUserId = null;
                    if (mUser != null){
                        mImUserId = mUser.getImUserId();
                    }
                    // Without an IM id, only a toast is shown and no chat is started.
                    if(mImUserId == null){
                        Toast.makeText(AssistantListActivity.this, R.string.im_account_unregister, Toast.LENGTH_SHORT).show();
                    }else{
                        //开启融云个人聊天
                        if (RongIM.getInstance() != null)
                            RongIM.getInstance().startPrivateChat(AssistantListActivity.this, mImUserId,
                                    doctorInfo.getName()!=null?doctorInfo.getName():doctorInfo.getPhone());

                    }
                }
                else{
                    Toast.makeText(AssistantListActivity.this,"暂未获取到IM信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updateList() {
        DoctorMgr doctorMgr = PTEngine.singleton().getDoctorMgr();
        // The whole item list is rebuilt from DoctorMgr each time. Each DoctorInfo becomes an item
        // built with 0 and its index j, so three doctors give three items at indexes 0 to 2.
        mAssistantInfoList = doctorMgr.getAssistantInfoList();
        List<BaseItem> items = new ArrayList<>();
        if(mAssistantInfoList!=null){
            for(int j=0;j<mAssistantInfoList.size();j++){
                ExpertDoctorListItem mPatientItem = new ExpertDoctorListItem(mAssistantInfoList.get(j),0,j);
                items.add(mPatientItem);
            }
        }
        // mItems is replaced rather than changed in place, and the adapter reads mItems on every
        // call, so notifyDataSetChanged shows the new list.
        mItems = items;
        if(gridAdapter==null){
            gridAdapter = new GridAdapter(this);
            // If mListView is null, the adapter is created but never attached, and later calls
            // only notify it.
            if(mListView!=null)
                mListView.setAdapter(gridAdapter);
        }else{
            gridAdapter.notifyDataSetChanged();
        }

    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_consult:
                RongIM.getInstance().startGroupChat(this,"getGroupsId()","TEST_内部咨询和协同-TEST");
                break;
        }
    }


    @Override
    public void onRegisterMsgReceiver() {
        // The base receivers are registered first, then the list refresh receiver is added.
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/doctor/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Only successful messages rebuild the rows, followed by the same state 0 that
                // initData sets for a non-empty list.
                if (isMsgOK(msg)) {
                    updateList();
                    setState(0,false,false);
                }
            }
        });


    }
    class GridAdapter extends BaseAdapter {

        private Context mContext;

        GridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range positions and a null mItems give null, and getView then returns null
            // for that row.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup group) {
            Bitmap _bmp = null;
            View view2 = null;

            final BaseItem item = (BaseItem) getItem(pos);
            if (item == null) {
                return null;
            }

            try {
                view2 = view;

                // A view is inflated only when no recycled view is passed in; only type 0 has a
                // layout, so any other type leaves view2 null.
                if (view2 == null) {
                    switch (item.type) {
                        case 0:
                            // The layout's root view is cast to ExpertDoctorListItemView below, so
                            // the root must be of that class.
                            view2 = LayoutInflater.from(mContext).inflate(R.layout.assistant_listview_item, null);
                            break;


                        default:
                            break;
                    }

                }

                switch (item.type) {
                    case 0:
                        ExpertDoctorListItem mPatientItem = (ExpertDoctorListItem) getItem(pos);
                        ((ExpertDoctorListItemView)view2).setInfo(mPatientItem);
                        // 显示图片
                        _bmp = null;
                        List<FileItem> _allFileItems = mPatientItem.getAllFileItems();
                        if (_allFileItems != null && !_allFileItems.isEmpty()) {
                            FileItem _fileItem = _allFileItems.get(0);
                            if (_fileItem != null) {
                                // While scrolling, only a bitmap already cached under cachedFile
                                // is fetched, and nothing new is loaded; when idle, loadImage is
                                // used and a null result leaves the thumb empty.
                                if (mIsScrolling) {
                                    if (!TextUtils.isEmpty(_fileItem.cachedFile)) {
                                        _bmp = PTEngine
                                                .singleton()
                                                .getImageLoader()
                                                .getCacheBitmap(_fileItem.cachedFile, _fileItem.displayWidth,
                                                        _fileItem.displayHeight, 0, _fileItem.scaleType);
                                    }

                                } else {
                                    _bmp = loadImage(_fileItem);
                                }

                                if (_bmp != null) {
                                    // loadState becomes 2 only when a bitmap was obtained here.
                                    _fileItem.loadState = 2;
                                }
                            }
                        }
                        ((ExpertDoctorListItemView)view2).setThumb(_bmp);
                        break;


                    default:
                        break;
                }
            } catch (Exception ex) {
                // Any failure is only printed, and the view is returned as far as it was filled,
                // or null.
                ex.printStackTrace();
            }

            return view2;
        }

    }
}
