/*
 * Lists the guidelines of one category within a menu, taken from the shared GuideLibMgr cache, and
 * opens a tapped guideline's document together with favourites data. initView reads the title,
 * category code and menu id from the intent; getGuideSubList then shows cached guidelines if they
 * were fetched for the same menu and category, and requests fresh ones in any case. A successful
 * "/guideline/news/show" message stores the menu/category key in the static sCachedSubCode and
 * calls updateList, which rebuilds the rows from guideline titles. mNewsList keeps the
 * GuidelineInfo objects in row order so a tap can read its URL.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.MedicalGuideItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.GuideLibMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.GuideListItemView;
import com.health.doctor.domain.assistant.FavoritesInfo;
import com.health.doctor.domain.assistant.GuidelineInfo;

import java.util.ArrayList;
import java.util.List;

public class MedicalGuideSubActivity extends BaseListActivity {

    /**
     * Row type given to every guideline row; the adapter binds only rows of this type.
     */
    public static final int TYPE_TITLE = 0;
    private String[] mGuideName;
    /**
     * Category code from the "sub_code" extra; it is part of the cache key and is sent with the
     * fetch and the search.
     */
    private String mSubCode;
    private List<GuidelineInfo> mNewsList;
    /**
     * Created by the first updateList call and attached to the list then; later calls only notify
     * it.
     */
    private MyGuideSubAdapter mAdapter;
    private String mMenuId;
    // Category whose guidelines the shared guide library cache last received.
    private static String sCachedSubCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_guide_sub);
        initView();
        // initView sets mSubCode, mMenuId and mListView, which the cache check and updateList
        // need, so it has to come first.
        getGuideSubList();
    }

    /**
     * Cached entries are shown at once if they were last requested for this category. The fresh
     * list requested below arrives via "/guideline/news/show" and triggers updateList.
     */
    private void getGuideSubList() {
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();

        List<GuidelineInfo> mBaseNewsList = mGuideLibMgr.getGuideSubCacheData();
        if ((mBaseNewsList != null) && !mBaseNewsList.isEmpty()
                && TextUtils.equals(mMenuId + "/" + mSubCode, sCachedSubCode)) {
            updateList();
            setState(0, false, false);
        } else {
            setState(1, false, true);
        }

        // Fetched whichever branch ran; the reply replaces any cached rows shown above.
        mGuideLibMgr.getGuideInfoList(mSubCode,mMenuId);
    }

    private void updateList() {
        GuideLibMgr mGuideLibMgr = PTEngine.singleton().getGuideLibMgr();
        // Held next to mItems so row i and guideline i are the same entry when a row is tapped.
        mNewsList = mGuideLibMgr.getGuideSubCacheData();

        List<BaseItem> items = new ArrayList<BaseItem>();
        // One row per guideline, in cache order, titled with the guideline title.
        for (int i = 0; i < mNewsList.size(); i++) {
            String mName = mNewsList.get(i).getTitle();
            items.add(new MedicalGuideItem(mName, TYPE_TITLE));
        }

        mItems = items;
        if (null == mAdapter) {
            mAdapter = new MyGuideSubAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // No guidelines means no rows, which turns the empty view on.
        if ((mItems != null) && (mItems.size() > 0)) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }

    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int type, String url, int retCode, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View view, int type, String url, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    private class MyGuideSubAdapter extends BaseAdapter {

        private Context mContext;

        public MyGuideSubAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return (mItems == null) ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Positions outside the list, or a missing list, give null instead of throwing.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null
                    : mItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // Always TYPE_TITLE (0), matching the single type declared by getViewTypeCount.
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
            if (item == null) {
                return null;
            }

            // A recycled view is reused as is; a new row is inflated only when none is passed in.
            if (convertView == null) {
                if (item.type == TYPE_TITLE) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_guide_list, parent, false);
                }
            } else {
                view = convertView;
            }

            if (item.type == TYPE_TITLE) {
                MedicalGuideItem mGuideItem = (MedicalGuideItem) item;
                // The cast holds only if the root of item_guide_list is a GuideListItemView.
                GuideListItemView mTitleItemView = (GuideListItemView) view;
                mTitleItemView.setInfo(mGuideItem);
            }

            return view;
        }
    }

    private void initView() {
        // get data from intent
        Intent mIntent = getIntent();
        String mSubTitle = mIntent.getStringExtra("sub_title");
        mSubCode = mIntent.getStringExtra("sub_code");
        // Read from the "mMenuId" extra, the name the category screen sends it under.
        mMenuId = mIntent.getStringExtra("mMenuId");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mSubTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            public void onBack(View v) {
                MedicalGuideSubActivity.this.finish();
            }
        });

        // Search tool: opens SearchActivity with the fourth data source entry, narrowed by both
        // menu id and category code.
        ImageView imageView = (ImageView)titleBar.setRightTool(6,R.mipmap.ic_search);
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MedicalGuideSubActivity.this, SearchActivity.class);
                intent.putExtra("data_source_type", Constant.AssistantCode.dataSourceArray[3]);
                intent.putExtra("mMenuId",mMenuId);
                intent.putExtra("sub_code",mSubCode);
                startActivity(intent);
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedicalGuideItem mItem = (MedicalGuideItem) mAdapter.getItem(position);

                Intent mIntent = new Intent(MedicalGuideSubActivity.this, MyPDFActivity.class);
                // The position maps into mNewsList because the rows are built from it in the same
                // order.
                String url_pdf = mNewsList.get(position).getUrl();
                mIntent.putExtra("web_url", url_pdf);
                mIntent.putExtra("sub_title", mItem.title);

                // Favourites data sent to the document screen: the tapped title, the guide type
                // label from resources and the same URL as "web_url".
                FavoritesInfo favoritesInfo = new FavoritesInfo();
                favoritesInfo.setTitle(mItem.title);
                favoritesInfo.setType(getResources().getString(R.string.str_guide));
                favoritesInfo.setUrl(url_pdf);

                mIntent.putExtra("favorites_info",favoritesInfo);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onRegisterMsgReceiver () {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/guideline/news/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // On a failed reply the rows and sCachedSubCode stay as they were.
                if (BaseActivity.isMsgOK(msg)) {
                    // Same menu/category key format as the check in getGuideSubList, so a later
                    // screen for this category can show the cache at once.
                    sCachedSubCode = mMenuId + "/" + mSubCode;
                    updateList();
                }
            }
        });
    }
}
