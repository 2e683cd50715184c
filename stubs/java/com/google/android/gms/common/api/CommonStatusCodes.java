package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' CommonStatusCodes (the real values).
 */
public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int ERROR = 13;
}
