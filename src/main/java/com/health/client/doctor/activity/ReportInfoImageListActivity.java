/*
 * Shows a patient's medical reports as a vertical list, each row with title, date, text and a
 * four-column grid of images; tapping an image opens ImagePagerActivity. onCreate binds views,
 * sets up the title bar, then initData shows any reports RecordMgr already holds and requests a
 * fresh list. When an OK "/report/show/by/paging" message arrives, updateList rebuilds the adapter
 * from RecordMgr. The activity and its Adapter share mReportInfoList, because the Adapter
 * constructor writes that outer field.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseListActivity;
import com.health.client.common.ImagePagerActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.RecordMgr;
import com.health.client.doctor.view.GridSpacingItemDecoration;
import com.health.client.doctor.view.ImageAdapter;
import com.health.core.domain.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportInfoImageListActivity extends BaseListActivity {
    TitleBar titleBar;
    /**
     * Set by ButterKnife.bind in onCreate, which must run before initData, because updateList uses
     * this view.
     */
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    private List<ReportInfo> mReportInfoList;
    Adapter mAdapter;
    private String mPatientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_info_image_list);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initData() {
        RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();
        List<ReportInfo> list = recordMgr.getReportInfoData();
        // The empty state shows when RecordMgr has no cached reports; otherwise cached rows show
        // at once.
        if (list == null || list.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);
        }

        // The request is sent even when cached rows exist, so the reply refreshes the list through
        // the listener registered in onRegisterMsgReceiver.
        recordMgr.requestReportImageList();
    }

    /**
     * Each call builds a new layout manager and adapter over RecordMgr's current list rather than
     * notifying the old adapter.
     */
    private void updateList() {
        RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();
        mReportInfoList = recordMgr.getReportInfoData();
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new Adapter(this,mReportInfoList);
        mRecycleView.setAdapter(mAdapter);
    }

    private void initView(){
        mPatientId = getIntent().getStringExtra("patient_id");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.medical_report));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }


    @Override
    public void onRegisterMsgReceiver() {
        // Only messages that pass isMsgOK rebuild the list; a failed reply leaves the current rows
        // in place.
        registerMsgReceiver("/report/show/by/paging", new BaseMsgLooper.OnMsgListener() {

            @Override
            public void onMsg(Message msg) {
                if(isMsgOK(msg)){
                    updateList();
                    setState(0, false, false);
                }
            }
        });
    }


    /**
     * 以网格显示报告图片
     */
    private void updateReportInfoImageList(Context context, ArrayList<String> picList, RecyclerView mRecycleView,boolean isClick) {
        // Images are laid out four per grid row.
        int COLUMN = 4;
        if (picList != null && picList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMN);
            mRecycleView.setLayoutManager(layoutManager);
            ImageAdapter mImageAdapter = new ImageAdapter(picList, context);
            mRecycleView.setAdapter(mImageAdapter);
            // This method runs each time a recycled row is bound; the tag marks a RecyclerView
            // that already has its spacing decoration, so the spacing is added only once.
            if (mRecycleView.getTag(R.id.image_recycle_view) == null) {
                mRecycleView.addItemDecoration(new GridSpacingItemDecoration(COLUMN, 10, false));
                mRecycleView.setTag(R.id.image_recycle_view, Boolean.TRUE);
            }

            if (isClick){
                mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                        // The viewer receives the whole URL list and the tapped index, so it can
                        // open on that image and page through the rest.
                        intent.putExtra("image_urls", picList);
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            }


        } else {
            // Clearing the adapter stops a recycled row from showing the previous report's images.
            mRecycleView.setAdapter(null);
        }
    }

    /**
     * Binds ReportInfo entries to report_info_item rows, each with its own nested image grid.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder>{

        private OnItemClickListener mOnItemClickListener;
        public Context mContext;

        public Adapter(Context context, List<ReportInfo> infoList){
            this.mContext = context;
            // Writes the activity's field, so getItemCount and onBindViewHolder read the same list
            // the activity set.
            mReportInfoList= infoList;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the activity rather than from mContext.
            LayoutInflater inflater = LayoutInflater.from(ReportInfoImageListActivity.this);
            MyViewHolder holder = new MyViewHolder(inflater.inflate(R.layout.report_info_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            ReportInfo reportInfo = mReportInfoList.get(position);

            // A null entry keeps whatever text and images the recycled row last showed.
            if (reportInfo != null) {
                //标题
                if(!TextUtils.isEmpty(reportInfo.getTitle())){
                    holder.mTvTitle.setText(reportInfo.getTitle());
                }else {
                    holder.mTvTitle.setText(getString(R.string.medical_report));
                }
                //时间
                String happenTime = reportInfo.getHappenTime();
                if(!TextUtils.isEmpty(happenTime)){
                    // Keeps the first ten characters, so a value in yyyy-MM-dd HH:mm:ss form shows
                    // only its yyyy-MM-dd part; the value must have at least ten characters.
                    happenTime = happenTime.substring(0,10);
                    holder.mTvTime.setText(happenTime);
                }else {
                    // A fixed placeholder is shown when there is no time; the same text is used
                    // for a missing description.
                    holder.mTvTime.setText("暂无");
                }
                //正文
                if(!TextUtils.isEmpty(reportInfo.getDescr())){
                    holder.mTvReportText.setText(reportInfo.getDescr());
                }else {
                    holder.mTvReportText.setText("暂无");
                }

                //图片
                ArrayList<String> urlList = new ArrayList<>();
                String imageUrl = reportInfo.getImageUrl();
                if(!TextUtils.isEmpty(imageUrl)){
                    // Splits on the literal marker "<![HM]>", as MainListImageItemView does.
                    String[] allUrl = imageUrl.split("<!\\[HM\\]>");
                    // Empty segments are dropped, so "a<![HM]><![HM]>b" yields the list [a, b].
                    for (int i = 0; i < allUrl.length; i++) {
                        System.out.println("$$$ " + allUrl[i]);
                        if (!allUrl[i].equals(null) && !allUrl[i].equals("")) {
                            urlList.add(allUrl[i]);
                        }
                    }
                }

                // Rebuilds this row's image grid on every bind, so a recycled row never keeps
                // another report's images.
                updateReportInfoImageList(ReportInfoImageListActivity.this, urlList, holder.mImageRecycleView, true);

            }
            // The row click listener is attached only if one was set; the position is read at
            // click time so it stays correct after the list changes.
            if (mOnItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it matches what onBindViewHolder indexes.
            return mReportInfoList.size();
        }

        /**
         * Its four views are filled by the generated binder when the constructor calls
         * ButterKnife.bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView mTvTitle;

            @BindView(R.id.tv_time)
            TextView mTvTime;

            @BindView(R.id.tv_report_text)
            TextView mTvReportText;

            @BindView(R.id.image_recycle_view)
            RecyclerView mImageRecycleView;

            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Callback type for row clicks, used by Adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    protected int getMoreType() {
        return 1;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bmp) {

    }
    @Override
    protected String getLocalCacheDir() {
        return null;
    }
}
