/*
 * A CirclePageIndicator whose page count and visibility can be capped with setLastPage; the value
 * -1 leaves both to the superclass.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.util.AttributeSet;

public class MyCirclePageIndicator extends CirclePageIndicator {
	
	private int mLastPage = -1;

	public MyCirclePageIndicator(Context context) {
		super(context);
	}

	public MyCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLastPage(int lastPage) {
		mLastPage = lastPage;
	}
	
	@Override
	protected int getCount() {
		// With lastPage 3 the indicator counts 4 pages, indices 0 through 3.
		return mLastPage != -1 ? mLastPage + 1 : super.getCount();
	}
	
	@Override
	protected boolean showIndicator(int currentPage, float pageOffset) {
		// With lastPage 3 the indicator shows on pages 0 to 2 and hides on page 3.
		return mLastPage != -1 ? currentPage < mLastPage : super.showIndicator(currentPage, pageOffset);
	}

}
