/*
 * Keeps a session running in the background as a sticky Android service that can also be bound. It
 * polls the session status on a Handler loop, sends location and ETA with each request, and shows
 * the result in a foreground notification and a floating push-to-talk window. Clients bind through
 * LocalBinder or use getInstance, call onSeeYooConnected to connect the Google API client, and
 * call startPolling to begin the loop; location and activity updates start only after a settings
 * check succeeds. Network replies arrive in onExecuted and onError, which update AppStatus and
 * notify local listeners by broadcast. A stopped poll runs once more so that onStopSession tears
 * the session down.
 */
package com.galrafen.u.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.audio.PttVisualizer;
import com.galrafen.u.location.ActivityRecognitionService;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.messages.MessageList;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.models.session.ParticipantStatus;
import com.galrafen.u.models.session.QuitSessionRequest;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.models.session.SessionStatusRequest;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.GetMessagesTask;
import com.galrafen.u.network.session.QuitSessionTask;
import com.galrafen.u.network.session.SessionStatusTask;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.ui.BaseActivity;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.ui.FloatingPttWindow;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The service is its own callback for the API client connection, fused location updates and
 * TaskManager results, so all of them reach the same shared state.
 */
public class SessionStatusService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, TaskManager.OnTaskExecuted {

    private static final String TAG = "SessionStatusService";

    public static final String ACTION_MESSAGES = "com.galrafen.u.ACTION_MESSAGES";
    public static final String ACTION_STATUS = "com.galrafen.u.ACTION_STATUS";
    public static final String ACTION_LOCATION = "com.galrafen.u.ACTION_LOCATION";
    public static final String ACTION_END_CALL = "com.galrafen.u.ACTION_END_CALL";
    public static final String ACTION_PTT_CHANGED = "com.galrafen.u.ACTION_PTT_CHANGED";
    public static final String ACTION_SWITCH_PTT = "com.galrafen.u.ACTION_SWITCH_PTT";
    public static final String ACTION_UNMUTE = "com.galrafen.u.ACTION_UNMUTE";

    /**
     * Poll gap of 15000 ms while an activity is on top and 60000 ms otherwise; the same value
     * becomes the location and activity-recognition interval.
     */
    private static final long POLLING_LAPSE_SHORT = TimeUnit.SECONDS.toMillis(15);
    private static final long POLLING_LAPSE_LONG = TimeUnit.MINUTES.toMillis(1);
    /**
     * One static request shared by the settings check and the updates; initLocation overwrites its
     * interval with mPollingLapse, and updates come no faster than 5000 ms.
     */
    private static final LocationRequest LOCATION_REQUEST = LocationRequest.create()
            .setFastestInterval(5000)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive.
     */
    private static SessionStatusService sInstance;
    private TaskManager mTaskManager;

    private PollStatusRunnable mPollRunnable;
    private Handler mPollHandler;

    private long mPollingLapse = POLLING_LAPSE_SHORT;
    /**
     * Set to true by the runnable's constructor, so isPolling reports false until startPolling
     * runs.
     */
    private boolean mIsStopped;

    private GoogleApiClient mApiClient;

    private boolean mIsLocationAvailable;

    private final IBinder mBinder = new LocalBinder();

    private FloatingPttWindow mPttWindow;

    private Prefs mPrefs;

    /**
     * Binder class.
     */
    public class LocalBinder extends Binder {
        public SessionStatusService getService() {
            return SessionStatusService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyLog.i(TAG, "onCreate");
        // Starting itself makes this a started service and not only a bound one, so it keeps
        // running after clients unbind.
        startService(new Intent(this, getClass()));

        sInstance = this;

        mTaskManager = new TaskManager(this);
        mPollRunnable = new PollStatusRunnable();
        // Created in onCreate, which runs on the main thread, so polls and playback requests
        // posted here run on the main looper.
        mPollHandler = new Handler();

        // local broadcast
        IntentFilter localFilter = new IntentFilter(MapActivity.ACTION_MUTED);
        localFilter.addAction(BaseActivity.ACTION_ON_RESUME);
        localFilter.addAction(BaseActivity.ACTION_ON_STOP);
        localFilter.addAction(ACTION_PTT_CHANGED);
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceReceiver, localFilter);

