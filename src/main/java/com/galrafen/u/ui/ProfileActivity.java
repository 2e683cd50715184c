/*
 * Lets the user set a display name and picture, taken from the gallery or camera through
 * GetPictureActivity or from a Facebook login, and uploads any change with UpdateProfileTask.
 * mUserName and mUserPicUrl hold unsaved edits across pause, resume and recreation. initViews runs
 * on every resume and fills the views from those fields, falling back to Prefs when a field is
 * null. On success the name and the server's picture URL go to Prefs and the screen moves on. The
 * IS_REGISTER extra marks the registration flow: it starts a connect task, skips the phone section
 * and leads to the map activity.
 */
package com.galrafen.u.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galrafen.u.App;
import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.user.ConnectRequest;
import com.galrafen.u.models.user.UpdateUserResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.user.ConnectTask;
import com.galrafen.u.network.user.UpdateProfileTask;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.FaceBookUtils;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.io.File;

public class ProfileActivity extends GetPictureActivity implements TaskManager.OnTaskExecuted {

	private ImageView mPicture;
	private ImageView mPicFrame;
	private EditText mNameField;

	/**
	 * True in the registration flow; it decides whether the phone section is filled in and where
	 * goToNextActivity leads.
	 */
	private boolean mIsRegister;

	private String mUserPicUrl;
	private String mUserName;

	private TaskManager mTaskManager;

	/**
	 * Reported to analytics on both success and failure; it becomes FACEBOOK after a Facebook
	 * login and otherwise stays MANUAL.
	 */
	private AnalyticsUtils.ProfileType mProfileType = AnalyticsUtils.ProfileType.MANUAL;

	private ImageLoader mILoader;
	private Button mFbConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		mILoader = ImageLoader.getInstance();

		mIsRegister = getIntent().getBooleanExtra(Extras.IS_REGISTER, false);
		// The typed name and the chosen picture survive recreation, which initViews would
		// otherwise reset to the stored ones.
		if (savedInstanceState != null) {
			mUserName = savedInstanceState.getString("name");
			mUserPicUrl = savedInstanceState.getString("pic_url");
		}
		// Registers this activity as the listener, so the UpdateProfileTask outcome arrives in
		// onExecuted or onError behind a progress dialog.
		mTaskManager = new TaskManager(App.getProgressDialog(this), this);

