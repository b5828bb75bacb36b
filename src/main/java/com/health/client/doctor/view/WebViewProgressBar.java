package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-load bar. Progress runs 0–100 from the page; the screen then keeps increasing it past
 * 100 (up to 110) to finish the bar before hiding it, so values above 100 draw a full bar.
 */
public class WebViewProgressBar extends View {

    private final Paint mPaint = new Paint();
    private int mProgress = 0;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#3399ff"));
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public void increaseAuto(int step) {
        setProgress(mProgress + step);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() * Math.min(mProgress, 100) / 100f;
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
    }
}
