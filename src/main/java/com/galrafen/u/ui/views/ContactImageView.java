/*
 * An ImageView that loads a contact photo through the image loader with the app's round image
 * options, draws an optional mask bitmap over it, and shows a fallback drawable and an optional
 * fallback view when loading fails or the uri is empty. The mask and fallback drawable can come
 * from XML attributes, where CLEAR_RES_ID means none.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrafen.u.App;
import com.galrafen.u.R;

public class ContactImageView extends ImageView {

	/**
	 * Resource id meaning none: passing it to setImageMask or setNoImageDrawable clears the mask
	 * or fallback drawable.
	 */
	public final static int CLEAR_RES_ID = -1;
	private static final String TAG = ContactImageView.class.getSimpleName();
	private Bitmap mImgMask;
	private Drawable mNoImageDrawable;
	private View mNoImageView;
	private ImageLoader mIloader;
	private DisplayImageOptions mIloaderOptions;

	public ContactImageView(Context context) {
		super(context);
		initView();
	}

	public ContactImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactImageView, defStyle, 0);

		int imgMaskResId = typedArray.getResourceId(R.styleable.ContactImageView_mask_image, CLEAR_RES_ID);

		setImageMask(imgMaskResId);

		int noImageDrResId = typedArray.getResourceId(R.styleable.ContactImageView_noImageDrawable, CLEAR_RES_ID);
		setNoImageDrawable(noImageDrResId);

		typedArray.recycle();
	}

	private void initView() {
		setScaleType(ScaleType.CENTER_CROP);

		// In the layout editor no loader or options are set, so setContactImage can only run in
		// the app.
		if (!isInEditMode()) {
			mIloader = ImageLoader.getInstance();
			App app = App.getApp();
			mIloaderOptions = app.getRoundImageOptions().build();
		}
	}

	public void setImageMask(int resId) {
		if (resId == CLEAR_RES_ID) {
			mImgMask = null;
		} else {
			mImgMask = BitmapFactory.decodeResource(getResources(), resId);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImgMask != null) {
			// The mask is drawn unscaled at the top-left, after the photo, so it sits on top.
			canvas.drawBitmap(mImgMask, 0, 0, null);
		}
	}

	public void setNoImageDrawable(int resId) {
		if (resId == CLEAR_RES_ID) {
			setNoImageDrawable(null);
		} else {
			setNoImageDrawable(getResources().getDrawable(resId));
		}
	}

	public void setNoImageDrawable(Drawable drawable) {
		mNoImageDrawable = drawable;
	}

	public void setNoImageView(View view) {
		mNoImageView = view;
	}

	/**
	 * The fallback view is hidden before each load and shown again only by setNoImage. The 6
	 * removed below is the length of "/photo", so a uri ending in "contacts/5/photo" loads from
	 * "contacts/5".
	 */
	public void setContactImage(String uri) {
		if (mNoImageView != null) {
			mNoImageView.setVisibility(View.GONE);
		}

		String photoDbUri = uri;
		if (!TextUtils.isEmpty(photoDbUri) && photoDbUri.endsWith("/photo")) {
			// Strip the trailing "/photo" and load from the base uri.
			photoDbUri = photoDbUri.substring(0, photoDbUri.length() - 6);
		}

		mIloader.displayImage(photoDbUri, this, mIloaderOptions, mOnImageLoaded);
	}

	private ImageLoadingListener mOnImageLoaded = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			setNoImage();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// When completion arrives for an empty uri, the fallback drawable and view are shown.
			if (TextUtils.isEmpty(imageUri)) {
				setNoImage();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Sets the fallback drawable, which may be null, and shows the fallback view if one is set.
	 */
	private void setNoImage() {
		setImageDrawable(mNoImageDrawable);
		if (mNoImageView != null) {
			mNoImageView.setVisibility(View.VISIBLE);
		}
	}

}
