package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the Play services host program is not on
 * this device): the outcome of a connection attempt.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
