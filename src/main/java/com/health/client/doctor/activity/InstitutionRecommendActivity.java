/*
 * Shows institutions (organizations) for one menu entry, opens a detail screen for a tapped row,
 * and can reload the list for a chosen city. onCreate calls initView. initView reads the title and
 * menuId extras and draws any organizations already cached in OrganizationMgr through updateList.
 * It then asks the manager for the area list and for the organizations under menuId. The answers
 * arrive through the message receivers: "/organization/show" stores the result in mRes and
 * redraws, and "/organization/area/show" fills mAreaInfoList, which the city popup lists.
 * updateList turns the cache into InstitutionItem rows in mItems, and MyInstitutionAdapter reads
 * those rows directly.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.OrganizationMgr;
import com.health.client.doctor.view.CityPopupWindow;
import com.health.client.doctor.view.InstitutionItem;
import com.health.client.doctor.view.InstitutionListItemView;
import com.health.core.domain.common.ListRes;
import com.health.doctor.domain.assistant.OrganizationInfo;
import com.health.doctor.domain.common.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class InstitutionRecommendActivity extends BaseListActivity {
    /**
     * Row type given to every InstitutionItem; the adapter inflates and binds only rows of this
     * type.
     */
    public static final int TYPE_TITLE = 0;
    private TitleBar mTitleBar;
    PopupWindow popupWindow;
    private List<InstitutionInfo> mPatientInfoList;
    private OrganizationMgr mOrganizationMgr;
    /**
     * Last successful organization response; the row click looks up the full OrganizationInfo in
     * it by position.
     */
    private ListRes<OrganizationInfo> mRes;
    private MyInstitutionAdapter mAdapter;
    private List<String> mList;
    /**
     * Stays null until the area response arrives; getData2 and the city popup's click handler
     * index into it.
     */
    private List<AreaInfo> mAreaInfoList;
    private View myMenuView;
    private CityPopupWindow mCityPopupWindow;
    /**
     * Taken from the menuId extra with a default of 0, and sent as text as the key of the
     * organization list request.
     */
    private Long mMenuId;
    /**
     * Overwritten with the picked city name when a city is chosen in the popup.
     */
    String cityStr = "杭州";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_recommend);
        initView();
    }

    /**
     * Rebuilds mItems from the manager's cached organizations, one InstitutionItem per entry
     * carrying its index. The adapter is created and attached only on the first call; later calls
     * just notify it, since it reads mItems live. The empty view shows when no rows result, for
     * example from a cache of 0 entries.
     */
    private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        // Assigns the field that the row click and the city popup handlers use to reach the
        // manager.
        mOrganizationMgr = PTEngine.singleton().getOrganizationMgr();
        // This local mList shadows the String list field, and it must be non-null here because
        // size() is called on it; initView checks for null before calling.
        List<OrganizationInfo> mList = mOrganizationMgr.getOrganizationSubCacheData();
        for (int i = 0; i < mList.size(); i++) {
            items.add(new InstitutionItem(mList.get(i), TYPE_TITLE ,i));
        }
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new MyInstitutionAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    private void initView() {
        Intent mIntent = getIntent();
        String mTitle = mIntent.getStringExtra("institution_name");
        mMenuId = mIntent.getLongExtra("menuId", 0);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(mTitle);
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.institution_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstitutionItem item = (InstitutionItem) mAdapter.getItem(position);// 获得item
                // The row position indexes mRes, the last "/organization/show" response, so the
                // row order must match that response's order. Before any response, it indexes
                // the manager cache the rows were drawn from.
                OrganizationInfo mOrganizationInfo = mRes != null ? mRes.getList().get(position)
                        : mOrganizationMgr.getOrganizationSubCacheData().get(position);
                Intent mIntent = new Intent(InstitutionRecommendActivity.this, InstitutionDetailActivity.class);
                mIntent.putExtra("institution_info",mOrganizationInfo);
                startActivity(mIntent);
            }
        });
        OrganizationMgr mOrganizationMgr = PTEngine.singleton().getOrganizationMgr();
        List<OrganizationInfo> mList = mOrganizationMgr.getOrganizationSubCacheData();
        // With no cache yet, only the state is set; rows come later from the /organization/show
        // handler calling updateList.
        if (mList == null) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        // Logs each area's name and id if the area list is already loaded; the area request itself
        // is sent only below.
        if(mAreaInfoList!= null) {
            for (int i = 0; i < mAreaInfoList.size(); i++) {
                String cityName = mAreaInfoList.get(i).getName();
                String cityId = mAreaInfoList.get(i).getId();
                Log.d("InstitutionRecommendAct", cityName);
                Log.d("InstitutionRecommendAct", cityId);
            }
        }
        // Both requests are answered asynchronously through the receivers registered in
        // onRegisterMsgReceiver; the organization list is keyed by menuId as text, so a missing
        // extra sends "0".
        mOrganizationMgr.getAreaList();
        mOrganizationMgr.getOrganizationList(String.valueOf(mMenuId));
    }

    /**
     * Refills the mList field with area names in mAreaInfoList order, so a popup position maps
     * back to the same AreaInfo. mAreaInfoList must already be set by the area response; an empty
     * list gives a popup with no rows.
     */
    private List<String> getData2(){
        mList=new ArrayList<String>();
        if(mAreaInfoList.size()>0){
            for(int i=0; i<mAreaInfoList.size();i++){
                mList.add(mAreaInfoList.get(i).getName());
            }
        }
        return mList;
    }

    /**
     * Shows a full-screen popup listing the area names over a translucent dark background,
     * anchored at the bottom. Picking a city dismisses the popup, stores the name in cityStr,
     * shows it in a toast and requests the organizations for that area's id, which the
     * /organization/show receiver then draws.
     */
    private void showCityPopupWindow(){
        View mInflate = LayoutInflater.from(this).inflate(R.layout.city_popuwindow, null);
        popupWindow = new PopupWindow(mInflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView mListview = (ListView) mInflate.findViewById(R.id.city_list);
        final ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_popu_city,getData2());
        mListview.setAdapter(mArrayAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                popupWindow.dismiss();
                String mItem = mArrayAdapter.getItem(position);
                cityStr = mItem;
                Toast.makeText(InstitutionRecommendActivity.this,mItem.toString(),Toast.LENGTH_SHORT).show();
                // Uses the same position in mAreaInfoList, which holds because getData2 listed the
                // names in that order.
                mOrganizationMgr.getOrganizationList(String.valueOf(mAreaInfoList.get(position).getId()));
            }
        });
        popupWindow.setContentView(mInflate);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.anim.in_from_down);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAtLocation(mListview, Gravity.BOTTOM, 0, 0);
        // A touch released above the top of the bottom layout dismisses the popup, for example y
        // 200 when that layout starts at 600. Returning true consumes every touch on the root.
        mInflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mInflate.findViewById(R.id.linearLayout_popwindow_bottom).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

    }
    /**
     * Both receivers ignore failed messages, which leaves earlier data in place.
     */
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/organization/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    // Kept for the row click lookup; the rows themselves are rebuilt from the
                    // manager cache.
                    mRes = (ListRes<OrganizationInfo>) msg.obj;
                    updateList();
                }
            }
        });
        registerMsgReceiver("/organization/area/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if(BaseActivity.isMsgOK(msg)) {
                    ListRes<AreaInfo> mRes = (ListRes<AreaInfo>)msg.obj;
                    // This local mRes holds the area response and shadows the organization field
                    // of the same name.
                    mAreaInfoList = mRes.getList();
                    Log.d("InstitutionRecommend","mAreaInfoList:" + String.valueOf(mAreaInfoList));
                }
            }
        });
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bitmap) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    /**
     * Reads the activity's mItems on every call, so changes show after notifyDataSetChanged
     * without copying.
     */
    private class MyInstitutionAdapter extends BaseAdapter {

        private Context mContext;

        public MyInstitutionAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            if (mItems != null && pos >= 0 && pos < mItems.size()) {
                return mItems.get(pos);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the item's own type, which must be 0 to stay within the single view type
         * declared below; every row built by updateList uses TYPE_TITLE.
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

        /**
         * Reuses convertView when one is given, otherwise inflates item_hospital_list. The root of
         * that layout is cast to InstitutionListItemView, so it must be that class. Out-of-range
         * positions return null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view =LayoutInflater.from(mContext).inflate(R.layout.item_hospital_list, parent, false);
                    }
                } else {
                    view = convertView;
                }
                if (item.type == TYPE_TITLE) {
                    InstitutionItem mPatientItem = (InstitutionItem) item;
                    ((InstitutionListItemView)view).setInfo(mPatientItem);
                }
            }
            return view;
        }
    }
}
