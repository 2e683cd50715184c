/*
 * Draws a stroked arc, red fading to white, that shrinks from a full circle to nothing over the
 * set duration (default 10 seconds) once start is called. Its bounds come from the intrinsic sizes
 * of two push-button drawables, so the arc lies between the button and its ring. progress is a 0
 * to 1 fraction kept as degrees in mProgress, which onDraw uses as the sweep; start shows the ring
 * background, and reset clears both.
 */
package com.galrafen.u.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.galrafen.u.R;

public class CircleProgressView extends View {

	private static final float START_ANGLE = 0;
	private static final int DEF_DURATION = 10000; // 10 sec.

	private float mProgress;
	private Paint mPaint;
	private RectF mBounds;
	private ObjectAnimator mAnimator;
	private int mDuration;

	public CircleProgressView(Context context) {
		super(context);
		initView();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		mDuration = DEF_DURATION;

		float btnSize = getResources().getDrawable(R.drawable.main_btn_ptt).getIntrinsicWidth();
		float btnBgSize = getResources().getDrawable(R.drawable.ptt_circle_bg).getIntrinsicWidth();

		// With a 200-pixel ring and a 120-pixel button the margin is 20, so the arc is inset to
		// bounds 20 to 180.
		float margin = (btnBgSize - btnSize) / 4f;
		mBounds = new RectF(margin, margin, btnBgSize - margin, btnBgSize - margin);

		float width = getResources().getDimension(R.dimen.ptt_button_progress_stroke_width);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(width);

		float center = btnBgSize / 2f;
		int[] colors = new int[] { 0xFFFF0000, 0xFFFFFFFF, 0xFFFFFFFF };
		SweepGradient grad = new SweepGradient(center, center, colors, new float[] { 0f, 0.26f, 1f });
		mPaint.setShader(grad);

		// Rotating by 180 makes angle 0 point left instead of right.
		setRotation(180);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(mBounds, START_ANGLE, mProgress, false, mPaint);
	}

	public void setDuration(int time) {
		mDuration = time;
	}

	public void start() {
		// Drives the progress property from 1 to 0 with a null, that is linear, interpolator; the
		// update listener also passes each value to setProgress, so 0.5 draws a 180 degree arc.
		mAnimator = ObjectAnimator.ofFloat(this, "progress", 1f, 0f);
		mAnimator.setDuration(mDuration);
		mAnimator.setInterpolator(null);
		mAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				reset();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				reset();
			}
		});

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress(START_ANGLE + (float) animation.getAnimatedValue());
			}
		});

		mAnimator.start();

		setBackgroundResource(R.drawable.ptt_circle_bg);

	}

	private void reset() {
		mProgress = 0;
		setBackgroundResource(0);
		invalidate();
	}

	/**
	 * Cancelling a running animation reaches reset through onAnimationCancel; otherwise reset runs
	 * directly, so stop always clears the arc and background.
	 */
	public void stop() {
		if (mAnimator != null && mAnimator.isRunning())
			mAnimator.cancel();
		else
			reset();
	}

	public void setProgress(float progress) {
		mProgress = progress * 360f;
		invalidate();
	}

	public float getProgress() {
		return mProgress / 360f;
	}

}
