/*
 * Shows the consult pipes held by the anti-age manager so the user can pick one conversation and
 * share the intent's "data" string into it. onCreate asks for the first page. The
 * API_CONSULT_PIPE_SHOW receiver then either rebuilds the whole list in updateList or, when the
 * reply's requestId matches mMoreRequestId, appends a page in onMoreList. When the user scrolls to
 * a trailing more row, onMore sends a request keyed by mLastId, the consult id of the last pipe
 * received. Pull-to-refresh repeats the first-page request, and tapping a row opens a ShareDialog
 * for that item.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.antiage.ResentConversationListItemView;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HistoryConversationListItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.view.ShareDialog;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.im.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ResentConversationListActivity extends BaseListActivity
        implements RefreshableView.RefreshListener {
    /**
     * Item type values that also serve as adapter view types, so they must stay in the range 0 to
     * getViewTypeCount() - 1, which here means 0 and 1.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORE = 1;


    private Adapter mAdapter;
    /**
     * String taken from the launching intent under "data" and passed unchanged to
     * ShareDialog.setInfo.
     */
    private String data;
    /**
     * Discussion id of the most recently tapped item. If a tap resolves to no item, the earlier
     * value is kept and is passed to the dialog again.
     */
    private String targetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_list);
        initViews();
        // Sends "0" as the cursor, where loadMoreData sends mLastId instead. The list stays empty
        // until the receiver registered in onRegisterMsgReceiver handles the reply.
        BaseEngine.singleton().getAntiAgeMgr().requestConsultPideShow("0");
    }



    /**
     * 初始化View
     */
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_select_one_chat);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        data = getIntent().getStringExtra("data");
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mListView = (ListView) findViewById(R.id.list);
        // The activity is the scroll listener, and its onScroll override is what starts paging.
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is shifted by one because of the list header
                HistoryConversationListItem item = (HistoryConversationListItem) mAdapter.getItem(position - 1);
                // The dialog is shown first and filled by setInfo afterwards.
                ShareDialog dialog = new ShareDialog(ResentConversationListActivity.this, R.style.shareDialog);
                dialog.show();
                ConsultPipe consultPipe = null;
                // getItem returns null for an index outside mItems. In that case consultPipe stays
                // null and the field targetId keeps its earlier value.
                if (item != null) {
                    consultPipe = item.mConsultPipe;
                    String targetId = consultPipe.getDiscussionId();
                    ResentConversationListActivity.this.targetId = targetId;
                }
                // position - 1 is the index into mItems. For example, the first row under the
                // header has position 1 and maps to index 0.
                dialog.setInfo(data, targetId, position - 1, item);
            }
        });
        setupHead();

    }

    private void setupHead() {
        View head = LayoutInflater.from(this).inflate(R.layout.resent_conversation_title, null);
        // The header is added as not selectable, which is why click positions are shifted by one.
        // It is added during onCreate, before updateList first calls setAdapter.
        mListView.addHeaderView(head, null, false);
    }



    /**
     * Reads the inherited mItems directly, so every change to mItems must be followed by
     * notifyDataSetChanged, as both updateList and onMoreList do.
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
            // Returns null instead of throwing for out-of-range positions. onItemClick and getView
            // both depend on this.
            return (mItems != null && pos >= 0 && pos < mItems.size()) ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // The item is dereferenced without a check, so every position below getCount must hold
            // a non-null item.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            BaseItem baseItem = (BaseItem) getItem(position);
            HistoryConversationListItem item;
            if (baseItem != null) {
                if (convertView == null) {
                    if (baseItem.type == TYPE_INFO) {
                        // The root of this layout is later cast to ResentConversationListItemView,
                        // so that layout's root must be that view type.
                        v = LayoutInflater.from(mContext).inflate(R.layout.resent_conversation_list_item, parent, false);
                    }else {
                        v = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
                        BaseConstant.MoreItemHolder holder = new BaseConstant.MoreItemHolder();
                        holder.progressBar = v.findViewById(R.id.more_item_progress);
                        v.setTag(holder);
                    }
                } else {
                    // A recycled view always matches the item's type, because getItemViewType
                    // keeps the two layouts in separate pools.
                    v = convertView;
                }
                if (baseItem.type == TYPE_INFO) {
                    item = (HistoryConversationListItem) baseItem;
                    ResentConversationListItemView itemView = (ResentConversationListItemView) v;
                    itemView.setInfo(item);
                } else {
                    BaseConstant.MoreItemHolder holder = (BaseConstant.MoreItemHolder) v.getTag();
                    if (holder != null) {
                        // The inherited mIsGetMore flag decides whether the more row shows its
                        // spinner.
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
     * Rebuilds every row from the manager's cached pipe list rather than from a reply object.
     */
    private void updateList() {
        List<ConsultPipe> list = BaseEngine.singleton().getAntiAgeMgr().getConsultPipeList();
        boolean haveMore = false;
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (list != null) {
            if (list.size() > 0) {
                // The last pipe's consult id becomes the paging cursor. If the id is null or not
                // numeric, the exception is swallowed and mLastId keeps its old value.
                ConsultPipe info = list.get(list.size() - 1);
                if (info != null) {
                    try {
                        String id = info.getConsultId();
                        mLastId = Long.parseLong(id);
                    } catch (Exception e) {
                    }
                }
            }
            // A page of 20 or more pipes is taken to mean more are available: 20 pipes add a more
            // row, 19 do not. The check runs before the doctor's own entry is inserted, so that
            // entry is not counted.
            if (list.size() >= 20) {
                haveMore = true;
            }
            // the doctor's own IM conversation is always shown first
            IMUserInfo info = PTEngine.singleton().getDoctorMgr().getImDoctorInfo();
            if (info != null) {
                // Only the portrait, name and discussion id are set on this synthetic pipe, taken
                // from the doctor's IM info.
                ConsultPipe tempPipe = new ConsultPipe();
                tempPipe.setPortrait(info.getImPortrait());
                tempPipe.setName(info.getImUserName());
                tempPipe.setDiscussionId(info.getImUserId());
                list.add(0, tempPipe);
            }
            for (int i = 0; i < list.size(); i++) {
                // The third argument is the index after insertion, so the doctor's own entry gets
                // 0 and the first fetched pipe gets 1.
                items.add(new HistoryConversationListItem(list.get(i), TYPE_INFO, i));
            }
        }

        // mMoreItem goes last because onScroll detects paging only by looking at the final
        // element.
        if (items.size() > 0 && haveMore) {
            items.add(mMoreItem);
        }
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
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

    /**
     * Appends one page to the existing rows. It first removes the last TYPE_MORE row, searching
     * from the end, so the old more row does not stay between pages.
     */
    private void onMoreList(List<ConsultPipe> list, boolean haveMore) {
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (mItems == null) {
            mItems = new ArrayList<BaseItem>();
        } else {
            if (mItems.size() > 0) {
                for (int i = mItems.size() - 1; i >= 0; i--) {
                    BaseItem item = mItems.get(i);
                    if (item != null && item.type == TYPE_MORE) {
                        mItems.remove(i);
                        break;
                    }
                }
            }
        }

        if (list != null) {
            if (list.size() > 0) {
                ConsultPipe info = list.get(list.size() - 1);
                if (info != null) {
                    try {
                        String id = info.getConsultId();
                        mLastId = Long.parseLong(id);
                    } catch (Exception e) {
                    }
                }
            }

            for (int i = 0; i < list.size(); i++) {
                // Indices restart at 0 for each page, so the third argument is the position within
                // this page, not within mItems.
                items.add(new HistoryConversationListItem(list.get(i), TYPE_INFO, i));
            }
        }

        mItems.addAll(items);

        if (haveMore) {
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
     * 注册消息接收器
     */
    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_CONSULT_PIPE_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if(BaseActivity.isMsgOK(msg)){
                    Bundle data = msg.getData();
                    // A reply counts as a load-more only when its requestId equals the nonzero id
                    // stored by onMore. Any other reply, including the first page and refreshes,
                    // rebuilds the list.
                    int requestId = data.getInt("requestId", 0);

                    // Going back to state 0 re-enables the guards in onScroll and onMore.
                    setState(0, false, false);
                    boolean isGetMore = false;
                    if(mMoreRequestId != 0
                            && mMoreRequestId == requestId){
                        isGetMore = true;
                    }



                    boolean haveMore = false;
                    List<ConsultPipe> list = null;
                    if (BaseActivity.isMsgOK(msg)
                            && isGetMore) {
                        // Load-more pages come from msg.obj. First-page replies instead read the
                        // manager's cached list inside updateList.
                        ListRes<ConsultPipe> res = (ListRes<ConsultPipe>) msg.obj;
                        if (res != null) {
                            list = res.getList();
                        }
                        int total = data.getInt("count", 0);
                        if (list != null) {
                            // haveMore is set when the page size reaches the reply's "count"
                            // value: with count 20, a page of 20 pipes adds a more row and a page
                            // of 12 does not. If count is absent, total is 0, so any non-null list
                            // sets haveMore.
                            if (list.size() >= total) {
                                haveMore = true;
                            }
                        }
                    }
                    if (isGetMore) {
                        onMoreList(list, haveMore);
                    }else {
                        updateList();
                    }
                }else {
                    // The state is reset on failure too, so a failed load-more can be retried by
                    // scrolling again.
                    setState(0, false, false);
                    BaseConstant.showError(ResentConversationListActivity.this, msg);
                }

            }
        });

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // This is true once the last adapter row is visible. totalItemCount includes the header
        // row.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (mState == 0) {
                List<BaseItem> items = mItems;
                if (items != null && items.size() > 0) {
                    BaseItem item = items.get(items.size() - 1);
                    if (item != null && item.type == TYPE_MORE) {
                        // Fires only in state 0 and only when the final item is the more row.
                        onMore();
                    }
                }
            }
        }
    }

    private void onMore() {
        if (mState == 0) {
            // Leaving state 0 before sending the request stops repeated scroll events from sending
            // duplicates until the reply resets the state.
            setState(3, false, false);
            mMoreRequestId = loadMoreData();
        }
    }

    private long loadMoreData() {
        // The cursor is sent as the decimal string of mLastId, for example "1024".
        mMoreRequestId = BaseEngine.singleton().getAntiAgeMgr().requestConsultPideShow("" + mLastId);
        return mMoreRequestId;
    }

    @Override
    protected int getMoreType() {
        // Tells the base class which item type marks the more row.
        return TYPE_MORE;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String url, int rate, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String url, Bitmap bitmap) {
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // The refresh reply is handled by updateList unless its requestId equals mMoreRequestId.
        BaseEngine.singleton().getAntiAgeMgr().requestConsultPideShow("0");
    }
}
