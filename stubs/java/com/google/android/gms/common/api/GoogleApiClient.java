/*
 * Builder gathers APIs and callbacks, and build() copies both lists. connect() posts one task that
 * sets the client connected and calls onConnected(null) on each callback. There is no tie to Play
 * services and no failure path, so onConnectionSuspended is never called, unlike the real client.
 * disconnect() cancels a connect that is still pending, then runs and clears every task given to
 * addDisconnectTask.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient: connect() always succeeds and reports
 * onConnected on the main thread.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting never fails here, so the listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // What the APIs registered through this client and drop when it disconnects.
    private final List<Runnable> mDisconnectTasks = new ArrayList<>();
    private boolean mConnecting;
    private boolean mConnected;

    private final Runnable mOnConnected = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            mConnected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new ArrayList<>(builder.mApis);
        mCallbacks = new ArrayList<>(builder.mCallbacks);
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mOnConnected);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mOnConnected);
        mConnecting = false;
        mConnected = false;
        List<Runnable> tasks = new ArrayList<>(mDisconnectTasks);
        mDisconnectTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * Stand-in only: lets an API undo what it registered for this client (e.g. location updates)
     * when the client disconnects, as Play services does.
     */
    public void addDisconnectTask(Runnable task) {
        mDisconnectTasks.add(task);
    }

    @Override
    public String toString() {
        return "GoogleApiClient" + mApis;
    }
}
