/*
 * List screen for key members, built on BaseListActivity's inherited state: mItems, mState, the
 * refresh bar, and the progress and empty views. onCreate binds the views and wires the title bar
 * and the refresh listener. It also adds a button that opens PatientSelectListActivity2 for a
 * result under REQUEST_CODE_KEY_MEMBER, then shows the wait dialog. updateList attaches
 * MyKeyMemberAdapter on its first call and afterwards only notifies it, showing or hiding the
 * empty view based on how many items mItems holds. The adapter reads mItems directly instead of
 * holding its own copy.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.manager.Config;

public class KeyMemberListActivity extends BaseListActivity implements RefreshableView.RefreshListener {
    /**
     * View type of ordinary data rows; getView inflates a new row only for items whose type equals
     * this value.
     */
    public static final int TYPE_DATA            = 0;
    public static final int REQUEST_CODE_KEY_MEMBER=100;

    @BindView(R.id.list)
    ListView mListView;

    MyKeyMemberAdapter mMyKeyMemberAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_member);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    private void initData() {
        showWaitDialog();
    }

    private void initTitleBar() {
        // Fills the inherited fields with this layout's refresh bar, progress view and empty view.
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_key_member);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
               finish();
            }
        });
        ImageView imageView = (ImageView) titleBar.setRightTool(6, R.drawable.ic_white_add);
        imageView.setPadding(20, 0, 20, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(KeyMemberListActivity.this,PatientSelectListActivity2.class);
                //用于差异区分
                intent.putExtra("key_member_flag","key_member_flag");
                startActivityForResult(intent,REQUEST_CODE_KEY_MEMBER);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    private void updateList() {
        // The first call creates and attaches the adapter. Later calls only notify it, because the
        // adapter reads mItems live.
        if (mMyKeyMemberAdapter == null) {
            mMyKeyMemberAdapter = new MyKeyMemberAdapter(KeyMemberListActivity.this);
            mListView.setAdapter(mMyKeyMemberAdapter);
        } else {
            mMyKeyMemberAdapter.notifyDataSetChanged();
        }

        // A null or empty item list shows the empty view.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyKeyMemberAdapter extends BaseAdapter{

        private Context mContext;

        public MyKeyMemberAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range positions and a null list return null instead of throwing, and getView
            // checks for that null.
            return mItems != null && pos>=0 && pos<mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            // Casts and reads type without a null check, so it relies on a valid position. With
            // getViewTypeCount at 1, the returned type must be 0, which is TYPE_DATA.
            BaseItem item = (BaseItem)getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem)getItem(position);
            if(item != null){
                // A recycled convertView is reused as it is. A new row is inflated only when none
                // is given and the item is TYPE_DATA.
                if(convertView == null){
                    if(item.type == TYPE_DATA){
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_key_member_new, parent, false);
                    }
                }
                else{
                    view = convertView;
                }

            }

            return view;
        }
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View parent, int type, String key, int idx, Bitmap bmp) {
    }

    @Override
    protected void onAvatarLoaded(View parent, int type, String key, Bitmap bmp) {
    }

    @Override
    protected String getLocalCacheDir() {
        // This list's local cache directory is Config's key-member cache path.
        return Config.getKeyMemberCachePath();
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
    }

    @Override
    public void onDoRefresh(RefreshableView refreshView) {
        // A pull-to-refresh acts only while mState is 0, so refreshes that arrive in any other
        // state are ignored; otherwise it calls setState(2, true, false).
        if(mState == 0){
            setState(2, true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
