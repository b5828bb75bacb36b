package com.health.client.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.ImageLoader;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.RefreshableView;

import java.io.File;
import java.util.List;

/**
 * @class BaseListActivity 列表界面的基类。
 *
 * Holds the list state the list screens share: the rows (mItems) shown in mListView, the
 * pull-to-refresh bar (mUpdateBar), the progress and empty views, the load state (mState:
 * 0 idle, 1 loading, 2 refreshing, 3 getting more) and the paging cursor of the "more" row.
 * The screen finds the views itself after setContentView. It also loads the rows' pictures:
 * {@link #loadImage} returns a cached bitmap or starts the download, and hands the bitmap to
 * {@link #onImageLoaded} / {@link #onAvatarLoaded} with the row view when it arrives.
 */
public abstract class BaseListActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_GETTING_MORE = 3;

	protected ListView mListView;
	protected List<BaseItem> mItems;
	protected RefreshableView mUpdateBar;
	protected View mProgress;
	protected View mEmpty;
	/** The empty view's own "no data" text (its layout text, else the common one). */
	private CharSequence mEmptyText;

	protected int mState = STATE_IDLE;
	protected boolean mIsGetMore;
	protected boolean mIsScrolling;

	/** The "more" row put at the end of a page that may have a next one. */
	protected BaseItem mMoreItem;
	/** Id of the last row loaded, where the next page starts. */
	protected long mLastId;
	/** Request id of the pending "more" request, 0 when none. */
	protected long mMoreRequestId;

	/** Loads started before the last stopImageLoad() drop their results. */
	private int mLoadGeneration;
	private boolean mDestroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mMoreItem = new BaseItem(getMoreType());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		stopImageLoad();
		super.onDestroy();
	}

	/**
	 * Folder where the rows' pictures are cached; null for the app's cache folder.
	 */
	protected abstract String getLocalCacheDir();

	/**
	 * Item type of the "more" row.
	 */
	protected int getMoreType() {
		return 0;
	}

	/**
	 * A row picture asked for with {@link #loadImage} is there (bitmap null if it failed).
	 * view is the row showing the item now, itemType the item's type, url the picture's url.
	 */
	protected abstract void onImageLoaded(View view, int itemType, String url, int index, Bitmap bitmap);

	/**
	 * As onImageLoaded, for a file item marked as an avatar.
	 */
	protected abstract void onAvatarLoaded(View view, int itemType, String url, Bitmap bitmap);

	/**
	 * 0 idle, 1 loading (progress shown, list bar hidden), 2 refreshing, 3 getting more.
	 *
	 * @param notifyUp the refresh was started by the bar itself (it already shows it)
	 * @param fromBar  the bar's header is already shown
	 */
	protected void setState(int state, boolean notifyUp, boolean fromBar) {
		mState = state;
		if (state == STATE_LOADING) {
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
			if (mUpdateBar != null) {
				mUpdateBar.setVisibility(View.GONE);
			}
		} else if (state == STATE_GETTING_MORE) {
			setIsGetMore(true);
			if (mUpdateBar != null) {
				mUpdateBar.setRefreshEnabled(false);
			}
		} else if (state == STATE_REFRESHING) {
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			if (!notifyUp && mUpdateBar != null) {
				mUpdateBar.startRefresh(!fromBar);
			}
		} else {
			setIsGetMore(false);
			if (mUpdateBar != null) {
				mUpdateBar.setVisibility(View.VISIBLE);
				mUpdateBar.setRefreshEnabled(true);
				mUpdateBar.finishRefresh();
			}
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows or hides the empty view.
	 *
	 * @param failed the list is empty because loading failed
	 */
	protected void setEmptyVisible(boolean visible, boolean failed) {
		if (mEmpty == null) {
			return;
		}
		if (visible && mEmpty instanceof TextView) {
			if (mEmptyText == null) {
				CharSequence text = ((TextView) mEmpty).getText();
				mEmptyText = TextUtils.isEmpty(text) ? getString(R.string.common_str_no_data) : text;
			}
			((TextView) mEmpty).setText(failed ? getString(R.string.common_str_load_failed) : mEmptyText);
		}
		mEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Whether the "more" row shows its progress.
	 */
	protected void setIsGetMore(boolean isGetMore) {
		if (mIsGetMore != isGetMore) {
			mIsGetMore = isGetMore;
			notifyAdapter();
		}
	}

	private void notifyAdapter() {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * The picture of a row: returned at once when cached, else its download starts, null is
	 * returned and {@link #onImageLoaded} (or {@link #onAvatarLoaded}) follows with the row.
	 */
	protected Bitmap loadImage(final FileItem fileItem) {
		if (fileItem == null || TextUtils.isEmpty(fileItem.url)) {
			return null;
		}
		if (TextUtils.isEmpty(fileItem.cachedFile)) {
			String dir = getLocalCacheDir();
			if (TextUtils.isEmpty(dir)) {
				dir = getCacheDir().getPath();
			}
			fileItem.cachedFile = dir + File.separator + "img_" + Integer.toHexString(fileItem.url.hashCode())
					+ "_" + fileItem.url.length() + ".png";
		}
		if (fileItem.loadState == 1 && fileItem.loadTag != null) {
			// already loading
			return null;
		}
		final int generation = mLoadGeneration;
		ImageLoader.OnLoadedListener l = new ImageLoader.OnLoadedListener() {
			@Override
			public void onProgress(String source, int progress, int max) {
			}

			@Override
			public void onLoad(Object tag, String source, int result, Bitmap data) {
				fileItem.loadTag = null;
				fileItem.loadState = data != null ? 2 : 0;
				if (mDestroyed || generation != mLoadGeneration) {
					return;
				}
				onFileLoaded(fileItem, data);
			}
		};
		fileItem.loadTag = l;
		fileItem.loadState = 1;
		Bitmap bmp = BaseEngine.singleton().getImageLoader().getBitmapFitOut(fileItem.cachedFile, fileItem.url,
				fileItem.displayWidth, fileItem.displayHeight, 0, l, fileItem, true);
		if (bmp != null) {
			fileItem.loadTag = null;
			fileItem.loadState = 2;
		}
		return bmp;
	}

	/**
	 * Finds the visible row whose item holds the file and hands it the bitmap.
	 */
	private void onFileLoaded(FileItem fileItem, Bitmap bmp) {
		if (mListView == null) {
			return;
		}
		int first = mListView.getFirstVisiblePosition();
		for (int i = 0; i < mListView.getChildCount() && first + i < mListView.getCount(); i++) {
			Object obj = mListView.getItemAtPosition(first + i);
			if (!(obj instanceof BaseItem)) {
				continue;
			}
			BaseItem item = (BaseItem) obj;
			List<FileItem> files = item.getAllFileItems();
			if (files != null && files.contains(fileItem)) {
				View view = mListView.getChildAt(i);
				if (fileItem.isAvatar) {
					onAvatarLoaded(view, item.type, fileItem.url, bmp);
				} else {
					onImageLoaded(view, item.type, fileItem.url, fileItem.index, bmp);
				}
				return;
			}
		}
	}

	/**
	 * Drops the results of the picture loads started so far.
	 */
	protected void stopImageLoad() {
		mLoadGeneration++;
		if (mItems != null) {
			for (BaseItem item : mItems) {
				List<FileItem> files = item == null ? null : item.getAllFileItems();
				if (files == null) {
					continue;
				}
				for (FileItem f : files) {
					if (f != null && f.loadState == 1) {
						f.loadState = 0;
						f.loadTag = null;
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean scrolling = scrollState != SCROLL_STATE_IDLE;
		if (mIsScrolling != scrolling) {
			mIsScrolling = scrolling;
			if (!scrolling) {
				// the rows bound while scrolling only took cached pictures
				notifyAdapter();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
