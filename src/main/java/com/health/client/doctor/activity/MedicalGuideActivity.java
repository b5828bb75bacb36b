/*
 * Shows the guideline menu names held in GuideLibMgr's cache as a list. On create it shows cached
 * menus at once if there are any, then always asks GuideLibMgr for a fresh menu list. Each
 * successful "/guideline/menu/show" reply rebuilds the rows from the cache. Rows keep the same
 * order as mBaseMenuList, so a tap maps its position to a menu id and opens
 * MedicalGuideCategoryActivity. The title bar's search icon opens SearchActivity.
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

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.bean.MedicalGuideItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.GuideLibMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.GuideListItemView;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.common.ListRes;

import java.util.ArrayList;
import java.util.List;

public class MedicalGuideActivity extends BaseListActivity {
    /**
     * The only row type. getViewTypeCount returns 1, so every item's type must be 0 for the
     * adapter to be valid.
     */
    public static final int TYPE_TITLE = 0;
    /**
     * Set by updateList and index-aligned with mItems; the click handler reads menu ids from it by
     * position.
     */
    private List<BaseMenu> mBaseMenuList;
    private MyGuideAdapter mAdapter;
    private List<InstitutionInfo> mPatientInfoList;
    private String[] mGuideName;

    @Override
    protected void onImageLoaded(View parent, int type, String url, int index, Bitmap image) {

    }

    @Override
    protected void onAvatarLoaded(View parent, int type, String url, Bitmap image) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_guide);
        initView();

        getGuideMenu();
    }

    /**
     * 获取指南列表
     * */
    private void getGuideMenu(){
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();
        // This local list only picks the initial state. The field is filled later, in updateList.
        List<BaseMenu> mBaseMenuList = mGuideLibMgr.getGuideCacheData();
        // An empty or missing cache calls setState(1, false, true). Otherwise the rows are built
        // and setState(0, false, false) is called.
        if(mBaseMenuList == null || mBaseMenuList.size() == 0){
            setState(1, false, true);
        }else{
            updateList();
            setState(0, false, false);
        }
        // The fresh request is sent in both cases. Its reply is handled by the
        // "/guideline/menu/show" receiver.
        mGuideLibMgr.getGuideMenuList();
    }

    /**
     * 更新本地数据
     * */
    private void updateList(){
        List<BaseItem> items = new ArrayList<BaseItem>();
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();
        mBaseMenuList = mGuideLibMgr.getGuideCacheData();

        // One MedicalGuideItem per menu, in cache order, keeps row i matched to mBaseMenuList
        // index i.
        for(int i = 0; i < mBaseMenuList.size(); i++){
            String mName = mBaseMenuList.get(i).getName();

            items.add(new MedicalGuideItem(mName,TYPE_TITLE));
        }
        mItems = items;
        // The adapter is created once. Later calls only notify it, because getCount and getItem
        // read mItems directly.
        if (mAdapter == null) {
            mAdapter = new MyGuideAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The empty view is shown when the rebuilt list has no rows.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    /**
     * 初始化控件
     * */
    private void initView(){
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.str_guide);
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        ImageView search = (ImageView) mTitleBar.setRightTool(6, R.mipmap.ic_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedicalGuideActivity.this, SearchActivity.class);
                intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[3]);
                startActivity(intent);
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title comes from the row, and the id from the menu at the same position.
                MedicalGuideItem mItem = (MedicalGuideItem) mAdapter.getItem(position);
                Intent mIntent = new Intent(MedicalGuideActivity.this,MedicalGuideCategoryActivity.class);
                mIntent.putExtra("sub_title",mItem.title);
                String menuId = mBaseMenuList.get(position).getId();
                mIntent.putExtra("menuId",menuId);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Only a successful reply rebuilds the list; failures leave the current rows.
        registerMsgReceiver("/guideline/menu/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                   updateList();
                }
            }
        });

        registerMsgReceiver("/guideline/search/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // On failure, the error code from the message data is shown through
                // Constant.showError.
                String error_code = msg.getData().getString("error_code", null);
                if (isMsgOK(msg)) {
                    ListRes res = (ListRes) msg.obj;
                    List list = res.getList();
                } else {
                    Constant.showError(MedicalGuideActivity.this, error_code);
                }
            }
        });

    }

    private class MyGuideAdapter extends BaseAdapter {
        private Context mContext;
        public MyGuideAdapter(Context context) {
            mContext = context;
        }
        @Override
        public int getCount() {
            // A null mItems counts as zero rows.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range or null cases return null instead of throwing.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. A new view is inflated only for TYPE_TITLE items,
            // and GuideListItemView.setInfo fills it from the MedicalGuideItem.
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_list, parent, false);
                    }
                } else {
                    view = convertView;
                }

                if (item.type == TYPE_TITLE) {
                    MedicalGuideItem meItem = (MedicalGuideItem) item;
                    ((GuideListItemView) view).setInfo(meItem);
                }
            }
            return view;
        }
    }
}
