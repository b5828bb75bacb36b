package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling a circle (or a square) to a level, with two sine waves on its surface: a paler one
 * behind and the front one. WaveHelper animates the shift and the amplitude.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0f;

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private int mBehindWaveColor = Color.parseColor("#28FFFFFF");
    private int mFrontWaveColor = Color.parseColor("#3CFFFFFF");
    private float mWaterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    private float mWaveShiftRatio = 0f;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShapePath = new Path();
    private final Path mWavePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    /** Border width in pixels (0 for none) and colour. */
    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    /** 0 is empty, 1 is full. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    /** Wave height as a part of the view's height (0.05 by default). */
    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    /** Horizontal shift of the waves as a part of one wave length (0–1). */
    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float border = mBorderPaint.getStrokeWidth();
        mShapePath.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            float radius = Math.min(width, height) / 2f - border / 2f;
            mShapePath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else {
            mShapePath.addRect(border / 2f, border / 2f, width - border / 2f, height - border / 2f, Path.Direction.CW);
        }

        canvas.save();
        canvas.clipPath(mShapePath);
        float level = height * (1f - mWaterLevelRatio);
        // At level 0 (the default, until a level is set) the waves are flat too: the circle stays empty.
        float amplitude = mWaterLevelRatio > 0f ? height * mAmplitudeRatio : 0f;
        // The behind wave is a quarter length ahead of the front one.
        drawWave(canvas, width, height, level, amplitude, mWaveShiftRatio + 0.25f, mBehindWaveColor);
        drawWave(canvas, width, height, level, amplitude, mWaveShiftRatio, mFrontWaveColor);
        canvas.restore();

        if (border > 0) {
            canvas.drawPath(mShapePath, mBorderPaint);
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float amplitude, float shift, int color) {
        mWavePath.reset();
        mWavePath.moveTo(0, height);
        double omega = 2 * Math.PI / width;
        for (int x = 0; x <= width; x += 2) {
            float y = (float) (level + amplitude * Math.sin(omega * x + 2 * Math.PI * shift));
            mWavePath.lineTo(x, y);
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mWavePath, mWavePaint);
    }
}