        // other broadcast (the notification's actions, the floating window, pushes), taken only
        // from senders that hold the app's own signature permission
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SWITCH_PTT);
        filter.addAction(ACTION_UNMUTE);
        filter.addAction(PushUtils.ACTION_PUSH);
        filter.addAction(ACTION_END_CALL);
        registerReceiver(mServiceReceiver, filter, "com.galrafen.u.C2D_MESSAGE", null);

        mApiClient = new GoogleApiClient
                .Builder(this)
                .addApi(LocationServices.API)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mPttWindow = new FloatingPttWindow(this);

        mPrefs = new Prefs(this);
    }

    public static SessionStatusService getInstance() {
        return sInstance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MyLog.i(TAG, "onDestroy");

        sInstance = null;
        // Drops any scheduled poll or queued playback before teardown, so no runnable touches
        // released players afterwards.
        mPollHandler.removeCallbacksAndMessages(null);
        mApiClient.disconnect(); // ends the location updates too
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceReceiver);
        // The receiver was registered twice in onCreate, locally and globally, so it must be
        // unregistered from both.
        unregisterReceiver(mServiceReceiver);
        AudioPlayer.releaseInstance();
        PttVisualizer.releaseInstance();
    }

    @Override
    public void onLocationChanged(Location location) {
        MyLog.i(TAG, "onLocationChanged");
        // The fix is stored before the broadcast, so listeners that receive ACTION_LOCATION can
        // read the new value.
        LocationUtils.setLocation(location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LOCATION));
    }

    /**
     * Play a VoiceMessage, in the floating player if it is enabled.
     */
    public void playVoiceMessage(final VoiceMessage voiceMessage) {
        // Posting moves playback onto the main thread whatever thread calls in; the
        // floating-player preference is read when the runnable runs, not when it is posted.
        mPollHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrefs.getShowExternalPttBtn()) {
                    mPttWindow.showPlayer();
                    mPttWindow.getPttPlayer().playMessage(voiceMessage);
                } else {
                    AudioPlayer player = AudioPlayer.getInstance(SessionStatusService.this);
                    player.playMessage(voiceMessage);
                }
            }
        });
    }

    /**
     * Play VoiceMessages, in the floating player if it is enabled.
     */
    public void playVoiceMessages(final VoiceMessages voiceMessages) {
        // Same routing as playVoiceMessage, applied to a batch of messages.
        mPollHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrefs.getShowExternalPttBtn()) {
                    mPttWindow.showPlayer();
                    mPttWindow.getPttPlayer().playMessages(voiceMessages);
                } else {
                    AudioPlayer player = AudioPlayer.getInstance(SessionStatusService.this);
                    player.playMessages(voiceMessages);
                }
            }
        });
    }

    /****************************************************************************
     * Location helpers.
     ***************************************************************************/

    public void onSeeYooConnected() {
        // The guard keeps repeated calls from starting a second connection while one is open or
        // pending.
        if (!mApiClient.isConnected() && !mApiClient.isConnecting()) {
            mApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The settings check starts asynchronously; updates begin later, in its callback.
        checkLocation();
        Location location = LocationUtils.getLocation(mApiClient);
        // With no valid last fix, listeners are still notified so they can react to the missing
        // location.
        if (!LocationUtils.isLocationValid(location)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LOCATION));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * The result arrives through the callback below; until then mIsLocationAvailable keeps its
     * previous value.
     */
    private void checkLocation() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(LOCATION_REQUEST);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Only SUCCESS counts; any other status leaves the flag false, and
                // PollStatusRunnable.run then calls checkLocation again on each poll.
                mIsLocationAvailable = status.getStatusCode() == CommonStatusCodes.SUCCESS;
                MyLog.d(TAG, "is location available: " + mIsLocationAvailable);
                if (mIsLocationAvailable) {
                    initLocation();
                }
            }
        });
    }

    /**
     * Initialize location updates system.
     */
    private void initLocation() {
        Intent intent = new Intent(this, ActivityRecognitionService.class);
        // With FLAG_UPDATE_CURRENT, a PendingIntent already held for this intent and request code
        // 0 is reused with updated extras, so repeated calls do not add new callbacks.
        PendingIntent callbackIntent = PendingIntent.getService(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        ActivityRecognition.ActivityRecognitionApi
                .requestActivityUpdates(mApiClient, mPollingLapse, callbackIntent);

        // Because LOCATION_REQUEST is static, this interval also applies to the next settings
        // check.
        LOCATION_REQUEST.setInterval(mPollingLapse);
        LocationServices.FusedLocationApi.requestLocationUpdates(mApiClient, LOCATION_REQUEST, this);
    }

    /****************************************************************************
     * Session status handling.
     ***************************************************************************/

    /**
     * Start to poll SessionStatus.
     */
    public void startPolling() {
        // Clears any pending post and runs a poll at once; see PollStatusRunnable.start.
        mPollRunnable.start();
    }

    /**
     * Stop polling SessionStatus. This removes all pending messages.
     */
    public void stopPolling() {
        // stop queues one more run, which sees the stopped flag and calls onStopSession.
        mPollRunnable.stop();
        mPttWindow.hideAll();
    }

    /**
     * Checks if the polling routine is enabled.
     */
    public boolean isPolling() {
        return !mIsStopped;
    }

    /**
     * Action triggered when END SESSION is selected.
     */
    public void quitSession() {
        // With no session id there is nothing to quit on the server, so only local cleanup runs.
        String sessionId = AppStatus.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            onStopSession(); // remove resources anyways
        } else {
            // onExecuted and onError both call onStopSession for this task, so cleanup happens
            // whether the quit succeeds or fails.
            mTaskManager.executeTask(new QuitSessionTask(new QuitSessionRequest(sessionId)), false);
        }
    }

    /**
     * Stop polling, location updates and the foreground state.
     */
    private void onStopSession() {
        // stop polling
        mPollingLapse = POLLING_LAPSE_SHORT;
        // Removes the next scheduled poll and any queued playback, which ends the loop.
        mPollHandler.removeCallbacksAndMessages(null);

        mPttWindow.hideAll();

        // stop service from running on foreground
        stopForeground(true);

        // Disconnecting ends location updates; the next session needs onSeeYooConnected to
        // reconnect.
        mApiClient.disconnect();
        // Clearing the status makes postNotification a no-op, and ACTION_STATUS lets screens see
        // that no session is left.
        AppStatus.setSessionStatus(null);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STATUS));
    }

    /**
     * Add an ongoing notification when the session is running
     */
    public void postNotification() {
        // With no session status, nothing is posted and the foreground state is left unchanged.
        if (AppStatus.getSessionStatus() != null) {

            boolean isMuted = AppStatus.isMuted();

            // start activity when notification is clicked on
            Intent intent = new Intent(this, Config.getInstance().getMapActivity());
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getNotificationTitle())
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.ic_notification);

            // add end session
            Intent closeIntent = new Intent(ACTION_END_CALL);
            // All these PendingIntents use request code 0 but different actions, so the system
            // keeps them apart.
            PendingIntent closePIntent = PendingIntent.getBroadcast(this, 0, closeIntent, 0);
            builder.addAction(R.drawable.ic_action_power, getString(R.string.quit_seeyoo),
                    closePIntent);

            // add ptt button show/hide
            if (TextUtils.isEmpty(AppStatus.getActivityOnTop()) && shouldShowPttButton()) {
                Intent pttIntent = new Intent(ACTION_SWITCH_PTT);
                PendingIntent pttPIntent = PendingIntent.getBroadcast(this, 0, pttIntent, 0);
                builder.addAction(
                        (mPttWindow.isButtonShowing() ? R.drawable.ic_action_ptt_off
                                : R.drawable.ic_action_ptt_on),
                        (mPttWindow.isButtonShowing() ? getString(R.string.action_hide_ptt_button)
                                : getString(R.string.action_show_ptt_button)),
                        pttPIntent);
            }

            // add unmute button when muted
            if (isMuted) {
                Intent muteIntent = new Intent(ACTION_UNMUTE);
                PendingIntent mutePIntent = PendingIntent.getBroadcast(this, 0, muteIntent, 0);
                builder.addAction(R.drawable.ic_action_volume_muted,
                        getString(R.string.action_unmute), mutePIntent);
            }

            builder.setContentText(getString(R.string.ongoing_notification));

            Notification notification = builder.build();
            // The fixed id 1 means each call replaces the same notification and does not add
            // another.
            startForeground(1, notification);
        }
    }

    /**
     * Post the notification meaning that the user is muted.
     */
    private void setMutedOnNotification() {
        // Guards against reposting the notification after polling has stopped.
        if (!mIsStopped) {
            postNotification();
        }
    }

    private String getNotificationTitle() {
        String title = getString(R.string.seeyoo_notification_title);
        if (AppStatus.isMuted()) {
            title += " " + getString(R.string.muted_brackets);
        }

        return title;
    }

    @Override
    public void onExecuted(BaseResponse result, NetworkTask task) {
        if (result instanceof SessionStatus) {
            onStatusUpdate((SessionStatus) result);
        } else if (result instanceof MessageList) {
            onNewMessages((MessageList) result);
        } else if (task instanceof QuitSessionTask) {
            onStopSession();
        }
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        switch (error.getCode()) {
            // A 404 stops the loop; the final run that stop posts then calls onStopSession.
            case 404:
                // the session is not found, so terminate the polling
                mPollRunnable.stop();
                break;

            default:
                // no-op
        }

        // A failed quit still releases local resources, as a successful one does.
        if (task instanceof QuitSessionTask) {
            onStopSession();
        }
    }

    private void onStatusUpdate(SessionStatus status) {
        // A null status comes from the removed-from-session push, and a session id of "0" is
        // treated the same way: both stop polling.
        if (status != null && !status.getSessionId().equals("0")) {
            AppStatus.setSessionStatus(status);

            // Messages are fetched only when the server reports some, so a count of 0 costs no
            // request.
            if (status.getNewMessagesCount() > 0) {
                GetMessagesTask task = new GetMessagesTask(status.getSessionId());
                mTaskManager.executeTask(task);
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STATUS));
            // The window is updated before the notification, so the PTT action's label reflects
            // the button's new state.
            managePttWindow();
            postNotification();
        } else {
            mPollRunnable.stop();
        }
    }

    private void onNewMessages(MessageList messages) {
        // The broadcast carries no data from the list; it only signals that new messages arrived.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_MESSAGES));
    }

    /**
     * Check if the PTT floating button should be shown. Evaluate preferences, activity on top and
     * whether another participant is active.
     */
    private void managePttWindow() {
        // Example: another participant is ONLINE, the preference is off and the map is on top, so
        // the button shows; with the app in the background and the preference off it hides.
        boolean showPttButton = shouldShowPttButton();
        boolean showFloating = mPrefs.getShowExternalPttBtn();
        String activityOnTop = AppStatus.getActivityOnTop();
        boolean isMainOnTop = AppStatus.isMapOnTop();
        boolean isOnBackground = activityOnTop == null;
        if (showPttButton && ((showFloating && isOnBackground) || isMainOnTop)) {
            mPttWindow.showButton();
        } else {
            mPttWindow.hideButton();
        }

        // The floating player is kept only while the preference is on and the map screen is not on
        // top.
        if (!showFloating || isMainOnTop) {
            mPttWindow.hidePlayer();
        }
    }

    /**
     * Helper that decides if the floating PTT button will be seen or not.
     */
    private boolean shouldShowPttButton() {
        // Returns true at the first participant other than self that is ACTIVE or ONLINE; a
        // missing status or participant list gives false.
        SessionStatus status = AppStatus.getSessionStatus();
        if (status != null) {
            List<Participant> participants = status.getParticipants();
            if (participants != null) {
                for (Participant p : participants) {
                    if (!p.isSelf()) {
                        if (p.getStatus() == ParticipantStatus.ACTIVE ||
                                p.getStatus() == ParticipantStatus.ONLINE) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /****************************************************************************
     * UI interactions.
     ***************************************************************************/

    /**
     * Interact with service's current state.
     */
    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Intents without an action are ignored.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case MapActivity.ACTION_MUTED:
                        // Reposts the notification so its title shows the muted marker.
                        setMutedOnNotification();
                        break;

                    case ACTION_UNMUTE:
                        // The local ACTION_MUTED sent below also reaches this receiver, which then
                        // reposts the notification through setMutedOnNotification.
                        AppStatus.switchMuted();

                        // send to activities
                        LocalBroadcastManager.getInstance(SessionStatusService.this)
                                .sendBroadcast(new Intent(MapActivity.ACTION_MUTED));
                        break;

                    case BaseActivity.ACTION_ON_RESUME:
                        managePttWindow();
                        postNotification();
                        break;

                    case BaseActivity.ACTION_ON_STOP:
                        // Acts only when no activity is left on top, meaning the app has gone to
                        // the background.
                        if (TextUtils.isEmpty(AppStatus.getActivityOnTop())) {
                            // handle PTT button
                            managePttWindow();

                            // update ongoing notification
                            postNotification();
                        }
                        break;

                    case ACTION_PTT_CHANGED:
                        postNotification();
                        break;

                    case ACTION_SWITCH_PTT:
                        // toggle the Show/Hide external PTT preferences
                        mPrefs.setShowExternalPttBtn(!mPrefs.getShowExternalPttBtn());
                        // Refreshing the window and notification right away flips the button and
                        // the action's label.
                        managePttWindow();
                        postNotification();
                        break;

                    case PushUtils.ACTION_PUSH:
                        // A push without a type reads as -1 and is ignored; removal stops the
                        // session as a null status does.
                        if (intent.getIntExtra(Extras.PUSH_TYPE, -1) == PushUtils.TYPE_REMOVED_FROM_SESSION) {
                            onStatusUpdate(null);
                        }
                        break;

                    case ACTION_END_CALL:
                        // Same path as ending the session from the UI.
                        quitSession();
                        break;
                }
            }
        }
    };

    /**
     * Runnable that polls SessionStatus API.
     */
    private class PollStatusRunnable implements Runnable {

        /**
         * Created at the first poll and updated in place on later polls.
         */
        private SessionStatusRequest mRequest;

        public PollStatusRunnable() {
            // Writes the outer service field, so the service starts in the stopped state.
            mIsStopped = true;
        }

        public void start() {
            mIsStopped = false;
            // Clearing the queue first prevents two poll loops if start is called while one is
            // scheduled.
            mPollHandler.removeCallbacksAndMessages(null);
            mPollHandler.post(this);
        }

        public void stop() {
            // The guard stops a second stop from queuing another teardown run.
            if (!mIsStopped) {
                mTaskManager.cancelCurrentTask();

                mIsStopped = true;
                mPollHandler.removeCallbacksAndMessages(null);
                // Posting the runnable, not calling onStopSession directly, makes teardown run on
                // the Handler after the cancelled task.
                mPollHandler.post(this);
            }
        }

        @Override
        public void run() {
            // eventually check again if location is available
            if (!mIsLocationAvailable) {
                checkLocation();
            }

            // based on app status on top, update polling interval
            if (AppStatus.getActivityOnTop() != null) {
                mPollingLapse = POLLING_LAPSE_SHORT;
            } else {
                // The lapse chosen here schedules the next poll below and sets the next location
                // and activity intervals.
                mPollingLapse = POLLING_LAPSE_LONG;
            }

            // if session id is null, poll stopped!
            String sessionId = AppStatus.getSessionId();
            // The OR keeps the flag set once stopped, and a missing session id also stops the
            // loop.
            mIsStopped |= (sessionId == null);

            if (mIsStopped) {
                onStopSession();
            } else {
                // Reposted on every poll, so the notification follows the latest mute and
                // participant state.
                postNotification();

                // retrieve ETA
                long ETA = LocationUtils.getETA();

                // If tracking is disabled, set lat & lon to zero.
                Location location;
                // A missing customization counts as sharing, so the real location is sent.
                if (Config.getInstance().getAppCustomization() == null
                        || Config.getInstance().getAppCustomization().isSharingLocation()) {
                    location = LocationUtils.getLocation();
                } else {
                    location = new Location("");
                    location.setLatitude(0);
                    location.setLongitude(0);
                }

                // if no request, create new baby!
                if (mRequest == null) {
                    // The first poll builds the request; later polls refresh it with the current
                    // location, id and ETA.
                    mRequest = new SessionStatusRequest(location, sessionId, ETA);
                } else { // update details!
                    mRequest.update(location, sessionId, ETA);
                }

                SessionStatusTask task = new SessionStatusTask(mRequest);
                mTaskManager.executeTask(task, false);

                // Only the running branch reschedules, so a stopped run ends the loop.
                mPollHandler.postDelayed(this, mPollingLapse);

                // start the web socket
                startService(new Intent(SessionStatusService.this, SocketService.class));

                // start classifying activity
                startService(new Intent(SessionStatusService.this, ActivityRecognitionService.class)
                        .putExtra(Extras.ETA, true));
            }
        }
    }
}
