/*
 * A RelativeLayout that reports each ACTION_DOWN passing through it to an optional listener before
 * its children handle it, without changing how touches are intercepted.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainRelativeLayout extends RelativeLayout {

	public interface OnActionDownListener {
		void onActionDown(MotionEvent ev);
	}

	private static final String TAG = MainRelativeLayout.class.getSimpleName();
	private OnActionDownListener mActionDownListener;

	public MainRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnActionDownListener(OnActionDownListener l) {
		mActionDownListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception sees touches meant for children too. The full action is compared, so
		// secondary pointer downs do not match.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mActionDownListener != null) {
			mActionDownListener.onActionDown(ev);
		}
		// Returning the superclass result keeps normal touch routing to children.
		return super.onInterceptTouchEvent(ev);
	}

}
