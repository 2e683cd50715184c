// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a session that
// never signs in. Opening it ends in CLOSED_LOGIN_FAILED, reported to the status callbacks on the
// main thread; it has no token and no cache.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    private static Session sActiveSession;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<>();
    private SessionState mState = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /** No token is ever cached, so there is no session to restore. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    /** Makes a new active session and, when login UI is allowed, opens it. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (!allowLoginUI) {
            return null;
        }
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final SessionState getState() {
        return mState;
    }

    public final boolean isOpened() {
        return mState.isOpened();
    }

    public final boolean isClosed() {
        return mState.isClosed();
    }

    public final List<String> getPermissions() {
        return Collections.emptyList();
    }

    /** No token: its expiry lies in the past. */
    public final Date getExpirationDate() {
        return new Date(0);
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Login can't be had here: the session goes OPENING, then CLOSED_LOGIN_FAILED. */
    public final void openForRead(OpenRequest openRequest) {
        if (mState != SessionState.CREATED && mState != SessionState.CREATED_TOKEN_LOADED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request.");
        }
        if (openRequest != null) {
            addCallback(openRequest.mCallback);
        }
        setState(SessionState.OPENING, null);
        setState(SessionState.CLOSED_LOGIN_FAILED,
                new Exception("Facebook login is not available"));
    }

    /** Only an opened session can ask for more, and none ever opens. */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        throw new UnsupportedOperationException("Session: the session is not opened.");
    }

    /** No login activity is ever started, so no result belongs to the session. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode,
            int resultCode, Intent data) {
        return false;
    }

    public final void closeAndClearTokenInformation() {
        if (mState == SessionState.OPENING) {
            setState(SessionState.CLOSED_LOGIN_FAILED, null);
        } else if (!mState.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    // Changes the state now and tells the callbacks on the main thread.
    private void setState(final SessionState state, final Exception exception) {
        mState = state;
        final List<StatusCallback> callbacks = new ArrayList<>(mCallbacks);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) {
                    callback.call(Session.this, state, exception);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            mCallback = statusCallback;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static class NewPermissionsRequest {

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public final NewPermissionsRequest setCallback(StatusCallback statusCallback) {
            return this;
        }
    }
}
