/*
 * Turns each received PushMessage into app behaviour. onPushMessageReceived drops repeated message
 * ids, then managePushMessage dispatches on the type code. Depending on the type, it sends a local
 * ACTION_PUSH broadcast when AppStatus says the map screen is on top, or fetches data through
 * TaskManager, plays audio, starts AnswerSessionWindow, resets session state or posts a
 * notification. Fetches carry the PushMessage as the task tag, and onExecuted reads that tag's
 * type to decide how to use the response. Notifications use the type code as their id, so a newer
 * one of the same type replaces the older.
 */
package com.galrafen.u.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.models.session.Invitations;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.GetMessagesTask;
import com.galrafen.u.network.messages.GetVoiceMessagesTask;
import com.galrafen.u.network.session.GetInvitationsTask;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.AnswerSessionWindow;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.ui.MessagesActivity;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.util.HashSet;
import java.util.Set;

public class PushUtils implements TaskManager.OnTaskExecuted {
    private static final String TAG = "PushUtils";

    public static final String ACTION_PUSH = "com.galrafen.u.ACTION_PUSH";

    public static final int TYPE_SOCKET_PTT_MSG = -2;

    /**
     * PushMessage.parse sets this for a missing or non-numeric Code; managePushMessage sends it to
     * its default branch.
     */
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_INVITE = 1;

    public static final int TYPE_PTT_MSG = 2;

    public static final int TYPE_CHAT_MSG = 3;

    public static final int TYPE_QUIT_SEEYOO = 4;

    public static final int TYPE_REMOVED_FROM_SESSION = 7;

    public static final int TYPE_INVITATION_CANCELED = 8;

    /**
     * Static, so ids seen are remembered across PushUtils instances for the life of the process.
     */
    private static final Set<String> sHandledMessages = new HashSet<>();

    protected Context mContext;

    public PushUtils(Context context) {
        // Only the application context is kept, and it is used for services, broadcasts and
        // notifications.
        mContext = context.getApplicationContext();
    }

    public void onPushMessageReceived(PushMessage pushMessage) {
        // messages with an id are handled only once
        String messageId = pushMessage.getMessageId();
        // add returns false for an id already in the set, so a second push with the same MID is
        // ignored, while pushes with no MID are handled every time.
        if (TextUtils.isEmpty(messageId) || sHandledMessages.add(messageId)) {
            managePushMessage(pushMessage);
        }
    }

