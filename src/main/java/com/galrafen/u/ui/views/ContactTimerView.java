/*
 * Draws a countdown ring over a contact picture. The total duration starts as the invitation time
 * from AppStatus and can be replaced; setElapsedTime turns the elapsed share into a start angle
 * and animates linearly to 360 over the remaining time, with the shared update listener copying
 * each value into mFilledAngle. Each onDraw paints a wedge of at most 90 degrees that fades in up
 * to the filled angle and a border arc along the filled part. Paints and sizes exist only outside
 * edit mode, and onDraw draws only there.
 */
package com.galrafen.u.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrafen.u.R;
import com.galrafen.u.utils.AppStatus;

/**
 * Fills a ring clockwise as elapsed time nears the total duration. mFilledAngle holds the filled
 * angle in degrees, from 0 to 360.
 */
public class ContactTimerView extends ImageView {

    private final static int BORDER_COLOR = Color.parseColor("#000C5D");

    private Paint mBorderPaint;
    private Paint mFillPaint;
    private float mBorderWidth;
    private RectF mRect;
    private int mEndColor;
    private int mFilledAngle;
    private long mTotalDuration;
    private ObjectAnimator mAnimator;


    /**
     * Copies the animated value into mFilledAngle and redraws.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mFilledAngle = (int) animation.getAnimatedValue();
            invalidate();
        }
    };

    public ContactTimerView(Context context) {
        super(context);
        initView();
    }

    public ContactTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        if (!isInEditMode()) {
            mBorderWidth = getResources().getDimensionPixelSize(R.dimen.user_pic_timer_borderWidth);

            mBorderPaint = new Paint();
            mBorderPaint.setColor(BORDER_COLOR);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStrokeCap(Paint.Cap.SQUARE);
            mBorderPaint.setStyle(Paint.Style.STROKE);

            mEndColor = getResources().getColor(R.color.app_bg_blue);

            mFillPaint = new Paint();
            mFillPaint.setStrokeCap(Paint.Cap.SQUARE);
            mFillPaint.setAntiAlias(true);
            mFillPaint.setStyle(Paint.Style.FILL);

            mTotalDuration = AppStatus.getTimeForInvitation();

            // Rotating by 270 moves angle 0 to the top, so the ring fills clockwise from 12
            // o'clock.
            setRotation(270);
        }
    }

    public void setTotalDuration(long duration) {
        mTotalDuration = duration;
    }

    /**
     * Cancels the previous animator and removes its listener so it no longer writes mFilledAngle.
     * With a total of 60000 ms and 15000 ms elapsed, drawing starts at 90 degrees and runs to 360
     * over 45000 ms. An elapsed time past the total draws a full ring with no animation.
     */
    public void setElapsedTime(long elapsedTime) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();
        }

        // Elapsed time equal to the total takes the else branch, which gives 360 and runs a
        // zero-length animation.
        if (elapsedTime > mTotalDuration) {
            mFilledAngle = 360;
            invalidate();
        } else {
            float frac = (float) elapsedTime / mTotalDuration;
            mFilledAngle = (int) (frac * 360);
            startRotation(mTotalDuration - elapsedTime);
        }
    }

    /**
     * Runs linearly from the current mFilledAngle to 360.
     */
    public void startRotation(long duration) {
        mAnimator = ObjectAnimator.ofInt(this, "progress", mFilledAngle, 360);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(null);
        mAnimator.addUpdateListener(mAnimatorUpdate);
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops updates to mFilledAngle and redraws of a view that is no
        // longer shown.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {

            float halfBorderWidth = mBorderWidth / 2;
            // The rectangle is computed once, from the size at the first draw, and inset by half
            // the stroke so the border stays inside the view; a 100-pixel view with a 4-pixel
            // border gives 2 to 98.
            if (mRect == null) {
                mRect = new RectF(
                        halfBorderWidth, halfBorderWidth,
                        getWidth() - halfBorderWidth, getHeight() - halfBorderWidth);
            }

            int colors[] = new int[3];
            colors[0] = Color.TRANSPARENT;
            colors[1] = mEndColor;
            colors[2] = Color.TRANSPARENT;

            // For a filled angle of 200 the wedge runs from 110 to 200 degrees, and the gradient
            // goes from transparent at 0.31 to the end color at 0.56, then back to transparent at
            // 1. Below 90 the wedge starts at 0.
            float start = mFilledAngle < 90 ? 0 : mFilledAngle - 90;
            float positions[] = new float[3];
            positions[0] = start / 360f;
            positions[1] = mFilledAngle / 360f;
            positions[2] = 1;

            SweepGradient grad = new SweepGradient(getWidth() / 2f, getHeight() / 2f, colors, positions);
            mFillPaint.setShader(grad);

            float fillSweepAngle = mFilledAngle < 90 ? mFilledAngle : 90;
            // With useCenter set the arc is filled as a pie wedge from the center.
            canvas.drawArc(mRect, start, fillSweepAngle, true, mFillPaint);

            // With a 4-pixel border and a filled angle of 200, the border arc starts at 2 degrees
            // and sweeps 196.
            canvas.drawArc(mRect, halfBorderWidth, mFilledAngle - mBorderWidth, false, mBorderPaint);
        }

    }
}
