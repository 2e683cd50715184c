/*
 * Holds only a code and message; the library's Status also carries a resolution.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: a status code (CommonStatusCodes) and a message.
 */
public final class Status implements Result {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= CommonStatusCodes.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
