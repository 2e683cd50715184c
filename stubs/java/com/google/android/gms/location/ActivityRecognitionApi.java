package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' ActivityRecognitionApi: it keeps the PendingIntent that
 * results would go to, but detects nothing itself; a result reaches the app only in an intent
 * that carries an ActivityRecognitionResult.
 */
public final class ActivityRecognitionApi {

    private PendingIntent mCallbackIntent;

    ActivityRecognitionApi() {
    }

    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
            PendingIntent callbackIntent) {
        mCallbackIntent = callbackIntent;
        return new PendingResult<>(() -> new Status(CommonStatusCodes.SUCCESS));
    }
}
