package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for Splunk Mint, the crash reporting service, which can't be had here: it reports
 * nothing.
 */
public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void addExtraData(String key, String value) {
    }

    public static void removeExtraData(String key) {
    }

    public static void setUserIdentifier(String id) {
    }
}
