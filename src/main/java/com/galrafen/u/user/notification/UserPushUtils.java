/*
 * Adds one push type, session start, on top of the shared push handling. Each message goes to the
 * base PushUtils first, and type 9 is handled here only when the base reports the message
 * unhandled. A session-start message for a session other than the current one is rebroadcast
 * locally as MapActivity.ACTION_SESSION_START, which WaitingWebViewActivity listens for. If the
 * map screen is not in front, it is also posted as a notification that opens UserMapActivity with
 * the session id.
 */
package com.galrafen.u.user.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.user.R;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;

public class UserPushUtils extends PushUtils {
    private static final int TYPE_SESSION_START = 9;

    public UserPushUtils(Context context) {
        super(context);
    }

    @Override
    public boolean managePushMessage(PushMessage pushMessage) {
        // Base handling runs first, so a type the base class claims never reaches the switch
        // below.
        boolean handled = super.managePushMessage(pushMessage);

        if (!handled) {
            switch (pushMessage.getType()) {
                case TYPE_SESSION_START:
                    onSessionStarted(pushMessage);
                    handled = true;
                    break;

                default:
                    break;
            }
        }

        return handled;
    }

    private void onSessionStarted(PushMessage message) {
        String sessionId = message.getSessionId();

        // Make invite only in a case user does not in this session
        if (sessionId != null && !sessionId.equals(AppStatus.getSessionId())) {
            completeStartSession(message);
        }
    }
    private void completeStartSession(PushMessage message) {
        // The broadcast goes out whether or not the map is in front, so a screen already showing
        // can react at once.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(MapActivity.ACTION_SESSION_START).putExtra(Extras.SESSION_ID, message.getSessionId()));
        if (!AppStatus.isMapOnTop()) {
            Intent intent = new Intent(mContext, UserMapActivity.class);
            intent.putExtra(Extras.SESSION_ID, message.getSessionId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
            // session-start notification replaces the session id held by an older one.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext).setAutoCancel(true).setContentTitle(mContext.getString(R.string.seeyoo_notification_title)).setContentText(message.getMessage()).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification).setDefaults(NotificationCompat.DEFAULT_ALL);
            publishNotification(mBuilder.build(), message.getType());
        }
    }
}
