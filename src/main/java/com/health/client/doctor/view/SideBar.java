/*
 * Splits the view's height into equal cells, one for each entry of LETTERS, and draws each letter
 * centred in its cell. mSelected is shared between touch handling and drawing: select sets it and
 * invalidates, so the chosen letter is redrawn blue and bold. Lifting or cancelling the touch
 * resets it to -1, so the next touch reports again even on the same letter. A subclass can
 * override onSelect to react in place of the callback.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A–Z index bar shown at the right of a list. Touching or sliding over a letter reports it once
 * to the callback, with its index in the bar ("A" is 0, "#" is 26).
 */
public class SideBar extends View {

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ISideBarSelectCallBack mCallBack;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelected = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 12sp text at a density of 3 the text size is 36px, so the bar asks for 72px wide
        // and 36 × 1.5 × 27 = 1458px tall, which the parent's spec may override.
        int wanted = (int) (mPaint.getTextSize() * 2);
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize((int) (mPaint.getTextSize() * 1.5f * LETTERS.length), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moves the baseline down by half of ascent plus descent, which centres each glyph
        // vertically in its cell instead of resting it on the cell's top edge.
        float baseline = cell / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mSelected);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                select(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearSelection();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Selects the letter under the finger if it is a new one, and reports it (onSelect).
     */
    protected void select(MotionEvent event) {
        // With a 1458px tall bar, y = 700 gives 700 / 1458 × 27 ≈ 12.96, which truncates to 12,
        // "M". The int cast truncates toward zero, so a touch slightly above the top still yields
        // 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Points below the last cell are ignored, and the mSelected check stops a slide within one
        // cell from reporting the same letter again.
        if (index >= 0 && index < LETTERS.length && index != mSelected) {
            mSelected = index;
            onSelect(index, LETTERS[index]);
            invalidate();
        }
    }

    protected void onSelect(int index, String letter) {
        if (mCallBack != null) {
            mCallBack.onSelectStr(index, letter);
        }
    }

    protected void clearSelection() {
        mSelected = -1;
        invalidate();
    }
}
