/*
 * Handles each forwarded push on the IntentService worker thread. GCM messages of the plain
 * message type with non-empty extras are parsed into a PushMessage. Each is then passed to the
 * PushUtils supplied by Config and followed by a start of SocketService. Other message types are
 * only logged.
 */
package com.galrafen.u.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galrafen.u.Config;

public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Log.d(TAG, "Message type received: " + messageType);

        try {
            // Empty extras and any message type other than MESSAGE_TYPE_MESSAGE reach only the
            // finally block.
            if (extras != null && !extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    handlePush(extras);
                }
            }
        } finally {
            // Reached on every path, including empty extras, other message types and a push
            // handler that throws, so the wake lock taken by the receiver is always released.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void handlePush(Bundle extras) {
        String extrasStr = extras.toString();
        Log.d(TAG, "Received bundle: " + extrasStr);
        PushMessage pushMessage = PushMessage.parse(extras);
        Config.getInstance().getPushUtils(this)
                .onPushMessageReceived(pushMessage);
        // SocketService is started after every handled push, whatever its type code.
        startService(new Intent(this, SocketService.class));
    }
}
