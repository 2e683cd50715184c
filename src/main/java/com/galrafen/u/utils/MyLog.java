/*
 * Static forwarders that hand the tag, message and throwable unchanged to android.util.Log.
 */
package com.galrafen.u.utils;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }
}
