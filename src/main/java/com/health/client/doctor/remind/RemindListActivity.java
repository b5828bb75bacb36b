/*
 * Lists the doctor's reminders grouped by creation day and opens screens to add or edit one. Data
 * lives in the RemindMgr from PTEngine: initData shows its cached list at once, and getRemindList
 * requests fresh data in initData, onResume, on pull-to-refresh and on a RESULT_OK activity
 * result. Replies arrive as "/reminder/show" messages, whose handler rebuilds mItems from the
 * manager's list through updateList. MyRemindAdapter renders each RemindListItem and uses
 * needTitle to put a day header above the first item of each day.
 */
package com.health.client.doctor.remind;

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
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.RemindMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.DateUtil;
import com.health.client.doctor.utils.LogUtil;
import com.health.doctor.domain.reminder.ReminderInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RemindListActivity extends BaseListActivity implements RefreshableView.RefreshListener{

    private static final String TAG = "RemindListActivity";

    public static final int TYPE_TITLE = 0;

    /**
     * Set in initData, which runs in onCreate before onResume or onActivityResult use it.
     */
    private RemindMgr mRemindMgr;

    MyRemindAdapter mMyRemindAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remind_list);
        initView();
        initData();
    }

    private void initView() {
        // Assigns inherited fields for the refresh bar, progress view, empty view and list; the
        // ids must exist in activity_remind_list, since the listeners below are attached to them
        // straight away.
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);

        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.list);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_remind_list);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // Right tool 6 with the add icon yields the ImageView; tapping it starts
        // RemindNewActivity.
        ImageView mView=(ImageView) titleBar.setRightTool(6, R.drawable.ic_white_add);
        mView.setPadding(40,0,20,0);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RemindListActivity.this, RemindNewActivity.class));
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's ReminderInfo goes to RemindEditActivity as the "reminder_info"
                // extra, so ReminderInfo has to be Serializable or Parcelable for putExtra to
                // accept it.
                RemindListItem remindListItem = (RemindListItem) mMyRemindAdapter.getItem(position);
                ReminderInfo reminderInfo = remindListItem.mInfo;
                Intent intent = new Intent(RemindListActivity.this, RemindEditActivity.class);
                intent.putExtra("reminder_info", reminderInfo);
                startActivity(intent);

            }
        });
    }

    private void initData() {
        mRemindMgr = PTEngine.singleton().getRemindMgr();

        List<ReminderInfo> reindDataList = mRemindMgr.getReindDataList();
        // With no cached reminders the screen goes to state 1 instead of drawing an empty list;
        // the reply to the request below fills it in.
        if(reindDataList == null || reindDataList.isEmpty()) {
            setState(1, false, true);
        }else {
            updateList();
            setState(0, false, false);
        }
        // The request is sent whether or not a cache existed, so a cached list shown above is
        // later replaced by the reply.
        mRemindMgr.getRemindList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG,"onResume");
        // Requested again on every resume, which also covers coming back from the new or edit
        // screens.
        mRemindMgr.getRemindList();
    }

    private void updateList() {
        RemindMgr remindMgr = PTEngine.singleton().getRemindMgr();
        // Order is kept as the manager gives it; needTitle compares only neighbouring rows, so
        // days group together only if that list is ordered by day.
        List<ReminderInfo> list = remindMgr.getReindDataList();
        List<BaseItem> items = new ArrayList<BaseItem>();
        for(int i = 0; i < list.size(); i++) {
            items.add(new RemindListItem(list.get(i),TYPE_TITLE));
        }
        mItems = items;

        // The first call creates and attaches the adapter; later calls only notify it, because it
        // reads mItems directly.
        if (mMyRemindAdapter == null) {
            mMyRemindAdapter = new MyRemindAdapter(this);
            mListView.setAdapter(mMyRemindAdapter);
        } else {
            mMyRemindAdapter.notifyDataSetChanged();
        }

        if (mItems == null || mItems.size() <= 0) {
            setEmptyVisible(true, false);
        } else {
            setEmptyVisible(false, false);
        }
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int type, String url, int position, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View view, int type, String url, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    // A date header is shown when the item's day differs from the previous item's day.
    private boolean needTitle(int position) {
        boolean need = true;
        // Row 0 always gets a header; a negative position or a missing neighbour gets none.
        if (position == 0) {
            need = true;
        } else if (position < 0) {
            need = false;
        } else {
            RemindListItem item = (RemindListItem) mMyRemindAdapter.getItem(position);
            RemindListItem preItem = (RemindListItem) mMyRemindAdapter.getItem(position - 1);
            if (item == null || preItem == null) {
                return false;
            }

            // Example: two items whose created times fall on the same yyyy-MM-dd day normalise to
            // equal strings, so the second row hides its header.
            String curItemAtData = item.mInfo.getCreatedTime();
            try {
                // Both created times are normalised from "yyyy-MM-dd" to "yyyy年MM月dd日" before
                // comparing. On ParseException the raw string is compared instead.
                curItemAtData = DateUtil.getStandardTime(DateUtil.stringToLong(curItemAtData, "yyyy-MM-dd"),"yyyy年MM月dd日");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String preItemAtData = preItem.mInfo.getCreatedTime();
            try {
                preItemAtData = DateUtil.getStandardTime(DateUtil.stringToLong(preItemAtData, "yyyy-MM-dd"),"yyyy年MM月dd日");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If only one of the two strings parses, its normalised form is compared with the
            // other's raw form, so they differ and a header is shown.
            if (curItemAtData.equals(preItemAtData)) {
                need = false;
            }
        }
        return need;
    }

    /**
     * Caches the header TextView in the row's tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView title;
    }

    private class MyRemindAdapter extends BaseAdapter {

        private Context mContext;

        public MyRemindAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return (mItems == null) ? null : ((pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos));
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires the returned type to be below getViewTypeCount(), which is 1, so
            // every item must carry TYPE_TITLE (0), as updateList does.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A new row gets a holder stored as its tag; a recycled row reads it back, and
                // with one view type every recycled row was built by this branch.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_remind_layout_new,parent, false);
                        viewHolder.title = (TextView) view.findViewById(R.id.tv_create_date);
                        view.setTag(viewHolder);
                    }
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                RemindListItem listItem = (RemindListItem) item;
                if (item.type == TYPE_TITLE) {
                    // item_remind_layout_new must have RemindListItemView as its root, or this
                    // cast throws ClassCastException.
                    RemindListItemView remindListItemView = (RemindListItemView) view;
                    remindListItemView.setInfo(listItem.mInfo, position);

                }
                // needTitle reads neighbours through this adapter, so it sees the same mItems as
                // this call.
                if (needTitle(position)) {
                    // The header text comes from the created time, the same day needTitle groups by.
                    String curItemAtData = listItem.mInfo.getCreatedTime();
                    try {
                        curItemAtData = DateUtil.getStandardTime(DateUtil.stringToLong(curItemAtData, "yyyy-MM-dd"),"yyyy年MM月dd日");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The header shows the day in yyyy年MM月dd日 form, or the raw created time if
                    // parsing failed.
                    viewHolder.title.setText(curItemAtData);
                    viewHolder.title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Every reply first sets state 0, success or not; only a successful reply rebuilds the
        // list, while a failed one passes its error_code, null if absent, to Constant.showError.
        registerMsgReceiver("/reminder/show", new BaseMsgLooper.OnMsgListener() {

            @Override
            public void onMsg(Message msg) {
                setState(0, false, false);
                String errcode = msg.getData().getString("error_code", null);
                if(BaseActivity.isMsgOK(msg)) {
                    updateList();
                    hideWaitDialog();
                }else {
                    hideWaitDialog();
                    Constant.showError(RemindListActivity.this,errcode);
                }
            }
        });
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // Pulls are acted on only in state 0; the request goes out and the state moves to 2 until
        // the reply handler sets it back to 0.
        if(mState == 0) {
            RemindMgr remindMgr = PTEngine.singleton().getRemindMgr();
            remindMgr.getRemindList();
            setState(2, true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list as it is; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            mRemindMgr.getRemindList();
        }
    }
}