    /**
     * Returns false only for type codes without a case, such as TYPE_UNKNOWN or 5;
     * onPushMessageReceived does not use the value.
     */
    protected boolean managePushMessage(PushMessage pushMessage) {
        boolean result = true;
        switch (pushMessage.getType()) {
        case TYPE_INVITE:
            onInvite(pushMessage);
            break;
        case TYPE_PTT_MSG:
            onPTTMessage(pushMessage);
            break;
        case TYPE_CHAT_MSG:
            onChatMessage(pushMessage);
            break;
        case TYPE_QUIT_SEEYOO:
            onQuit(pushMessage);
            break;
        case TYPE_REMOVED_FROM_SESSION:
            onRemovedFromSession(pushMessage);
            break;
        case TYPE_INVITATION_CANCELED:
            onInvitationCancelled(pushMessage);
            break;
        case TYPE_SOCKET_PTT_MSG:
            onSocketPTTMessage(pushMessage);
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    private void onInvite(PushMessage pushMessage) {
        // The response arrives in onExecuted, which finds this message again through the tag.
        GetInvitationsTask task = new GetInvitationsTask();
        task.setTag(pushMessage);
        TaskManager manager = new TaskManager(this);
        manager.executeTask(task);
    }

    private void onInvitationCancelled(PushMessage pushMessage) {
        Intent service = new Intent(mContext, AnswerSessionWindow.class);
        service.putExtra(Extras.PUSH_MESSAGE, pushMessage);
        mContext.startService(service);
    }

    private void onPTTMessage(PushMessage pushMessage) {
        // With the map on top only the type is broadcast and nothing is fetched; otherwise voice
        // messages for the current session are fetched, and nothing happens when there is no
        // session id.
        if (AppStatus.isMapOnTop()) {
            Intent dummy = new Intent(ACTION_PUSH);
            dummy.putExtra(Extras.PUSH_TYPE, TYPE_PTT_MSG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(dummy);
        } else {
            String sessionId = AppStatus.getSessionId();
            if (sessionId != null) {
                GetVoiceMessagesTask task = new GetVoiceMessagesTask(sessionId);
                task.setTag(pushMessage);
                TaskManager manager = new TaskManager(this);
                manager.executeTask(task);
            }
        }
    }

    private void onSocketPTTMessage(PushMessage pushMessage) {
        if (AppStatus.isMapOnTop()) {
            Intent dummy = new Intent(ACTION_PUSH);
            dummy.putExtra(Extras.PUSH_TYPE,
                    TYPE_SOCKET_PTT_MSG);
            // This broadcast also carries the message itself; the other branch builds a
            // VoiceMessage from it directly without any fetch.
            dummy.putExtra(Extras.PUSH_MESSAGE, pushMessage);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(dummy);
        } else {
            VoiceMessage vm = VoiceMessage.fromPushMessage(pushMessage);
            if (vm != null) {
                // Plays through the running SessionStatusService when its instance exists, else
                // through the shared AudioPlayer; a null VoiceMessage plays nothing.
                SessionStatusService service = SessionStatusService.getInstance();
                if (service != null) {
                    service.playVoiceMessage(vm);
                } else {
                    AudioPlayer audioPlayer = AudioPlayer.getInstance(mContext);
                    audioPlayer.playMessage(vm);
                }
            }
        }
    }

    private void onChatMessage(PushMessage pushMessage) {
        // Same split as push-to-talk: broadcast when the map is on top, else fetch chat messages
        // for the current session, or do nothing without one.
        if (AppStatus.isMapOnTop()) {
            Intent dummy = new Intent(ACTION_PUSH);
            dummy.putExtra(Extras.PUSH_TYPE, TYPE_CHAT_MSG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(dummy);
        } else {
            String sessionId = AppStatus.getSessionId();
            if (sessionId != null) {
                GetMessagesTask task = new GetMessagesTask(sessionId);
                task.setTag(pushMessage);
                TaskManager manager = new TaskManager(this);
                manager.executeTask(task);
            }
        }
    }

    private void onQuit(PushMessage pushMessage) {
        // A notification is posted only when no activity is recorded as on top; otherwise the push
        // has no effect.
        String activityOnTop = AppStatus.getActivityOnTop();
        if (activityOnTop == null) {
            Intent intent = new Intent(mContext, Config.getInstance().getMapActivity());
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    mContext)
                    .setAutoCancel(true)
                    .setContentTitle(
                            mContext.getString(R.string.seeyoo_notification_title))
                    .setContentText(pushMessage.getMessage())
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setDefaults(Notification.DEFAULT_ALL);

            Notification notification = builder.build();

            publishNotification(notification, TYPE_QUIT_SEEYOO);
        }
    }

    private void onRemovedFromSession(PushMessage pushMessage) {
        String sessionId = pushMessage.getSessionId();
        // Acts only when the removal names the session the app currently records.
        if (sessionId.equals(AppStatus.getSessionId())) {
            // With the map on top it only relays the type by local broadcast; the reset below runs
            // only when the map is not on top.
            if (AppStatus.isMapOnTop()) {
                Intent dummy = new Intent(ACTION_PUSH);
                dummy.putExtra(Extras.PUSH_TYPE,
                        pushMessage.getType());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(dummy);

            } else {
                // Clears the session status, id and stored messages, then sends ACTION_END_CALL as
                // a global broadcast.
                AppStatus.setSessionStatus(null);
                AppStatus.setSessionId(null);
                MessagesDBHelper messagesDBHelper = new MessagesDBHelper();
                messagesDBHelper.clearAllMessages();
                mContext.sendBroadcast(new Intent(SessionStatusService.ACTION_END_CALL));

                Prefs prefs = new Prefs();
                // Duration is reported only when a start time was saved for this session; e.g. a
                // start at 1,000 ms and now at 61,000 ms gives 60,000 ms.
                Long start = prefs.getSessionStartedTime(sessionId);
                if (start != null) {
                    long now = System.currentTimeMillis();
                    long duration = now - start;
                    AnalyticsUtils.onSessionEnded(
                            AnalyticsUtils.SessionEndSource.SERVER, sessionId,
                            duration);
                }
            }

        }

    }

    @Override
    public void onExecuted(BaseResponse result, NetworkTask task) {
        // The type comes from the tag set by the fetching handler, so every task run with this
        // listener needs a PushMessage tag.
        PushMessage pushMessage = (PushMessage) task.getTag();
        switch (pushMessage.getType()) {
        case TYPE_INVITE:
            // Each cast matches the task started for that type: GetInvitationsTask for invites and
            // GetVoiceMessagesTask for push-to-talk; the chat case ignores the response and reads
            // the database instead.
            onInvitationsReceived((Invitations) result, pushMessage);
            break;
        case TYPE_PTT_MSG:
            onPttMessagesReceived((VoiceMessages) result);
            break;
        case TYPE_CHAT_MSG:
            onChatMessageReceived(pushMessage);
            break;
        }
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {

    }

    private void onInvitationsReceived(Invitations invitations,
            PushMessage pushMessage) {
        MyLog.d(TAG, "onInvitationsReceived");
        // A non-empty list is stored in AppStatus and opens AnswerSessionWindow; a null or empty
        // result posts a missed-invitation notification and reports it to analytics.
        if (invitations != null && !invitations.getInvitations().isEmpty()) {
            AppStatus.setInvitations(invitations);
            Intent service = new Intent(mContext, AnswerSessionWindow.class);
            service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.putExtra(Extras.PUSH_MESSAGE,
                    pushMessage);
            mContext.startService(service);

        } else {
            Intent intent = new Intent(mContext, Config.getInstance().getMapActivity());
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
                    intent, 0);

            Notification notification = new NotificationCompat.Builder(mContext)
                    .setContentText(
                            mContext.getString(R.string.missed_invitation,
                                    pushMessage.getInviterName()))
                    .setContentTitle(
                            mContext.getString(R.string.missed_invitation_title))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true).setContentIntent(pIntent)
                    .setDefaults(Notification.DEFAULT_ALL).build();

            publishNotification(notification, pushMessage.getType());

            AnalyticsUtils.onInvitationMissed(pushMessage.getInviterName(),
                    pushMessage.getInviterId());
        }
    }

    private void onPttMessagesReceived(VoiceMessages vm) {
        SessionStatusService service = SessionStatusService.getInstance();
        if (service != null) {
            service.playVoiceMessages(vm);
        } else {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(mContext);
            audioPlayer.playMessages(vm);
        }
    }

    private void onChatMessageReceived(PushMessage pushMessage) {
        MessagesDBHelper messageDB = new MessagesDBHelper();

        // Nothing is shown when the database holds no new messages; inside MessagesActivity the
        // screen is told by local broadcast, elsewhere a notification is posted.
        if (messageDB.getNewMessagesCount() != 0) {
            if (MessagesActivity.class.getSimpleName().equals(
                    AppStatus.getActivityOnTop())) {
                Intent dummy = new Intent(SessionStatusService.ACTION_MESSAGES);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(dummy);
            } else {
                Intent intent = new Intent(mContext, MessagesActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
                        intent, 0);
                String newMessage = mContext.getString(R.string.new_message);
                // Defaults cover only vibration and lights, so the sound comes from the raw
                // new_message resource set below.
                Notification notification = new NotificationCompat.Builder(
                        mContext)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(newMessage)
                        .setContentText(pushMessage.getMessage())
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setDefaults(
                                NotificationCompat.DEFAULT_VIBRATE
                                        | NotificationCompat.DEFAULT_LIGHTS)
                        .setSound(
                                Uri.parse("android.resource://"
                                        + mContext.getPackageName() + "/"
                                        + R.raw.new_message))
                        .setTicker(newMessage).build();
                publishNotification(notification, PushUtils.TYPE_CHAT_MSG);
            }
        }
    }

    protected void publishNotification(Notification notification, int id) {
        // Posting with an id already showing replaces that notification, so only the latest
        // notification of each type is visible.
        NotificationManagerCompat.from(mContext).notify(id, notification);
    }

}
