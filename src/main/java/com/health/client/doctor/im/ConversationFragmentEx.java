/*
 * Extends the RongIM conversation fragment to show message history. It installs
 * ConversationAdapterEx, hides the rc_extension view and loads messages in pages of count (20),
 * either from the local database through MsgMgr or from the server. The host must be a
 * HistoryMessageActivity, which is cast in onCreateView and used to show a wait dialog and refresh
 * the list. onScroll records whether the list sits at its top or bottom, and onScrollStateChanged
 * turns that into a load once scrolling stops. haveDone blocks further loads until the last item
 * leaves the view.
 */
package com.health.client.doctor.im;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.MsgMgr;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.im.IMMessageInfo;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

import java.util.List;

public  class ConversationFragmentEx extends ConversationFragment {
    HistoryMessageActivity activity;

    @Override
    public MessageListAdapter onResolveAdapter(Context mContext) {
        // The base class uses this adapter, which is why getMessageAdapter can later be cast to
        // ConversationAdapterEx.
        return new ConversationAdapterEx(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
                view.findViewById(R.id.rc_extension).setVisibility(View.GONE);
        activity = (HistoryMessageActivity) getActivity();
        Bundle extras=getArguments();
        // The arguments Bundle must be present. type 1 skips the initial load, and im_target_id
        // becomes the conversation whose history is read.
        type = extras.getInt("type");
        mTargetId = (String)extras.get("im_target_id");
        String targetId = extras.getString("id");

        // For any other type, the first page is read from the database at offset start. If the
        // database has no rows there, a server history request is made instead, with a null start
        // time and 0 as the last argument.
        if (type != 1) {
            String id = activity.getIntent().getStringExtra("im_target_id");
            MsgMgr msgMgr = PTEngine.singleton().getMsgMgr();
            List<IMMessageInfo> list = msgMgr.getIMMessageListFromDB(mTargetId, start, count);
            activity.showWaitDialog();
            if (list != null && list.size() > 0) {
                activity.updateList(type);

            } else {

                PTEngine.singleton().getMsgMgr().getIMHistoryMessage(mTargetId, null, 0);
            }

            // start moves on by 20 whichever source served the page, so the next database read
            // begins at offset 20.
            start += 20;
        }
        return view;
    }
private int type;
    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
    }

    public ConversationAdapterEx adaper;
    boolean isLastRow = false;
    boolean isFirstRow = false;
    /**
     * Set when a scroll starts a load, and while it is true no further load starts. onScroll
     * clears it once the bottom item is no longer visible.
     */
    boolean haveDone = false;
    private String mTargetId;
    /**
     * Offset of the next database page. It advances by 20 in onCreateView and after each page read
     * from the database in onScrollStateChanged.
     */
    private int start=0;
    private int count =20;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        Log.e("1--------",firstVisibleItem+"---"+visibleItemCount+"---"+totalItemCount);
        isFirstRow = false;
        // Example: first 30, visible 10, total 40 gives 30+10 == 40, so the bottom is in view.
        isLastRow = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 ? true : false;
        if (firstVisibleItem == 0&&totalItemCount == view.getCount()&&!haveDone) {
            isFirstRow = true;
        }
        if(firstVisibleItem + visibleItemCount == totalItemCount&&totalItemCount>0&&!haveDone){
            isLastRow = true;
        }
        // Leaving the bottom re-arms loading. For example, first 5, visible 10, total 40 gives 15
        // < 40, which clears haveDone.
        if(firstVisibleItem + visibleItemCount < totalItemCount&&totalItemCount>0&&haveDone){
            haveDone=false;
        }
    }
    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState) {
        // scrollState 0 is SCROLL_STATE_IDLE. At the top, the next database page is shown if it
        // exists. Otherwise the oldest shown item's sent time, formatted to milliseconds, becomes
        // the server start time.
        if(!haveDone&&isFirstRow&&scrollState==0){
            haveDone=true;
            isFirstRow=false;
            activity.showWaitDialog();
            adaper = (ConversationAdapterEx) getMessageAdapter();
            UIMessage message =  adaper.getItem(0);
            String startTime = Utils.timeStamp2Date(message.getMessage().getSentTime(),"yyyy-MM-dd HH:mm:ss.SSS");
            List<IMMessageInfo> list = PTEngine.singleton().getMsgMgr().getIMMessageListFromDB(mTargetId,start,count);
            if(list!=null&& list.size()>0)
            {
                activity.updateList(type);
                start+=20;
            }else
            {
                PTEngine.singleton().getMsgMgr().getIMHistoryMessage(mTargetId,startTime,0);
            }
        }
        // At the bottom, the newest shown item's sent time is sent with 1 as the last argument.
        // The database is not read, and start is not changed.
        if(!haveDone&&isLastRow&&scrollState==0){
            haveDone=true;
            isLastRow=false;
            activity.showWaitDialog();
            adaper = (ConversationAdapterEx) getMessageAdapter();
            UIMessage message =  adaper.getItem(adaper.getCount()-1);
            String startTime = Utils.timeStamp2Date(message.getMessage().getSentTime(),"yyyy-MM-dd HH:mm:ss.SSS");
            PTEngine.singleton().getMsgMgr().getIMHistoryMessage(mTargetId,startTime,1);

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
