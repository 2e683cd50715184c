package com.galrafen.u.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture as one line across the view.
 */
public class LineVisualizerView extends View {

    private byte[] mBytes;
    private float[] mPoints;
    private Paint mPaint;

    public LineVisualizerView(Context context) {
        this(context, null);
    }

    public LineVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the waveform bytes (unsigned 8-bit samples, 128 is silence) and redraws.
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        int n = mBytes.length;
        if (mPoints == null || mPoints.length < n * 4) {
            mPoints = new float[n * 4];
        }
        float w = getWidth();
        float half = getHeight() / 2f;
        // Each segment joins sample i to sample i + 1; the sample moves the line off the middle.
        for (int i = 0; i < n - 1; i++) {
            mPoints[i * 4] = w * i / (n - 1);
            mPoints[i * 4 + 1] = half + ((byte) (mBytes[i] + 128)) * half / 128;
            mPoints[i * 4 + 2] = w * (i + 1) / (n - 1);
            mPoints[i * 4 + 3] = half + ((byte) (mBytes[i + 1] + 128)) * half / 128;
        }
        canvas.drawLines(mPoints, 0, (n - 1) * 4, mPaint);
    }
}
