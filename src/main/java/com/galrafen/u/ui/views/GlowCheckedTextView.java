/*
 * A CheckedTextView that passes itself to GlowUtils.drawableStateChanged after every drawable
 * state change, such as pressed or checked; the constructors only forward to the superclass.
 */
package com.galrafen.u.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.galrafen.u.ui.utils.GlowUtils;

public class GlowCheckedTextView extends CheckedTextView {

	public GlowCheckedTextView(Context context) {
		super(context);
	}

	public GlowCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlowCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument superclass constructor exists only from API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GlowCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	protected void drawableStateChanged() {
		// super runs first, so the view's drawable state is already updated when GlowUtils is
		// called.
		super.drawableStateChanged();
		GlowUtils.drawableStateChanged(this);
	}

}
