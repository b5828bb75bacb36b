/*
 * Shows a medical record's description and its images as a four-column thumbnail grid inside a
 * list row. The RecordWorkspaceItem overload parses the item's JSON content into a Record with
 * Gson, while the RecordDataItem overload takes the first Record of a RecordSet. Both split the
 * record's image URL string into urlList, then dedupe and sort it with a TreeSet before an
 * ImageAdapter is built. The isClick flag sets what a tap does: open ImagePagerActivity at the
 * tapped image, or, in the workspace overload, hand the whole item to OnPickerClickListener.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.health.client.common.ImagePagerActivity;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientRecordActivity;
import com.health.client.doctor.activity.ReportInfoImageListActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class MainListImageItemView extends RelativeLayout {

    protected RecyclerView mRecyclerView;
    private Record mRecord;

    public TextView mTvReportDesc;

    /**
     * The context passed to the constructor; the grid's layout manager and adapter are built from
     * it, and activities are started from it.
     */
    Context mContext;

    protected RelativeLayout content;
    /**
     * The most recently bound workspace info; the description click listener reads it at tap time,
     * not when the listener is set.
     */
    private WorkspaceItemInfo mWorkspaceItemInfo;
    /**
     * Must be set before a grid bound with isClick false gets a finger-up event, because the touch
     * listener calls it without a null check.
     */
    private OnPickerClickListener mOnPickerClickListener;
    /**
     * Created and added to the RecyclerView only once; later binds reuse it, so a recycled row
     * never gets the decoration added twice.
     */
    private GridDivider mGridDivider;

        private String mType;
        /**
         * Both setInfo overloads share this list. Each overload clears it before adding the URLs of
         * the item it binds.
         */
        List<String> urlList = new ArrayList<String>();

        public MainListImageItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
        }

        public void setOnPickerClickListener(OnPickerClickListener listener){
            mOnPickerClickListener = listener;
        }

        /**
         * Receives the whole bound RecordWorkspaceItem when the grid is touched in non-click mode.
         */
        public interface OnPickerClickListener{
            void onPickerClicked(RecordWorkspaceItem recordInfoItem);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            content = (RelativeLayout)findViewById(R.id.content);
            mRecyclerView = (RecyclerView)findViewById(R.id.image_recycle_view);
            mTvReportDesc = (TextView)findViewById(R.id.tv_report_text);
        }


    /**
     * isClick chooses between opening the image pager on an item tap and forwarding touches to
     * OnPickerClickListener; isFour is only passed on to ImageAdapter.
     */
    public void setInfo(RecordWorkspaceItem item,boolean isClick,boolean isFour ) {
        // An item without workspace info has no record to show, so it is bound like a null item.
        if (null != item && null != item.mWorkspaceItemInfo) {
            mWorkspaceItemInfo = item.mWorkspaceItemInfo;
            if(mWorkspaceItemInfo != null){
                String content = mWorkspaceItemInfo.getContent();
                // content must hold a Record as JSON, because mRecord is read right after this
                // without a null check; Gson returns null for a null string.
                mRecord = new Gson().fromJson(content, Record.class);
            }
            String descr = mRecord.getDescr();
            if (!TextUtils.isEmpty(descr)) {
                mTvReportDesc.setText(descr);

                // Long descriptions are cut to two lines in the row.
                mTvReportDesc.setMaxLines(2);
            }
            String originalPics = mRecord.getImageUrl();
            mRecord.getThumbnailUrl();
            // Cleared before the split so that a reused row drops the previous record's URLs.
            urlList.clear();
            // The pattern matches the whole <![HM]> separator, so "a<![HM]>b" yields "a" and "b".
            // The loop below drops any empty pieces.
            String urlA[] = originalPics.split("<!\\[HM\\]>");
            for(int i = 0; i < urlA.length; i++){
                System.out.println("$$$ " + urlA[i]);
                if(!urlA[i].equals(null) && !urlA[i].equals("")){
                    urlList.add(urlA[i]);
                }
            }

            // The listener reads mWorkspaceItemInfo on click, so it opens the record of the item
            // bound last. A non-empty user id is also stored as the current patient in PTEngine's
            // config before the activity starts; an empty id leaves the config as it was.
            mTvReportDesc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PatientRecordActivity.class);
                    intent.putExtra("type", mWorkspaceItemInfo.getType());
                    String userId = mWorkspaceItemInfo.getUserId();
                    intent.putExtra("patient_id", userId);
                    intent.putExtra("record_update", "");
                    if(!TextUtils.isEmpty(userId)){
                        PTEngine.singleton().getConfig().setPatientId(userId);
                    }
                    mContext.startActivity(intent);
                }
            });
        }
        // The TreeSet removes duplicate URLs and sorts them, so the grid and the pager index
        // follow sorted order, not the order in the record. This also runs for a null item or one
        // without workspace info, using whatever urlList already holds.
        ArrayList<String> picList = new ArrayList<>(new TreeSet<String>(urlList));
        if(picList != null && picList.size() > 0){
            // A new layout manager and adapter are set on every bind, so the grid shows only this
            // call's picList.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
            final ImageAdapter mImageAdapter = new ImageAdapter(picList,mContext,isFour);
            mRecyclerView.setAdapter(mImageAdapter);
            if (mGridDivider == null) {
                mGridDivider = new GridDivider(mContext,5,getResources().getColor(android.R.color.transparent));
                mRecyclerView.addItemDecoration(mGridDivider);
            }


            // The listener returns false, so the RecyclerView still scrolls. Every ACTION_UP,
            // including one that ends a scroll, passes the item to OnPickerClickListener.
            if (!isClick){
                mRecyclerView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            mOnPickerClickListener.onPickerClicked(item);
                        } else if(event.getAction()==MotionEvent.ACTION_MOVE){
                        }
                        return false;
                    }
                });
            }else {
                // The pager gets the whole sorted picList and the tapped position as its start
                // index, so both follow sorted order.
                mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (isClick){
                            Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", picList);
                            intent.putExtra("image_index", position);
                            view.getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }

        }
    }

    /**
     * Binds the first Record in item.mRecordSet, so the set's list must be non-empty and its first
     * element must be a Record. Unlike the workspace overload, this one sets no line limit, no
     * description click and no divider, and it hands the grid to updateList.
     */
    public void setInfo(RecordDataItem item,boolean isClick ) {
            if (null != item) {
                RecordSet recordSet = item.mRecordSet;
                recordSet.getType();
                Record mRecord = (Record)recordSet.getList().get(0);
                // A null item skips this clear, so the grid is rebuilt from whatever urlList still
                // holds.
                urlList.clear();
                String descr = mRecord.getDescr();

                if (!TextUtils.isEmpty(descr)) {
                    mTvReportDesc.setText(descr);
                }
                String originalPics = mRecord.getImageUrl();
                mRecord.getThumbnailUrl();
                // Same split as the workspace overload: the pieces around each <![HM]> separator,
                // with empty pieces dropped below.
                String urlA[] = originalPics.split("<!\\[HM\\]>");
                for(int i = 0; i < urlA.length; i++){
                    System.out.println("$$$ " + urlA[i]);
                    if(!urlA[i].equals(null) && !urlA[i].equals("")){
                        urlList.add(urlA[i]);
                    }
                }

        }
        // Dedupes and sorts the URLs, e.g. ["b", "a", "b"] becomes ["a", "b"].
        ArrayList<String> picList = new ArrayList<>(new TreeSet<String>(urlList));

        updateList(mContext,picList,mRecyclerView,isClick);
    }

    private void updateList2(final Context context, final ArrayList<String> picList, RecyclerView mRecycleView, final boolean isClick, boolean isFour){
        if(picList != null && picList.size() > 0){
            mRecycleView.setLayoutManager(new GridLayoutManager(context,4));
            final ImageAdapter mImageAdapter = new ImageAdapter(picList,context,isFour);
            mRecycleView.setAdapter(mImageAdapter);

            if (!isClick){
                mRecyclerView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        if(event.getAction()==MotionEvent.ACTION_DOWN){
                        }
                        return false;
                    }
                });
            }else {
                mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {


                        if (isClick){
                            Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", picList);
                            intent.putExtra("image_index", position);
                            view.getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }


            mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    if (isClick){
                        Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", picList);
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PatientRecordActivity.class);
                        intent.putExtra("type", mWorkspaceItemInfo.getType());
                        String userId = mWorkspaceItemInfo.getUserId();
                        intent.putExtra("patient_id", userId);
                        intent.putExtra("record_update", "");
                        if(!TextUtils.isEmpty(userId)){
                            PTEngine.singleton().getConfig().setPatientId(userId);
                        }
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });




        }
    }

    /**
     * Used by the RecordDataItem overload. When isClick is true, a thumbnail tap opens
     * ImagePagerActivity at that position; otherwise it opens ReportInfoImageListActivity with no
     * extras. An empty list changes nothing, so the RecyclerView keeps its earlier adapter.
     */
    private void updateList(final Context context, final ArrayList<String> picList, RecyclerView mRecycleView, final boolean isClick){
        if(picList != null && picList.size() > 0){
            mRecycleView.setLayoutManager(new GridLayoutManager(context,4));
            final ImageAdapter mImageAdapter = new ImageAdapter(picList,context);
            mRecycleView.setAdapter(mImageAdapter);

            mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    if (isClick){
                        Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", picList);
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setClass(context, ReportInfoImageListActivity.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });




        }
    }

    public void setContentClick(RecordWorkspaceItem item){
        WorkspaceItemInfo mWorkspaceItemInfo = item.mWorkspaceItemInfo;
        Toast.makeText(mContext, "toast", Toast.LENGTH_SHORT).show();
    }
}
