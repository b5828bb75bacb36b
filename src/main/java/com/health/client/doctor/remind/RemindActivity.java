/*
 * Shows a fixed list of reminder lead-time labels and returns the one the user taps. onCreate
 * binds mListView, then initView sets up the title bar, fills the list through updateList and
 * installs the click handler. updateList wraps each label in a RemindItem stored in the base
 * class's mItems, which MyRemindAdapter reads for counts, items and row views. A tap moves the
 * check mark, puts that row's label in the result Intent under "remind_time_interval" with
 * RESULT_OK, and closes the screen.
 */
package com.health.client.doctor.remind;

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
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class RemindActivity extends BaseListActivity {

    @BindView(R.id.list)
    ListView mListView;

    MyRemindAdapter mMyRepeatAdapter;

    /**
     * Ten labels, one row each in this order; the caller receives the chosen label text itself,
     * not its index.
     */
    public static final String[] remind =  {"事件发生时", "5 分钟前", "10 分钟前", "15 分钟前", "30 分钟前", "1 小时前", "2 小时前", "1 天前", "2 天前", "1 周前"};
    public static final int TYPE_TITLE = 0;

    /**
     * Index of the row that shows the check image, shared by getView and changeSelected; starting
     * at 0 marks the first row when the screen opens.
     */
    int mSelect = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remind);
        // Must follow setContentView so the list view exists, and precede initView, which calls
        // setAdapter on mListView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_remind);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });


        updateList();
        setState(0, false, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMyRepeatAdapter.changeSelected(position);
                RemindItem remindItem = (RemindItem) mMyRepeatAdapter.getItem(position);
                // The label is what the caller gets back; for example, tapping row 2 returns "10
                // 分钟前".
                String remindTime = remindItem.title;
                Intent intent = new Intent();
                intent.putExtra("remind_time_interval", remindTime);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        for(int i = 0; i < remind.length; i++){
            items.add(new RemindItem(remind[i], TYPE_TITLE));
        }
        mItems = items;

        // The first call creates and attaches the adapter; later calls only notify it, because it
        // reads mItems directly.
        if (mMyRepeatAdapter == null) {
            mMyRepeatAdapter = new MyRemindAdapter(this);
            mListView.setAdapter(mMyRepeatAdapter);
        } else {
            mMyRepeatAdapter.notifyDataSetChanged();
        }

        // With the ten fixed labels this takes the else branch and hides the empty view.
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
            // A missing list or an out-of-range position gives null instead of throwing; getView
            // then returns a null view.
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

        public void changeSelected(int positon) {
            // Only a change of row triggers notifyDataSetChanged, which makes getView redraw the
            // check image.
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ImageView imageView= null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_remind_frequency_layout,parent, false);
                        imageView = (ImageView) view.findViewById(R.id.iv_repeat_select);
                    }
                } else {
                    view = convertView;
                    imageView = (ImageView) view.findViewById(R.id.iv_repeat_select);
                }

                if (item.type == TYPE_TITLE) {
                    RemindItem standardFileItem = (RemindItem) item;
                    // item_remind_frequency_layout must have RemindItemView as its root, or this
                    // cast throws ClassCastException.
                    RemindItemView standardFileItemView = (RemindItemView) view;
                    standardFileItemView.setInfo(standardFileItem, position);
                }

                // Example: after tapping row 3, mSelect is 3, so only row 3 shows
                // ic_repeat_selecetd and every other row hides the image with GONE.
                if(mSelect == position) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.mipmap.ic_repeat_selecetd);
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

}
