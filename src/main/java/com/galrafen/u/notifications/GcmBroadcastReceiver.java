/*
 * Routes incoming push broadcasts by their "from" extra: intents from GCMUtils.SENDER_ID go to
 * GcmIntentService under a wake lock, those from GCM_REMOVE_ID clear the stored registration id,
 * and everything else is marked canceled.
 */
package com.galrafen.u.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = GcmBroadcastReceiver.class
            .getSimpleName();

    private static final String GCM_REMOVE_ID = "google.com/iid";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "GCM broadcast receiver called");
        String from = null;
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
        // A null intent leaves from null, which matches neither constant and ends in the canceled
        // branch.
        if (GCMUtils.SENDER_ID.equals(from)) {
            Log.d(TAG, "GCM message received");

            intent.setClass(context, GcmIntentService.class);
            // The wake lock taken here is held until GcmIntentService calls completeWakefulIntent.
            startWakefulService(context, intent);
            setResultCode(Activity.RESULT_OK);

        } else if (GCM_REMOVE_ID.equals(from)) {
            GCMUtils.clearRegId(context);
            
        } else {
            setResultCode(Activity.RESULT_CANCELED);
        }
    }
}