		// Runs on a separate TaskManager rather than mTaskManager, whose onExecuted casts every
		// result to UpdateUserResponse.
		if (mIsRegister)
			new TaskManager().executeTask(new ConnectTask(new ConnectRequest()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// initViews on the next resume resets the field from mUserName, so the typed text must be
		// captured here or it would be lost.
		mUserName = mNameField.getText().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up again and refilled on every resume, including after returning from
		// the picture picker or login.
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onPause, which runs first, has put the typed name into mUserName.
		outState.putString("name", mUserName);
		outState.putString("pic_url", mUserPicUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so a Facebook login started in onFacebookConnect can complete.
		FaceBookUtils.onActivityResult(this, requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		mPicture = (ImageView) findViewById(R.id.profile_picture);
		mPicFrame = (ImageView) findViewById(R.id.profile_picture_frame);
		mNameField = (EditText) findViewById(R.id.profile_name);
		mFbConnect = (Button) findViewById(R.id.profile_fb_connect);
		Prefs prefs = new Prefs(this);
		if (mUserPicUrl == null)
			mUserPicUrl = prefs.getUserPicUrl();
		if (!TextUtils.isEmpty(mUserPicUrl)) {
			// Drops the cached bitmap so a picture replaced under the same URL is loaded again
			// instead of showing the stale one.
			MemoryCacheUtils.removeFromCache(mUserPicUrl, mILoader.getMemoryCache());
			ImageLoader.getInstance().displayImage(mUserPicUrl, mPicture);
			mPicFrame.setImageResource(R.drawable.profile_pic_frame);
		}
		if (mUserName == null)
			mUserName = prefs.getUserName();
		mNameField.setText(mUserName);
		// The phone number is formatted and shown only when editing an existing profile; in
		// registration these views are left as they are.
		if (!mIsRegister) {
			findViewById(R.id.profile_phone_parent).setVisibility(View.VISIBLE);
			findViewById(R.id.profile_phone_hint).setVisibility(View.VISIBLE);
			TextView phone = (TextView) findViewById(R.id.profile_phone_number);
			phone.setText(PhoneNumberUtils.formatNumber(prefs.getPhoneNumber()));
		}
	}

	/**
	 * Asks for confirmation first, because changePhoneNumber sends the user back through the intro
	 * in registration mode.
	 */
	public void onClickChangePhone(View v) {
		new AlertDialog.Builder(this).setMessage(R.string.profile_change_dialog_msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						changePhoneNumber();
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	private void changePhoneNumber() {
		Intent intent = new Intent(this, IntroActivity.class);
		intent.putExtra(Extras.IS_REGISTER, true);
		startActivity(intent);
	}

	public void onSelectPicture(View v) {
		new AlertDialog.Builder(this).setItems(R.array.pick_picture,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index follows the order of the pick_picture array: 0 opens the
						// gallery, 1 the camera, and any other index does nothing.
						switch (which) {
							case 0:
								getPictureFromGallery(true);
								break;
							case 1:
								getPictureFromCamera(true);
								break;
							default:
								break;
						}
					}
				}).create().show();
	}

	public void onFacebookConnect(View v) {
		FaceBookUtils.login(this, new FaceBookUtils.FbLoginCallback() {
			@Override
			public void onFbLogin(final GraphUser user) {
				MyLog.i(TAG, "user name: " + user.getName());
				mProfileType = AnalyticsUtils.ProfileType.FACEBOOK;
				mNameField.setText(user.getName());
				String imgUrl = "http://graph.facebook.com/" + user.getId() + "/picture?type=large";
				MyLog.i(TAG, "user profile pic url: " + imgUrl);
				// The image is requested at 200x200, and only completion is handled, so a failed
				// load leaves the current picture in place.
				mILoader.loadImage(imgUrl, new ImageSize(200, 200), new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
						mPicture.setImageBitmap(loadedImage);
						// copy the cached picture to a temp file so it can be uploaded
						File file = DiskCacheUtils.findInCache(uri, mILoader.getDiskCache());
						// If the image is not in the disk cache, it is still displayed, but the
						// picture file and mUserPicUrl keep their old values and nothing new is
						// uploaded.
						if (file != null) {
							MyLog.i(TAG, "file uri: " + file.getPath());
							setPicFile(getNewTempFile());
							FileUtils.copyFile(file, getPicFile());
							// Points mUserPicUrl at the copy, so a later resume or recreation
							// shows this picture.
							mUserPicUrl = "file://" + getPicFile().getPath();
							MyLog.i(TAG, "final file uri: " + getPicFile().getPath());
						}
					}
				});
				// Set at once, before the image has finished loading.
				mPicFrame.setImageResource(R.drawable.profile_pic_frame);
			}

			@Override
			public void onFbError(FaceBookUtils.FacebookError error) {
				Toast.makeText(ProfileActivity.this, "error: " + error.name(), Toast.LENGTH_SHORT)
						.show();
				mFbConnect.setEnabled(true);
			}
		});
	}

	public void onContinue(View v) {
		// For example, "  Ann " becomes "Ann". If Prefs already hold "Ann", name becomes null, and
		// with no picture picked the activity moves on without a request. Otherwise the task gets
		// a null name and the picture file.
		String name = mNameField.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "Name field can't be empty", Toast.LENGTH_SHORT).show();
		} else {
			// an unchanged name is not sent again
			if (name.equals(new Prefs(this).getUserName()))
				name = null;

			if (!TextUtils.isEmpty(name)) {
				AnalyticsUtils.setProfileProperty("name", name);
			}
			if (name == null && getPicFile() == null)
				goToNextActivity();
			else
				mTaskManager.executeTask(new UpdateProfileTask(name, getPicFile()));
		}
	}

	@Override
	public void onExecuted(BaseResponse result, NetworkTask task) {
		UpdateUserResponse user = (UpdateUserResponse) result;
		Prefs prefs = new Prefs(this);
		// The trimmed field text is saved even when it was unchanged and not sent.
		String name = mNameField.getText().toString().trim();
		prefs.setUserName(name);
		String picUrl = user.getPicUrl();
		// An empty URL in the response keeps the stored picture URL.
		if (!TextUtils.isEmpty(picUrl)) {
			prefs.setUserPicUrl(picUrl);
		}
		AnalyticsUtils.onProfileChanged(mProfileType, null);
		goToNextActivity();
	}

	@Override
	public void onError(ResponseError error, NetworkTask task) {
		// The activity stays open after the toast, so the user can press continue again.
		AnalyticsUtils.onProfileChanged(mProfileType, error.getErrorMessage());
		Toast.makeText(this, "error: " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
	}

	private void goToNextActivity() {
		// Registration continues to the map activity named by Config; otherwise finishing returns
		// to the calling screen.
		if (mIsRegister)
			startActivity(new Intent(this, Config.getInstance().getMapActivity()));
		finish();
	}

	@Override
	protected void onImageSelected(File picFile) {
		mUserPicUrl = "file://" + picFile.getPath();
		mILoader.displayImage(mUserPicUrl, mPicture);
		mPicFrame.setImageResource(R.drawable.profile_pic_frame);
	}
}
