/*
 * Lists expert doctors the user has a recent IM conversation with, so the intent's "data" string
 * can be shared to one of them. initViews asks RongIM for private, group and discussion
 * conversations. It matches each target id against the IM user ids of locally stored doctors whose
 * expert flag is 1 and collects the matches in mDoctorInfoList. The callback then calls
 * updateList, which wraps each match in an ExpertDoctorListItem and binds the adapter. Tapping a
 * row opens ShareDialogNew for that doctor, and the expert entry opens SingleSelectListActivity
 * with the same data.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HistoryConversationListItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ConversationItem;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.client.doctor.view.ShareDialogNew;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ResentSessionListActivity extends BaseListActivity implements View.OnClickListener{
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORE = 1;

    private Adapter mAdapter;
    /**
     * String from the launching intent under "data". It is forwarded both to ShareDialogNew and to
     * SingleSelectListActivity.
     */
    private String data;
    private String targetId;
    /**
     * Expert doctors matched against recent conversations, in the order the matches were found.
     * Rows in the list and onItemClick both index into it.
     */
    private List<DoctorInfo> mDoctorInfoList;
    /**
     * Collects one entry for each conversation returned by RongIM.
     */
    final List<ConversationItem> conversationItemList = new ArrayList<>();
    ConversationItem conversationItem;
    /**
     * Caches an info row's name and portrait views, so that a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView tvName;
        public ImageView ivPortrait;
    }
    private Conversation.ConversationType[] mConversationsTypes = null;

    {
        // Conversation types passed to RongIM.getConversationList: private, group and discussion.
        mConversationsTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_view_list);
        initViews();
    }



    /**
     * 初始化View
     */
    private void initViews() {
        mDoctorInfoList = new ArrayList<>();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_select_one_chat);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        // Clicks on the expert entry row are handled by this activity's onClick.
        RelativeLayout llExpertItem = (RelativeLayout) findViewById(R.id.rl_expert_list);
        llExpertItem.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes mDoctorInfoList directly. The list view has no header here, so
                // list positions and list indices are the same.
                DoctorInfo item = mDoctorInfoList.get(position);
                ShareDialogNew dialog = new ShareDialogNew(ResentSessionListActivity.this, R.style.shareDialog);
                dialog.show();
                // The chosen DoctorInfo and the shared data are given to the dialog after it is
                // shown.
                dialog.setInfo(data, item);
            }
        });
        // keep only expert doctors that the user has a recent conversation with
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                conversationItem = new ConversationItem();
                if (conversationList != null && conversationList.size() > 0) {
                    for (Conversation conversation : conversationList) {
                        Conversation.ConversationType conversationType = conversation.getConversationType();
                        String targetId = conversation.getTargetId();
                        String portraitUrl = conversation.getPortraitUrl();
                        String conversationTitle = conversation.getConversationTitle();
                        conversationItem.setConversationName(conversationTitle);
                        conversationItem.setPortraitUrl(portraitUrl);
                        conversationItem.setTargetId(targetId);
                        conversationItem.setType(conversationType.getName());
                        conversationItemList.add(conversationItem);
                        // The stored doctor list is read again from DoctorDao for every
                        // conversation and scanned in full. A doctor is added once for each
                        // conversation whose target id matches.
                        List<DoctorInfo> doctorInfoList = DoctorDao.getInstance().queryAll();
                        for (int i = 0; i < doctorInfoList.size(); i++) {
                            DoctorInfo doctorInfo = doctorInfoList.get(i);
                            int expertFlag = doctorInfo.getExpertFlag();
                            if (expertFlag == 1) {
                                // getImUserInfo is dereferenced without a check, so every doctor
                                // with expert flag 1 must carry IM info.
                                IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
                                String imUserId = imUserInfo.getImUserId();
                                // Calling equals on the conversation's target id means a null
                                // imUserId simply fails to match.
                                if (targetId.equals(imUserId)) {
                                    mDoctorInfoList.add(doctorInfo);
                                }
                            }
                        }
                    }
                }
                // Runs only after all conversations have been scanned, so the adapter is bound
                // once with the complete match list.
                updateList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On error, nothing has been collected, so updateList binds an empty list and
                // shows the empty view.
                updateList();

            }
        }, mConversationsTypes);

    }

    /**
     * Inflates resent_conversation_title as a list header and gives it a click listener that does
     * nothing.
     */
    private void setupHead() {
        View head = LayoutInflater.from(this).inflate(R.layout.resent_conversation_title, null);
        mListView.addHeaderView(head);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }



    /**
     * Binds ExpertDoctorListItem rows, showing each doctor's name and a rounded portrait loaded
     * through Universal Image Loader.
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
            ViewHolder holder = null;
            BaseItem baseItem = (BaseItem) getItem(position);
            if (baseItem != null) {
                if (convertView == null) {
                    if (baseItem.type == TYPE_INFO) {
                        holder = new ViewHolder();
                        v = LayoutInflater.from(mContext).inflate(R.layout.single_list_item, parent, false);
                        holder.tvName = (TextView) v.findViewById(R.id.tv_expert_name);
                        holder.ivPortrait = (ImageView) v.findViewById(R.id.iv_portrait);
                        v.setTag(holder);

                    } else {
                        v = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
                        BaseConstant.MoreItemHolder h = new BaseConstant.MoreItemHolder();
                        h.progressBar = v.findViewById(R.id.more_item_progress);
                        v.setTag(h);
                    }
                } else {
                    v = convertView;
                    // The tag of a recycled view is cast to ViewHolder, so recycled views are
                    // expected to be info rows.
                    holder = (ViewHolder) v.getTag();
                }
                // Every item is cast to ExpertDoctorListItem, which is the only kind updateList
                // puts into mItems.
                ExpertDoctorListItem start = (ExpertDoctorListItem) getItem(position);
                DoctorInfo mDoctorInfo = start.mDoctorInfo;
                if (mDoctorInfo != null) {
                    // Falls back to the phone number when the name is empty.
                    if (!TextUtils.isEmpty(mDoctorInfo.getName())) {
                        holder.tvName.setText(mDoctorInfo.getName());
                    } else {
                        holder.tvName.setText(mDoctorInfo.getPhone());
                    }
                }
                String portraitUrl = start.portraitUrl;
                // Options are built on each bind. They show the default avatar while loading, on
                // failure and for an empty URL, cache in memory and on disk, round corners with
                // radius 90, and decode as RGB_565, which uses 2 bytes per pixel instead of 4.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_doctor_default_avatar)
                        .showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                        .showImageForEmptyUri(R.mipmap.ic_doctor_default_avatar)
                        .showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(90))
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Loads the item's portraitUrl into the holder's ImageView, applying the options
                // above.
                ImageLoader.getInstance().displayImage(portraitUrl, holder.ivPortrait, options);

            }
            return v;
        }
    }

    /**
     * Rebuilds every row from mDoctorInfoList in order, passing index i to each item, and never
     * appends a more row.
     */
    private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();

        if (mDoctorInfoList != null && mDoctorInfoList.size() > 0) {
            for (int i = 0; i < mDoctorInfoList.size(); i++) {
                ExpertDoctorListItem start = new ExpertDoctorListItem(mDoctorInfoList.get(i), TYPE_INFO, i);
                items.add(start);
            }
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
     * Removes the last TYPE_MORE row from mItems and moves the cursor mLastId to the page's last
     * consult id. Ids that fail to parse are ignored and leave mLastId unchanged.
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
                items.add(new HistoryConversationListItem(list.get(i), TYPE_INFO, i));
            }
        }


        // A new more row is added only when haveMore is true.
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
                // error_code is read before the status check so it can be shown in the tip on
                // failure. On success the state only goes back to 0 and the list is left as it is.
                String errorCode = msg.getData().getString("error_code", null);
                if (BaseActivity.isMsgOK(msg)) {
                    setState(0, false, false);
                } else {
                    BaseConstant.showTipInfo(ResentSessionListActivity.this, errorCode);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only rl_expert_list is handled, and data is forwarded under the same "data" key.
        switch (v.getId()) {
            case R.id.rl_expert_list:
                Intent intent = new Intent(ResentSessionListActivity.this, SingleSelectListActivity.class);
                intent.putExtra("data", data);

                startActivity(intent);
                break;
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (mState == 0) {
                List<BaseItem> items = mItems;
                if (items != null && items.size() > 0) {
                    BaseItem item = items.get(items.size() - 1);
                    if (item != null && item.type == TYPE_MORE) {
                    }
                }
            }
        }
    }

    /**
     * Leaves state 0 before requesting, so further calls do nothing until a reply resets the
     * state.
     */
    private void onMore() {
        if (mState == 0) {
            setState(3, false, false);
            mMoreRequestId = loadMoreData();
        }
    }

    private long loadMoreData() {
        // Sends mLastId as a decimal string and keeps the returned id, so the reply can be matched
        // to this request.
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

}
