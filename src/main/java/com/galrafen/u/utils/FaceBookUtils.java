/*
 * Drives a Facebook SDK login through static state. login stores the callback and activity, picks
 * how to open the session from its current state, and hands statusCallback to the SDK.
 * statusCallback then reports a failed login as canceled. Once the session is open, it runs an
 * async me-request and delivers either the GraphUser or ERROR_NO_USER to the stored callback. The
 * hosting activity must forward its results through onActivityResult so the active session can
 * finish opening. logout detaches statusCallback before clearing the token, and isTokenExpired
 * reads the expiration of the same active session.
 */
package com.galrafen.u.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.galrafen.u.App;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FaceBookUtils {

	private static final String TAG = "FaceBookUtils";

	public interface FbLoginCallback {
		public void onFbLogin(GraphUser user);

		public void onFbError(FacebookError err);
	}

	public enum FacebookError {
		ERROR_LOGIN_CANCELED, ERROR_NO_USER, ERROR_NO_ID, ERROR_NO_TOKEN
	}

	/**
	 * Both lists are empty, so requestReadPermissions sets no permissions and statusCallback
	 * always takes the user-request branch once the session is open.
	 */
	private static final String[] PUBLISH_PERM = new String[] {};

	private static final String[] READ_PERM = new String[] {};

	/**
	 * Shared by every call; a later login replaces the callback and activity that pending SDK
	 * callbacks will use.
	 */
	private static FbLoginCallback mCallback;
	private static Activity mActivity;
	private static Session.OpenRequest mOpenRequest;
	/**
	 * Set while publish permissions are being requested, so the status callback that follows does
	 * not request them again.
	 */
	private static boolean sIsRequestingPublish;

	/**
	 * 
	 * The activity must implement FbLoginCallback
	 * 
	 */
	public static void login(Activity activity) {
		// The try also wraps the two-argument login, so any ClassCastException raised inside it
		// surfaces with the same message.
		try {
			FbLoginCallback callback = (FbLoginCallback) activity;
			login(activity, callback);
		} catch (ClassCastException ex) {
			throw new ClassCastException("Activity must implement LoginCallback");
		}
	}

	public static void login(Activity activity, FbLoginCallback callback) {

		sIsRequestingPublish = false;

		mCallback = callback;
		mActivity = activity;

		Session session = getSession(mActivity);

		MyLog.i(TAG, "session state: " + session.getState().name());

		// A token loaded from cache is opened for read directly. An opened or closed session goes
		// through openActiveSession, which may show the login UI. Any other state also opens for
		// read.
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			requestReadPermissions(session);
		} else if (session.isOpened() || session.isClosed()) {
			MyLog.i(TAG, "opening active");
			Session.openActiveSession(mActivity, true, statusCallback);
		} else {
			MyLog.i(TAG, "session not opened and not closed");
			requestReadPermissions(session);
		}
	}

	/**
	 * Falls back from the active session to a cached one and then to a fresh one, and registers
	 * the result as active so onActivityResult and later calls reach the same session.
	 */
	private static Session getSession(Context context) {
		Session session = Session.getActiveSession();
		if (session == null) {
			MyLog.i(TAG, "No active session, getting from cache");
			session = Session.openActiveSessionFromCache(context);
			if (session == null) {
				MyLog.i(TAG, "no cached session, getting new");
				session = new Session(context);
			}
			Session.setActiveSession(session);
		}
		return session;
	}

	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			MyLog.i(TAG, "session opened: " + session.isOpened());
			MyLog.i(TAG, "session state: " + state.name());

			if (state == SessionState.CLOSED_LOGIN_FAILED) {
				mCallback.onFbError(FacebookError.ERROR_LOGIN_CANCELED);
			}

			if (session.isOpened()) {
				if (session.getPermissions().containsAll(Arrays.asList(PUBLISH_PERM)) || PUBLISH_PERM.length == 0) {
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							MyLog.i(TAG, "getting user details");
							if (user == null) {
								mCallback.onFbError(FacebookError.ERROR_NO_USER);
							} else {
								MyLog.i(TAG, "user details: " + user.toString());
								mCallback.onFbLogin(user);
							}
						}
					}).executeAsync();
				} else {
					if (!sIsRequestingPublish) {
						requestWritePermissions(session);
					}
				}
			}
		}
	};

	private static void requestReadPermissions(Session session) {
		mOpenRequest = new Session.OpenRequest(mActivity);
		mOpenRequest.setCallback(statusCallback);

		if (READ_PERM.length > 0) {
			List<String> perm = Arrays.asList(READ_PERM);
			mOpenRequest.setPermissions(perm);
		}

		// openForRead throws when the session state does not allow opening; the exception is only
		// printed and nothing reaches mCallback from here.
		try {
			session.openForRead(mOpenRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void requestWritePermissions(Session session) {

		sIsRequestingPublish = true;

		List<String> permissionList = Arrays.asList(PUBLISH_PERM);

		if (session.isOpened()) {
			MyLog.i(TAG, "requesting publish permissions");
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, permissionList)
					.setCallback(statusCallback));
		} else {
			MyLog.i(TAG, "re-opening for read");
			requestReadPermissions(session);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public static void logout(Activity activity) {
		Session session = getSession(activity);
		// Removed first so closing the session does not run statusCallback and report to mCallback.
		session.removeCallback(statusCallback);
		session.closeAndClearTokenInformation();
	}

	public static boolean isTokenExpired(int daysBefore) {
		App context = App.getApp();
		long expDateMillis = getSession(context).getExpirationDate().getTime();
		// For daysBefore 2, 172800000 ms come off the expiration, so the result turns true two
		// days before the token expires.
		Date expDate = new Date(expDateMillis - 86400000L * daysBefore); // n days before expiration
		MyLog.i(TAG, "FB token exp. date: " + expDate.toString());
		return expDate.before(new Date());
	}
}
