/*
 * A ViewPager that paints a background bitmap decoded at half size behind its pages with parallax,
 * and can refuse touch paging. setAdapter records the page count used by the parallax math.
 * onPageScrolled records the current page, which onTouchEvent compares with setLastPage.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrafen.u.R;
import com.galrafen.u.utils.MyLog;

public class MyViewPager extends ViewPager {

	private static final String TAG = "MyViewPager";
	private int mPosition;
	private final Rect mSrc = new Rect();
	private final Rect mDst = new Rect();
	private final Bitmap mBackground;
	private final int mBackgroundWidth;
	private int mItemsCount;
	/**
	 * Defaults to 0, so before setLastPage is called allowScroll is false at position 0 and every
	 * touch is consumed.
	 */
	private int mLastPage;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and height, and the width used for parallax is
		// read from the decoded bitmap.
		options.inSampleSize = 2;
		mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.intro_bg, options);
		mBackgroundWidth = mBackground.getWidth();
		MyLog.i(TAG, "mBgWidth: " + mBackgroundWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn before the superclass, so page content paints over it.
		drawBackground(canvas);
		super.onDraw(canvas);
	}

	// parallax: background scrolls proportionally across all pages
	private void drawBackground(Canvas canvas) {
		if (!isInEditMode()) {
			// The canvas is in scrolled coordinates, so the destination starts at scrollX to stay
			// under the visible area.
			int left = getScrollX();
			int top = getTop();
			int bottom = getBottom();
			int viewWidth = getWidth();
			// Maps pager scroll onto background offset. For example, with a 1440 px background, a
			// 480 px view and 4 pages, scrollX 480 gives 960 * 480 / 1440 = 320. Multiplying
			// before dividing keeps integer precision. A single page does not scroll.
			int scrollLeft = mItemsCount > 1
					? (mBackgroundWidth - viewWidth) * left / ((mItemsCount - 1) * viewWidth) : 0;
			// Source rows use the view's top and bottom in its parent, so the same band of the
			// bitmap is taken as the destination.
			mSrc.set(scrollLeft, top, scrollLeft + viewWidth, bottom);
			mDst.set(left, top, left + viewWidth, bottom);
			canvas.drawBitmap(mBackground, mSrc, mDst, null);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The count is taken once here, so later changes to the adapter's count do not reach the
		// parallax math.
		mItemsCount = adapter != null ? adapter.getCount() : 0;
		super.setAdapter(adapter);
	}

	public void setLastPage(int lastPage) {
		mLastPage = lastPage;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// During a drag, position is the index of the leftmost visible page.
		mPosition = position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.i(TAG, "onTouchEvent: " + event.getAction());
		// When paging is not allowed, the touch is consumed without reaching ViewPager, so swipes
		// do nothing.
		return allowScroll(event) ? super.onTouchEvent(event) : true;
	}

	private boolean allowScroll(MotionEvent event) {
		// With lastPage 2, touch paging works on pages 0 and 1 and stops once page 2 is reached.
		return mPosition < mLastPage;
	}

}
