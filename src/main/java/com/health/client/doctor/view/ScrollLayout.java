/*
 * Lays the children side by side, each measured to the exact size of this view, and shows one page
 * through the horizontal scroll offset. onInterceptTouchEvent takes over a touch once it moves
 * past the touch slop, and onTouchEvent then drags the content within the pages and, on release,
 * picks the page from the fling speed or the nearest page. snapToScreen starts the Scroller, whose
 * animation computeScroll plays frame by frame; mCurScreen holds the target page for the next
 * layout and the next fling.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pages: each child fills the whole view and sits right of the one before; a swipe
 * (or a quick fling) moves one page and snaps, and the listener hears the new page's index.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnViewChangeListener {
        void OnViewChange(int position);
    }

    /**
     * Fling speed in pixels per second, because the velocity below is computed per 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen = 0;
    private float mLastMotionX;
    private float mDownX;
    private boolean mDragging;
    private OnViewChangeListener mOnViewChangeListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is forced to the size of this view, so each page is one view width wide.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no room, so the next visible child moves into their place.
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
        if (changed) {
            // After a size change the offset is set again for the new width, so the same page
            // stays in view.
            scrollTo(mCurScreen * getWidth(), 0);
        }
    }

    /** Scrolls to the page (clamped to the pages there are) and tells the listener. */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // Two milliseconds per pixel: a full page of 1080 pixels takes 2160 ms, and a snap with no
        // distance ends at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // Stored at the start, not at the end of the animation, so a fling that comes during it
        // counts from the new page.
        mCurScreen = whichScreen;
        invalidate();
        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(mCurScreen);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A touch that lands while a page is still moving is taken at once, so the finger
                // can catch the page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                // Up and cancel end the drag, so the next touch starts again below the slop.
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so that the drag starts from where the content is now.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left gives a positive dx, which scrolls toward the next page.
                int dx = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // The offset stays between the first page and the last, so the drag never shows
                // space past either end.
                int target = Math.max(0, Math.min(getScrollX() + dx, max));
                scrollTo(target, 0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive speed means the finger moved right, which goes back one page; the
                // first and last pages do not flip past the ends.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else if (getWidth() > 0) {
                    // A slow release goes to the nearest page: width 1080 and offset 600 give (600
                    // + 540) / 1080 = 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                // The tracker is released after each gesture and taken again at the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            }
            default:
                break;
        }
        return true;
    }
}
