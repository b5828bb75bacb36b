/*
 * Shows a refreshable list of health news taken from the HealthNewsMgr cache, where each article
 * appears as a publish-time header row followed by a news row, with an optional trailing "more"
 * row. The cached list is shown at once on create, then a fresh first page is requested; each
 * successful "/news/show" message rebuilds the rows from the manager's cache. Pull-to-refresh
 * re-requests the first page, and scrolling to a trailing "more" row requests the next page using
 * the last item's id as the cursor. When started with "jump_flag", tapping a row selects an
 * article and the title-bar send button returns it to the caller as JSON, instead of opening the
 * article in WebActivity.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.view.HealthNewsHTimeItem;
import com.health.client.doctor.view.HealthNewsHTimeItemView;
import com.health.client.doctor.view.HealthNewsItemView;
import com.health.client.doctor.view.HealthNewsNTimeItem;
import com.health.client.doctor.view.HealthNewsNTimeItemView;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.news.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthNewsActivity extends BaseListActivity implements RefreshableView.RefreshListener {

    private static final String TAG = "HealthNewsActivity";

    /**
     * Row types held in BaseItem.type; the adapter's view-type count of 4 covers these values 0 to
     * 3.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_H_TITLE = 1;
    public static final int TYPE_N_TITLE = 2;
    public static final int TYPE_MORE = 3;

    private HealthNewsMgr mHealthNewsMgr;
    /**
     * Created on the first list build and cleared in onDestroy; the item click listeners read rows
     * through it.
     */
    public Adapter mAdapter;
    /**
     * Result returned by the send button; it is rebuilt on every row tap in picker mode.
     */
    private Intent mIntent_news;
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refresh_list);

        initViews();

        mHealthNewsMgr = PTEngine.singleton().getHealthNewsMgr();

        // Whatever the manager already holds is shown before the network request below, so the
        // screen is not blank while it loads.
        List<NewsInfo> list = mHealthNewsMgr.getHealthNews();

        if (list != null && !list.isEmpty()) {
            updateList();
            setState(0, false, false);
        } else {
            setState(1, false, true);
        }

        // The reply arrives as a "/news/show" message, handled in onRegisterMsgReceiver.
        mHealthNewsMgr.getNewsList("1");

    }

    @Override
    protected int getMoreType() {
        // The base list class uses this type to recognise the trailing "more" row.
        return TYPE_MORE;
    }

    private void initViews() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_health_news_title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View v) {
                back();
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnScrollListener(this);

        // With the flag set, the screen acts as a picker returning one article; without it, a tap
        // opens the article.
        boolean isFlag = getIntent().getBooleanExtra("jump_flag", false);

        if(isFlag){

            // Right tool 2 is treated as a TextView here and relabelled as the send button.
            mTextView = (TextView) titleBar.setRightTool(2);
            mTextView.setText(R.string.send);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the last selected article's intent back to the caller and closes the
                    // screen.
                    setResult(RESULT_OK, mIntent_news);
                    finish();
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Object obj = mAdapter.getItem(position);
                    // Header and "more" rows are ignored; only news rows can be picked.
                    if (!(obj instanceof HealthNewsItem)) {
                        return;
                    }
                    HealthNewsItem mItem = (HealthNewsItem) obj;

                    NewsInfo mNewsInfo = new NewsInfo();
                    mNewsInfo.setTitle(mItem.title);
                    mNewsInfo.setDescription(mItem.des);
                    // The picture URL comes from the first attached file, and only if one exists
                    // and is not null.
                    if (mItem.files != null && !mItem.files.isEmpty() && mItem.files.get(0) != null) {
                        mNewsInfo.setPicUrl(mItem.files.get(0).url);
                    }
                    mNewsInfo.setArticleUrl(mItem.articleUrl);

                    mIntent_news = new Intent();
                    // The article is passed as a one-element list of JSON strings under
                    // "news_data".
                    String news_data = GsonUtil.createGson().toJson(mNewsInfo);
                    List<String> stringList=new ArrayList<>();
                    stringList.add(news_data);

                    mIntent_news.putStringArrayListExtra("news_data", (ArrayList<String>)stringList);
                    // Highlights the tapped row gray; the adapter repaints only when the selection
                    // changes.
                    mAdapter.changeSelected(position);
                }
            });

        }else{

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = mAdapter.getItem(position);
                    if (!(obj instanceof HealthNewsItem)) {
                        return;
                    }
                    HealthNewsItem item = (HealthNewsItem) obj;
                    Intent intent = new Intent(HealthNewsActivity.this, WebActivity.class);

                    // Rows come in header/news pairs, so news row k sits at position 2k+1 and
                    // position/2 gives k; for example, position 5 reads cached article 2.
                    intent.putExtra("web_url",
                            PTEngine.singleton().getHealthNewsMgr().getHealthNews().get(position/2).getArticleUrl());
                    // Besides the URL, the activity passes the position minus one and a fixed
                    // web_type of 5 to WebActivity.
                    intent.putExtra("news_position", position - 1);
                    intent.putExtra("web_type", 5);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/news/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Read before the status check, so the tip on failure can show the server's error
                // code.
                String errorCode = msg.getData().getString("error_code", null);
                if (BaseActivity.isMsgOK(msg)) {
                    // The rows are rebuilt from the manager's cache rather than from msg.obj; the
                    // response list is only logged.
                    updateList();
                    ListRes<NewsInfo> mRes = (ListRes<NewsInfo>) msg.obj;
                    List<NewsInfo> mNewsInfoList = mRes.getList();
                    Log.d(TAG, "mNewsInfoList:" + mNewsInfoList);
                } else {
                    Constant.showTipInfo(HealthNewsActivity.this, errorCode);
                }
            }
        });
    }

    /**
     * Rebuilds mItems from the manager's cache as header/news pairs and reuses old row objects
     * with matching ids. Each reused row is removed from the old list, so it is matched at most
     * once. The old list is then replaced, and the "more" row is appended when the cache holds 20
     * or more articles.
     */
    private void updateList() {
        HealthNewsMgr healthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
        List<NewsInfo> list = healthNewsMgr.getHealthNews();

        List<BaseItem> items = new ArrayList<BaseItem>();
        boolean hasMore = false;
        if (list != null) {

            if(list.size()>0)
                try {
                    // The last article's id becomes the paging cursor for onMore; if that id is
                    // null, the exception is swallowed and the previous cursor is kept.
                    mLastId = list.get(list.size()-1).getId().intValue();
                } catch (Exception e) {
                }

            // Exactly 20 cached articles count as a full page and add the "more" row; 19 do not.
            if (list.size() >= 20) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            for (int i = 0; i < list.size(); i++) {
                NewsInfo info = list.get(i);
                if (info != null) {
                    // Articles without an id get -1, so all such articles can match the same old
                    // row.
                    long nid = -1;
                    if (info.getId() != null) {
                        nid = info.getId().longValue();
                    }
                    // Reuse existing items with the same id where possible
                    HealthNewsNTimeItem nTimeItem = null;
                    if (mItems != null) {
                        for (int j = 0; j < mItems.size(); j++) {
                            if (mItems.get(j) != null && mItems.get(j).type == TYPE_N_TITLE) {
                                HealthNewsNTimeItem oldNTimeItem = (HealthNewsNTimeItem) mItems.get(j);
                                if (oldNTimeItem.id == nid) {
                                    // The reused header takes the fresh publish time, so edited
                                    // times show without creating a new row.
                                    oldNTimeItem.update(info.getPublishTime());
                                    nTimeItem = oldNTimeItem;
                                    mItems.remove(j);
                                    break;
                                }
                            }
                        }
                    }

                    if (nTimeItem == null) {
                        nTimeItem = new HealthNewsNTimeItem(TYPE_N_TITLE, info.getPublishTime(), nid);
                    }
                    items.add(nTimeItem);

                    HealthNewsItem newsItem = null;
                    if (mItems != null) {
                        for (int j = 0; j < mItems.size(); j++) {
                            if (mItems.get(j) != null && mItems.get(j).type == TYPE_NEWS) {
                                HealthNewsItem oldNewsItem = (HealthNewsItem) mItems.get(j);
                                if (oldNewsItem.id == nid) {
                                    // The reused news row is refreshed with the new data and its
                                    // new index i.
                                    oldNewsItem.update(info, i);
                                    newsItem = oldNewsItem;
                                    mItems.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    if (newsItem == null) {
                        newsItem = new HealthNewsItem(info, TYPE_NEWS, i);
                    }
                    items.add(newsItem);
                }
            }

        }

        // Add more

        if (items.size() > 0 && hasMore) {
            items.add(mMoreItem);
        }

        // Image loads still pending for the old rows are stopped before the list they refer to is
        // swapped.
        stopImageLoad();

        mItems = items;
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (mItems != null && mItems.size() > 0) {
            // The empty view is shown only when no rows at all were built.
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }
    }

    /**
     * Appends a page of articles to the existing rows instead of rebuilding them. It first drops
     * the last "more" row, searching from the end, then adds header/news pairs, and appends a new
     * "more" row only when more is true.
     */
    private void onMoreNews(List<NewsInfo> list, boolean more) {

        if (mItems == null) {
            mItems = new ArrayList<BaseItem>();
        } else if (mItems.size() > 0) {
            for (int i = mItems.size() - 1; i >= 0; --i) {
                BaseItem item = mItems.get(i);
                if (item != null && item.type == TYPE_MORE) {
                    mItems.remove(i);
                    break;
                }
            }
        }

        // The row count before appending offsets the news indexes; with 40 rows present, the first
        // new article gets index 40.
        int size = mItems.size();

        if (list != null) {
            if(list.size()>0)
                try {
                    // Advances the paging cursor to the last article of this page; a null id
                    // leaves it unchanged.
                    mLastId = list.get(list.size()-1).getId().intValue();
                } catch (Exception e) {
                }

            for (int i = 0; i < list.size(); i++) {
                NewsInfo info = list.get(i);
                if (info != null) {
                    long nid = -1;
                    if (info.getId() != null) {
                        nid = info.getId().longValue();
                    }
                    HealthNewsNTimeItem nTimeItem = new HealthNewsNTimeItem(TYPE_N_TITLE, info.getPublishTime(), nid);
                    mItems.add(nTimeItem);

                    HealthNewsItem newsItem = new HealthNewsItem(info, TYPE_NEWS, i + size);
                    mItems.add(newsItem);
                }
            }
        }

        if (more) {
            mItems.add(mMoreItem);
        }

        // Pending image loads are stopped before the adapter is told that rows changed.
        stopImageLoad();

        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {
        // A late image is applied only if the view is still a news row; views recycled into other
        // types are skipped.
        if (view != null) {
            if (itemType == TYPE_NEWS) {
                if (view instanceof HealthNewsItemView) {
                    ((HealthNewsItemView) view).setThumb(bitmap);
                }
            }
        }
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bmp) {
    }

    @Override
    protected String getLocalCacheDir() {
        // Thumbnails for this list are cached under the health-news cache path from Config.
        return Config.getHealthNewsCachePath();
    }

    private void back() {
        finish();
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // Refresh is accepted only when mState is 0; the new state blocks repeated refreshes until
        // the base class changes it back.
        if (mState == 0) {
            // Cursor 0 with true asks the manager for the first page again.
            PTEngine.singleton().getHealthNewsMgr().requestHealthNews(0, true);
            setState(2, true, false);
        }
    }

    private void onMore() {
        // The state is switched before the request, so further scroll events at the bottom do not
        // start a second page request.
        if (mState == 0) {
            setState(3, false, false);
            // The returned request id is kept so the base class can match the reply to this page
            // request.
            mMoreRequestId = PTEngine.singleton().getHealthNewsMgr().requestHealthNews(mLastId, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the adapter means a later list build would create and attach a fresh one.
        mAdapter = null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // True once the last row is on screen, for example first 10, visible 5, total 15.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (mState == 0) {
                List<BaseItem> items = mItems;
                if (items != null && items.size() > 0) {
                    BaseItem item = items.get(items.size() - 1);
                    // Paging starts only when the trailing row is the "more" row, which exists
                    // only after a full page.
                    if (item != null && item.type == TYPE_MORE) {
                        onMore();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Serves mItems to the list, inflating one layout per row type, and paints the selected row
     * gray.
     */
    public class Adapter extends BaseAdapter {
        private Context mContext;

        /**
         * -1 means no row is selected; it stays -1 outside picker mode, since only the picker
         * listener changes it.
         */
        int mSelect = -1;   //选中项

        public Adapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems == null || pos < 0 || pos >= mItems.size() ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the row id, so ids are not stable across rebuilds.
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's own type picks the view type, so recycled views always come from rows of
            // the same type.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);

            if (item != null) {
                if (convertView == null) {
                    if (item.type == TYPE_NEWS) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.health_news_list_item,
                                parent, false);
                    } else if (item.type == TYPE_H_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.health_news_h_time_list_item,
                                parent, false);
                    } else if (item.type == TYPE_N_TITLE) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.health_news_n_time_list_item,
                                parent, false);
                    } else {
                        // Any type other than the three handled above is inflated as the "more"
                        // row, with a holder for its progress bar.
                        view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);
                        Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
                        moreHolder.progressBar = view.findViewById(R.id.more_item_progress);
                        view.setTag(moreHolder);
                    }
                } else {
                    view = convertView;
                }

                if (item.type == TYPE_NEWS) {
                    HealthNewsItem newsItem = (HealthNewsItem) item;
                    try {
                        ((HealthNewsItemView) view).setInfo(newsItem);
                        Bitmap b = null;
                        List<FileItem> fileItems = newsItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()) {
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {

                                // During a fling only an already-cached bitmap is read, so
                                // scrolling never starts downloads; the full load happens once
                                // scrolling stops.
                                if (mIsScrolling) { // 滚动时只取缓存图片
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth,
                                                fileItem.displayHeight, 0, fileItem.scaleType);
                                    }
                                } else {
                                    // loadImage is the base class's loader; when it returns
                                    // nothing, a thumbnail can arrive later through onImageLoaded.
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    // Load state 2 is stored on the file item once a bitmap was
                                    // obtained here.
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((HealthNewsItemView) view).setThumb(b);
                    } catch (Exception e) {
                        // A failed bind is only logged, so a bad row shows stale or empty content
                        // instead of closing the screen.
                        e.printStackTrace();
                    }
                } else if (item.type == TYPE_H_TITLE) {
                    try {
                        ((HealthNewsHTimeItemView) view).setInfo((HealthNewsHTimeItem) item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.type == TYPE_N_TITLE) {
                    try {
                        ((HealthNewsNTimeItemView) view).setInfo((HealthNewsNTimeItem) item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.MoreItemHolder holder = (Constant.MoreItemHolder) view.getTag();
                    if (holder != null) {
                        // The spinner shows only while the base class reports a page request in
                        // progress.
                        if (mIsGetMore) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                // Every type of row is repainted white or gray, because recycled views keep the
                // background they were given before.
                if (mSelect == position) {
                    view.setBackgroundColor(Color.GRAY);
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
            return view;
        }
        public void changeSelected(int position)
        {
            if (position != mSelect){
                mSelect = position;
                notifyDataSetChanged();
            }
        }
    }
}
