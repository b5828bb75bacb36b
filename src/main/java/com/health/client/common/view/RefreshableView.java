package com.health.client.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.client.common.R;

/**
 * @class RefreshableView 下拉刷新。
 *
 * A vertical LinearLayout around the list: when its content is scrolled to the top, pulling
 * down opens a header ("下拉刷新" / "松开刷新"); releasing it far enough shows "正在刷新…" and
 * calls RefreshListener.onDoRefresh. The screen ends the refresh with finishRefresh().
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onDoRefresh(RefreshableView view);
	}

	private View mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;

	private RefreshListener mRefreshListener;
	private boolean mRefreshEnabled = true;
	private boolean mRefreshing;

	private final int mTouchSlop;
	private final int mHeaderHeight;
	private float mDownY;
	private boolean mPulling;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.common_refresh_header_height);

		mHeader = LayoutInflater.from(context).inflate(R.layout.common_refresh_header, this, false);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.common_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.common_refresh_text);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener l) {
		mRefreshListener = l;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
	}

	/**
	 * Marks a refresh as running (started by the screen, not by a pull).
	 *
	 * @param showHeader open the header showing "正在刷新…"
	 */
	public void startRefresh(boolean showHeader) {
		mRefreshing = true;
		if (showHeader) {
			showRefreshing();
		}
	}

	/**
	 * Ends the refresh and closes the header.
	 */
	public void finishRefresh() {
		mRefreshing = false;
		mPulling = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.common_str_pull_to_refresh);
		setHeaderHeight(0);
	}

	private void showRefreshing() {
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.common_str_refreshing);
		setHeaderHeight(mHeaderHeight);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	/**
	 * The content (the first child after the header) cannot scroll further up.
	 */
	private boolean isContentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeader && child.getVisibility() == View.VISIBLE) {
				return !child.canScrollVertically(-1);
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mRefreshEnabled || mRefreshing || mRefreshListener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
					mPulling = true;
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			// a pull that started on the header itself (no child took the down event)
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mRefreshEnabled && !mRefreshing
					&& mRefreshListener != null) {
				mDownY = ev.getY();
				mPulling = true;
				return true;
			}
			return super.onTouchEvent(ev);
		}
		int pulled = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight(Math.max(0, Math.min(pulled, mHeaderHeight * 2)));
				mHeaderText.setText(pulled >= mHeaderHeight ? R.string.common_str_release_to_refresh
						: R.string.common_str_pull_to_refresh);
				return true;
			case MotionEvent.ACTION_UP:
				mPulling = false;
				if (pulled >= mHeaderHeight) {
					mRefreshing = true;
					showRefreshing();
					mRefreshListener.onDoRefresh(this);
				} else {
					setHeaderHeight(0);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				setHeaderHeight(0);
				return true;
			default:
				return true;
		}
	}
}
