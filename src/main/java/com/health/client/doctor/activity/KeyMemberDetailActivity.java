/*
 * Screen for a key member's details, built on BaseListActivity with pull-to-refresh. onCreate sets
 * the layout, lets ButterKnife fill mListView, then wires the refresh bar, progress and empty
 * views into the base class fields. Refreshes are accepted only from state 0 and move the screen
 * to state 2, and every resume shows the wait dialog. MyKeyMemberAdapter reads mItems from the
 * base class and tells data rows apart from a load-more row.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.Constant;

/**
 * 关键成员详情页
 */
public class KeyMemberDetailActivity extends BaseListActivity implements RefreshableView.RefreshListener {
    public static final int TYPE_DATA = 0;
    MyKeyMemberAdapter mMyKeyMemberAdapter;
    @BindView(R.id.list)
    ListView mListView;

    private LayoutInflater mInflater;
    private String mPatientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_member_detail);
        // Must run after setContentView, because binding looks up R.id.list in the inflated
        // layout.
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    private void initData() {

    }

    private void initTitleBar() {
        // Fills the base-class fields mUpdateBar, mProgress and mEmpty from this layout and
        // registers this activity as the refresh listener.
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        getIntent();

    }

    private void updateList() {

    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // Refresh requests in any state other than 0 are ignored.
        if (mState == 0) {
            if (mItems != null && mItems.size() > 0) {

            }
            setState(2, true, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first.
        showWaitDialog();
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();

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
     * Uses two view types: 0 for TYPE_DATA rows inflated from item_key_member_detail, and 1 for
     * any other type, whose recycled view carries a Constant.MoreItemHolder tag.
     */
    private class MyKeyMemberAdapter extends BaseAdapter {

        private Context mContext;

        public MyKeyMemberAdapter(Context context) {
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
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type == TYPE_DATA ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_DATA) {
                        view =LayoutInflater.from(mContext).inflate(R.layout.item_key_member_detail, parent, false);
                    }
                } else {
                    view = convertView;
                }

                // For a non-data row, the holder's progress bar is shown while mIsGetMore is true
                // and hidden otherwise; without a tag nothing changes.
                if (item.type != TYPE_DATA) {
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

}
