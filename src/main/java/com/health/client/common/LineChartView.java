/*
 * Draws one or more value series as a line chart over shared, evenly spaced x slots, one per
 * label. setData swaps the lists and asks for a redraw. onDraw then finds the overall value range
 * and reserves a legend band at the top sized to the number of names. It draws four grid lines
 * with their values, the first and last label, and then each series as points joined by segments.
 * The height is a fixed 220dp request and the width follows the parent.
 */
package com.health.client.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain line chart drawn on a Canvas: one or more series over the same x positions (one per
 * time label), a y axis from the smallest to the largest value with three grid lines, the first
 * and last time label under the x axis, and a legend line per series. A point whose value is null
 * is left out of its line.
 */
public class LineChartView extends View {

    /**
     * Series colours, reused in order when there are more than five series, so series 5 takes the
     * first colour again.
     */
    private static final int[] COLORS = {0xff60ccde, 0xffff7f50, 0xff3bc201, 0xff9966cc, 0xffe5b800};

    private List<String> mLabels = new ArrayList<String>();
    private List<String> mNames = new ArrayList<String>();
    private List<List<Float>> mSeries = new ArrayList<List<Float>>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param labels x labels (times), oldest first
     * @param names  one name per series
     * @param series values per series, each as long as labels
     */
    public void setData(List<String> labels, List<String> names, List<List<Float>> series) {
        mLabels = labels;
        mNames = names;
        mSeries = series;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for 220dp of height, which resolveSize caps or replaces according to the parent's
        // spec.
        int height = (int) (220 * mDensity);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 11 * mDensity;
        mPaint.setTextSize(textSize);
        // One text row per series name; with density 2 and three names this reserves 3 × 30 = 90px
        // above the plot.
        float legendHeight = (mNames == null ? 0 : mNames.size()) * (textSize + 4 * mDensity);
        float left = 40 * mDensity;
        float right = getWidth() - 16 * mDensity;
        float top = 12 * mDensity + legendHeight;
        float bottom = getHeight() - 24 * mDensity;

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        // The range spans all series together, so every line shares one y scale.
        for (List<Float> values : mSeries) {
            for (Float v : values) {
                if (v != null) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        // min stays above max when no value is non-null, so this covers both empty and all-null
        // data.
        if (min > max || mLabels == null || mLabels.isEmpty()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText("暂无数据", getWidth() / 2f - 2 * textSize, getHeight() / 2f, mPaint);
            return;
        }
        // A flat range would divide by zero below; values all equal to 5 are plotted against 4..6,
        // on the middle of the plot.
        if (max - min < 0.0001f) {
            max += 1;
            min -= 1;
        }

        // legend
        for (int s = 0; s < mNames.size(); s++) {
            mPaint.setColor(COLORS[s % COLORS.length]);
            canvas.drawText("— " + mNames.get(s), left, 12 * mDensity + (s + 1) * (textSize + 4 * mDensity) - 4 * mDensity, mPaint);
        }

        // grid and y labels
        mPaint.setStrokeWidth(1);
        // Four lines at 0, 1/3, 2/3 and the full plot height; for values 60..120 they read 60, 80,
        // 100 and 120.
        for (int i = 0; i <= 3; i++) {
            float y = bottom - (bottom - top) * i / 3f;
            float value = min + (max - min) * i / 3f;
            mPaint.setColor(0xffe5e5e5);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(Color.GRAY);
            canvas.drawText(format(value), 2 * mDensity, y + textSize / 3, mPaint);
        }
        mPaint.setColor(Color.GRAY);
        canvas.drawText(mLabels.get(0), left, getHeight() - 6 * mDensity, mPaint);
        if (mLabels.size() > 1) {
            String last = mLabels.get(mLabels.size() - 1);
            // The last label is right-aligned to the plot edge so it ends inside the view.
            canvas.drawText(last, right - mPaint.measureText(last), getHeight() - 6 * mDensity, mPaint);
        }

        // lines
        int count = mLabels.size();
        mPaint.setStrokeWidth(2 * mDensity);
        for (int s = 0; s < mSeries.size(); s++) {
            mPaint.setColor(COLORS[s % COLORS.length]);
            List<Float> values = mSeries.get(s);
            float lastX = 0;
            float lastY = 0;
            boolean hasLast = false;
            // A series longer than the labels is cut to the label count.
            for (int i = 0; i < values.size() && i < count; i++) {
                Float v = values.get(i);
                if (v == null) {
                    continue;
                }
                // With density 2, width 600 and five labels, left is 80 and right is 568, so index
                // 2 sits at 80 + 488 × 2 / 4 = 324; a single label is centred.
                float x = count == 1 ? (left + right) / 2 : left + (right - left) * i / (count - 1f);
                float y = bottom - (bottom - top) * (v - min) / (max - min);
                // Segments link to the last drawn point, so a null value is bridged by a straight
                // segment rather than leaving a gap.
                if (hasLast) {
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                canvas.drawCircle(x, y, 3 * mDensity, mPaint);
                lastX = x;
                lastY = y;
                hasLast = true;
            }
        }
    }

    private static String format(float value) {
        // Values within 0.05 of a whole number print without decimals: 3.96 gives "4", while 3.5
        // gives "3.5".
        if (Math.abs(value - Math.round(value)) < 0.05f) {
            return String.valueOf(Math.round(value));
        }
        return String.format("%.1f", value);
    }
}
