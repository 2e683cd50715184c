// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): app event
// logging, a no-op.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
