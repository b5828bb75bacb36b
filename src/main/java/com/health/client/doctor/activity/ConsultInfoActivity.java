/*
 * Shows one consultation's details to a doctor and, when the launching intent allows it, offers an
 * edit screen. onCreate binds the views and asks the consult manager for the consultation whose id
 * came in the intent. The reply arrives on the "/consult/info/get" message, which triggers
 * setInfo. setInfo reads the manager's current consult and fills the time, title and description,
 * one row per goal, and a four-column thumbnail grid. Tapping a thumbnail opens a full-screen
 * pager over the same URL list. Returning from a successful edit repeats the request, so the
 * screen refreshes through the same message path.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.ImagePagerActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.utils.ViewUtil;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.consult.ConsultInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ConsultInfoActivity extends BaseActivity {
    private final static String TAG = ConsultInfoActivity.class.getSimpleName();
    private String doctorId = "";
    private String userId = "";
    private String consultId = "";
    private TextView mTvUploadFileTime;//上传时间
    private TextView mTvConsultValue;//会诊主题
    private TextView mTvConsultPurposeNumber;//会诊目的 与目的数字
    private LinearLayout mRlConsultPurpose;//会诊目的
    private TextView mTvConsultDescriptionValue;//病历描述

    /**
     * Read from the boolean extra "tag", defaulting to false when absent; only when true does the
     * title bar get an edit button.
     */
    private boolean canEdit = false;

    private Context mContext;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_info);
        initViews();

        // The views must already be bound here, because the reply to this request reaches setInfo
        // through the "/consult/info/get" receiver and writes straight into them.
        PTEngine.singleton().getConsultMgr().requestConsultById(consultId);
    }

    /**
     * Reads the launch extras before binding views; consultId stays null if the "id" extra is
     * missing, and that null is what gets requested.
     */
    private void initViews() {
        mContext = this;
        Intent intent = this.getIntent();
        userId = intent.getStringExtra("patient_id");
        consultId = intent.getStringExtra("id");
        canEdit = intent.getBooleanExtra("tag", false);

        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_appointment);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                ConsultInfoActivity.this.finish();
            }
        });

        if (canEdit) {
            Button editButton = (Button) titleBar.setRightTool(2);
            editButton.setText(getString(R.string.edit));
            titleBar.setOnNextListener(new TitleBar.OnNextListener() {
                @Override
                public void onNext(View v) {
                    // Reuses the intent that opened this screen, so ConsultAddActivity receives
                    // the original extras plus "consult_id"; request code 213 is the one
                    // onActivityResult checks to reload.
                    Intent intent = getIntent();
                    intent.putExtra("consult_id", consultId);
                    intent.setClass(ConsultInfoActivity.this, ConsultAddActivity.class);
                    startActivityForResult(intent, 213);
                }
            });
        }
        mTvConsultValue = (TextView) findViewById(R.id.tv_consult_value);
        mTvConsultPurposeNumber = (TextView) findViewById(R.id.tv_consult_purpose_number);
        mRlConsultPurpose = (LinearLayout) findViewById(R.id.rl_consult_purpose);
        mTvConsultDescriptionValue = (TextView) findViewById(R.id.tv_consult_description_value);

        mTvUploadFileTime = (TextView) findViewById(R.id.tv_upload_file_time);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/consult/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Only a message that isMsgOK accepts triggers a redraw; failures leave the views
                // as they were.
                if (isMsgOK(msg)) {
                    setInfo();
                }
            }
        });

    }

    /**
     * Shared by setInfo, the adapter and the thumbnail click handler; setInfo replaces it with a
     * fresh list on every call, and the adapter always reads whatever list the field holds at that
     * moment.
     */
    ArrayList<String> urlList = null;

    MyAdapter mAdapter;

    /**
     * Takes its data from the consult manager's current consult rather than from the message, so
     * it shows whatever the manager last stored.
     */
    private void setInfo() {
        urlList = new ArrayList<>();
        // 显示会诊信息
        ConsultInfo mConsultInfo = PTEngine.singleton().getConsultMgr().getConsultInfo();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (mConsultInfo != null) {

            if (!TextUtils.isEmpty(mConsultInfo.getCreatedTime())) {
                try {
                    // Parsing then formatting with the same pattern normalises the text; parse
                    // reads only the leading part that matches, so trailing seconds are dropped,
                    // and any parse failure falls back to showing the raw string.
                    String createTime = sdf.format(sdf.parse(mConsultInfo.getCreatedTime()));
                    mTvUploadFileTime.setText(createTime);
                } catch (Exception e) {
                    mTvUploadFileTime.setText(mConsultInfo.getCreatedTime());
                }
            } else {
                mTvUploadFileTime.setText("");
            }

            if (!TextUtils.isEmpty(mConsultInfo.getTitle())) {
                mTvConsultValue.setText(mConsultInfo.getTitle());
            } else {
                mTvConsultValue.setText("");
            }
            if (!TextUtils.isEmpty(mConsultInfo.getDescr())) {
                mTvConsultDescriptionValue.setText(mConsultInfo.getDescr());
            } else {
                mTvConsultDescriptionValue.setText("");
            }

            int purposeCount = 0;
            // Cleared first so that a reload after an edit does not append a second copy of every
            // goal row.
            mRlConsultPurpose.removeAllViews();
            if (!TextUtils.isEmpty(mConsultInfo.getGoals())) {
                // Goals are one string separated by the "、" enumeration comma; for example "A、B、C"
                // gives three rows and a count of 3, and empty goals leave the count at 0.
                String[] arr = mConsultInfo.getGoals().split("、");
                for (int i = 0; i < arr.length; i++) {
                    String goal = arr[i];
                    createTextView(goal);
                }
                purposeCount = arr.length;
            }
            mTvConsultPurposeNumber.setText(getResources().getString(R.string.str_purpose_number, purposeCount));

            if (!TextUtils.isEmpty(mConsultInfo.getImageData())) {
                // The delimiter is a regular expression, so its square brackets are escaped; for
                // example "u1<![HM]>u2" yields two URLs, in order.
                String[] array = mConsultInfo.getImageData().split("<!\\[HM\\]>");
                for (int i = 0; i < array.length; i++) {
                    String url = array[i];
                    urlList.add(url);
                }

                // A new layout manager and adapter are installed on every load that has images, so
                // each refresh rebuilds the grid from the new urlList.
                mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                mAdapter = new MyAdapter();
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickLitener(new OnItemClickLitener() {


                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_index", position);// 第几个
                        // The pager receives the whole URL list and the tapped index, so it can
                        // open on that image and swipe through the rest.
                        intent.putExtra("image_urls", urlList);// 集合、数据

                        view.getContext().startActivity(intent);

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            } else if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds one goal row: full width, 50dp tall, 10dp side padding, vertically centred grey text
     * on white, appended to the goals container in call order.
     */
    private void createTextView(String str) {
        TextView tv = new TextView(mContext);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(mContext, 50));
        tv.setLayoutParams(lp);
        tv.setTextSize(16);
        tv.setPadding(ViewUtil.dip2px(mContext, 10), 0, ViewUtil.dip2px(mContext, 10), 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.parseColor("#9296A0"));
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(str);
        mRlConsultPurpose.addView(tv, lp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used by the edit button; a successful save re-requests
                // the consult, and the reply redraws the screen through the message receiver.
                case 213:// 保存
                    PTEngine.singleton().getConsultMgr().requestConsultById(consultId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click callback for the thumbnail grid; only onItemClick is ever invoked by the adapter.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Binds the outer urlList directly instead of holding its own copy, so its item count and
     * contents follow the field.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_browse_item,
                    parent, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // 动态加载图片
            String uriPath = urlList.get(position);
            // An empty URL skips loading, so the cell keeps whatever image its view already had.
            if (!TextUtils.isEmpty(uriPath)) {
                // A placeholder is shown while loading and on failure, results are cached in
                // memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4 to save
                // memory.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_photo)
                        .showImageOnFail(R.mipmap.ic_photo)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                // 使用ImageLoader加载网络图片
                ImageLoader.getInstance().displayImage(uriPath, holder.mIvThumb, options);

            }

            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up when the tap happens, not captured at bind
                        // time, so it stays correct if items have moved since binding.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // No null check is needed here, because the adapter is only created after setInfo has
            // assigned urlList.
            return urlList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvThumb;

            public MyViewHolder(View view) {
                super(view);
                mIvThumb = (ImageView) view.findViewById(R.id.iv_thumb);

            }
        }

    }

}
