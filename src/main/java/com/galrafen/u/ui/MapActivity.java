/*
 * Shows a session's participants and its meeting point on a map, and drives the session lifecycle
 * from the server's replies and from local broadcasts. onCreate builds the views and the
 * TaskManager. onResume first requests the map, and onMapReady calls back into resumeActivity,
 * which starts the socket service and binds the status service. On binding, a ConnectTask runs,
 * and onExecuted routes its response through the upgrade check and the service/session setup into
 * onActiveSession. Status broadcasts then call onStatusUpdated, which rebuilds the participant
 * lists, markers and directions from the AppStatus snapshot, and onQuitSession resets all of that
 * state.
 */
package com.galrafen.u.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galrafen.u.App;
import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.audio.PttVisualizer;
import com.galrafen.u.databinding.ActivityMapBinding;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.location.DirectionUtils;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.location.MarkerUtils;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.PhoneNumber;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.ServerContact;
import com.galrafen.u.models.ServerContacts;
import com.galrafen.u.models.messages.SocketTypingEvent;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.models.session.AcceptSessionRequest;
import com.galrafen.u.models.session.BulkInviteRequest;
import com.galrafen.u.models.session.CreateSessionRequest;
import com.galrafen.u.models.session.JoinSessionRequest;
import com.galrafen.u.models.session.MeetingPoint;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.models.session.ParticipantStatus;
import com.galrafen.u.models.session.QuitSessionRequest;
import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.models.user.ConnectRequest;
import com.galrafen.u.models.user.ConnectResponse;
import com.galrafen.u.models.user.UpgradeState;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.NetworkUtils;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.GetVoiceMessagesTask;
import com.galrafen.u.network.service.GetAppCustomizationTask;
import com.galrafen.u.network.session.AcceptSessionTask;
import com.galrafen.u.network.session.BulkInviteTask;
import com.galrafen.u.network.session.CreateSessionTask;
import com.galrafen.u.network.session.JoinSessionTask;
import com.galrafen.u.network.session.QuitSessionTask;
import com.galrafen.u.network.session.SetDynamicMeetingPointTask;
import com.galrafen.u.network.session.SetMeetingPointTask;
import com.galrafen.u.network.user.ConnectTask;
import com.galrafen.u.notifications.GCMUtils;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.utils.KeyguardUtils;
import com.galrafen.u.ui.views.CallView;
import com.galrafen.u.ui.views.MapViewWrapper;
import com.galrafen.u.ui.views.NoGPSDialog;
import com.galrafen.u.ui.views.PTTPlayer;
import com.galrafen.u.ui.views.PendingView;
import com.galrafen.u.ui.views.SeeYooInfoView;
import com.galrafen.u.ui.views.UpgradeDialog;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;
import com.splunk.mint.Mint;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Receives network results through TaskManager.OnTaskExecuted, participant taps from CallView, and
 * the asynchronous map through OnMapReadyCallback; all of these run on the activity's state fields
 * below.
 */
public class MapActivity extends BaseActivity implements TaskManager.OnTaskExecuted, CallView.OnParticipantClickListener, OnMapReadyCallback {

    /**
     * Sent locally by the mute click listener after AppStatus toggles its mute flag; the receiver
     * registered in onStart answers it with onMuted, so both mute buttons update through that one
     * path.
     */
    public static final String ACTION_MUTED = "com.galrafen.u.ACTION_MUTE";

    /**
     * Request code for ContactsActivity; onActivityResult reads either a set of ids or a single
     * phone number from its result.
     */
    private static final int REQ_CONTACTS = 9000;

    /**
     * Request code for MeetingPointActivity; on RESULT_OK the status service starts polling again,
     * so the new meeting point arrives through a normal status update.
     */
    public static final int REQ_MEETING_POINT = 654;

    /**
     * Key for the meeting point in mMarkersMap, and device id of the synthetic participant built
     * in onStatusUpdated, so the meeting point travels through the same call view and marker code
     * as people do.
     */
    public static final String MEETING_POINT_ID = "meeting_point";

    /**
     * Carries Extras.SESSION_ID; the receiver ignores it when the id is null and otherwise enters
     * onActiveSession with no extra, so no invitation is sent.
     */
    public static final String ACTION_SESSION_START = "com.galrafen.u.ACTION_SESSION_START";

    /**
     * Zoom for the first camera placement in onMapReady and for the first ACTION_LOCATION
     * broadcast; later camera moves in centerMarker keep the current zoom.
     */
    public static final float MAP_DEF_ZOOM = 16f;

    private Marker mSelectedMarker;

    protected CallView mCallView;
    private PendingView mPendingView;

    private PTTPlayer mPTTPlayer;
    private MapViewWrapper mMapViewWrapper;
    private TextView mMessageCount;
    private ImageView mMessagesBtn;
    private TaskManager mTaskManager;
    private DirectionUtils mDirectionUtils;
    private GoogleMap mMap;

    /**
     * Device id to marker. updateMarkers adds entries, and removes them when a location turns
     * invalid; onStatusUpdated removes participants who left; onQuitSession clears it together
     * with mMap.clear().
     */
    private final Map<String, Marker> mMarkersMap = new HashMap<>();
    /**
     * Map-assigned marker id to the participant's phone number, rebuilt on every updateMarkers
     * pass. The info window adapter and the info window click read it. For the meeting point, the
     * value holds the follow device id.
     */
    private final Map<String, String> mMarkerIdToPhoneNumber = new HashMap<>();
    /**
     * Built in initViews and handed to TaskManager; onStatusUpdated dismisses it when a status
     * arrives while it is showing.
     */
    private Dialog mProgressDialog;

    private SessionStatusService mStatusService;
    /**
     * Set true in onServiceConnected and reset in onPause, so resumeActivity binds again after
     * every pause instead of reusing a stale service reference.
     */
    private boolean mIsServiceConnected;
    /**
     * Tracks whether unbindService is owed in onPause; it is set right after bindService, before
     * the connection callback fires.
     */
    private boolean mIsServiceBound;
    /**
     * Snapshot copied from AppStatus in onStatusUpdated and nulled in onQuitSession;
     * manageSelectedContacts, getPTTMessages and getParticipantFromId treat null as "no session
     * known here".
     */
    private SessionStatus mSessionStatus;
    private View mSessionButton;
    private SeeYooInfoView mMeetingPointInfo;
    /**
     * Makes the camera jump to the user's location only on the first ACTION_LOCATION broadcast;
     * setLocation also sets it.
     */
    private boolean mIsLocationSet;
    private View mMuteButton;
    private ImageView mMuteBtnSmall;
    private ImageView mCloseBtn;
    /**
     * Stays false until a ConnectResponse arrives whose upgrade state is not UPGRADE_EXIT; while
     * false, every service connection starts a new ConnectTask.
     */
    private boolean mIsConnected;
    /**
     * Set by the close button before onQuitSession runs; onStatusUpdated consumes it so the null
     * status that follows does not run the quit path a second time.
     */
    private boolean mIsSessionQuit;

    /**
     * Connection callback for SessionStatusService: it stores the bound service, tells it the
     * activity is connected, and then either starts the connect handshake or resumes polling.
     */
    private ServiceConnection mStatusConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the flags are reset in onPause, not here.
            MyLog.i(TAG, "service disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyLog.i(TAG, "service connected");
            mIsServiceConnected = true;
            SessionStatusService.LocalBinder binder = (SessionStatusService.LocalBinder) service;
            mStatusService = binder.getService();
            mStatusService.onSeeYooConnected();
            if (!mIsConnected) {
                // The response comes back through onExecuted to onSeeUConnected, which continues
                // into afterSeeYooConnected.
                mTaskManager.executeTask(new ConnectTask(new ConnectRequest()), false);
            } else if (!checkIntent(getIntent())) {
                mStatusService.startPolling();
            }
        }
    };
    /**
     * Data binding root for activity_map; it stays null when checkDeviceId fails in onCreate.
     */
    private ActivityMapBinding mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, the task manager and the direction helper are created only when checkDeviceId
        // returns true; otherwise mTaskManager stays null, which onStop checks for.
        if (checkDeviceId()) {
            mBinder = DataBindingUtil.setContentView(this, R.layout.activity_map);
            // Volume keys adjust the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            AnalyticsUtils.onApplicationCreated();
            MarkerUtils.init(this);
            initViews();
            // Needs mProgressDialog, which initViews creates, so initViews must run before this
            // line.
            mTaskManager = new TaskManager(mProgressDialog, this);
            mDirectionUtils = new DirectionUtils(this);
        }
    }

    /**
     * Gives subclasses the binding; null when onCreate skipped setup.
     */
    protected ActivityMapBinding getBinder() {
        return mBinder;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent() calls in the connection callback,
        // resumeActivity and afterSeeYooConnected see the newest join link or push.
        setIntent(intent);
        checkDeviceId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeActivity();
    }

    /**
     * Runs from onResume and again from onMapReady. While the map is missing it only requests it,
     * and the later onMapReady call brings control back here, so the service work below starts
     * only once the map exists.
     */
    private void resumeActivity() {
        if (!setUpMapIfNeeded()) {
            // Started on every resume with a map; the socket service posts the ACTION_SOCKET_EVENT
            // broadcasts handled by the receiver.
            startService(new Intent(this, SocketService.class));
            if (!mIsServiceConnected) {
                Intent intent = new Intent(this, SessionStatusService.class);
                // BIND_AUTO_CREATE creates the service when needed; mStatusConnection continues
                // once it is bound.
                bindService(intent, mStatusConnection, Context.BIND_AUTO_CREATE);
                mIsServiceBound = true;
            } else {
                // Already bound, so the current intent is handled directly rather than through
                // onServiceConnected.
                checkIntent(getIntent());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the unread badge from the messages database each time the activity becomes
        // visible.
        setMessagesCount(new MessagesDBHelper().getNewMessagesCount());
        IntentFilter filter = new IntentFilter(PushUtils.ACTION_PUSH);
        filter.addAction(SessionStatusService.ACTION_STATUS);
        filter.addAction(SessionStatusService.ACTION_MESSAGES);
        filter.addAction(SessionStatusService.ACTION_LOCATION);
        filter.addAction(ACTION_MUTED);
        filter.addAction(SocketService.ACTION_SOCKET_EVENT);
        filter.addAction(ACTION_SESSION_START);
        // Registered here and unregistered in onStop, so broadcasts reach this activity only
        // between onStart and onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(mActivityReceiver, filter);
    }

    /**
     * Routes each local broadcast by action; an action that matches none of the branches is only
     * logged.
     */
    private BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyLog.d(TAG, "action received: " + action);
            if (PushUtils.ACTION_PUSH.equals(action)) {
                // A push that arrives while visible goes through the same handling as a launching
                // intent.
                checkIntent(intent);
            } else if (SessionStatusService.ACTION_STATUS.equals(action)) {
                onStatusUpdated();
            } else if (SessionStatusService.ACTION_MESSAGES.equals(action)) {
                setMessagesCount(new MessagesDBHelper().getNewMessagesCount());
                // A new message updates the badge and plays the new_message sound.
                new AudioPlayer(MapActivity.this).playRawFile(R.raw.new_message);
            } else if (ACTION_MUTED.equals(action)) {
                onMuted();
            } else if (SessionStatusService.ACTION_LOCATION.equals(action)) {
                // Only the first location broadcast moves the camera, at MAP_DEF_ZOOM; later ones
                // leave the user's panning alone.
                if (!mIsLocationSet) {
                    mIsLocationSet = true;
                    setLocation(LocationUtils.getLocation(), MAP_DEF_ZOOM);
                }
            } else if (SocketService.ACTION_SOCKET_EVENT.equals(action)) {
                String eventType = intent.getStringExtra(Extras.SOCKET_EVENT_TYPE);
                String eventMessage = intent.getStringExtra(Extras.SOCKET_EVENT_MSG);
                // Type and message go to manageSocketEvent, which acts only on typing events.
                manageSocketEvent(eventType, eventMessage);
            } else if (ACTION_SESSION_START.equals(action)) {
                String sessionId = intent.getStringExtra(Extras.SESSION_ID);
                if (sessionId != null) {
                    onActiveSession(sessionId, null);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clears the on-top marker; onStop reads it to decide whether to re-enable the keyguard.
        AppStatus.setActivityOnTop(null);
        if (mIsServiceBound) {
            // Unbinding also resets both flags, so the next resumeActivity binds again, and the
            // connection callback runs again with mIsConnected deciding between connecting and
            // polling.
            unbindService(mStatusConnection);
            mIsServiceBound = false;
            mIsServiceConnected = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mActivityReceiver);
        // The keyguard is re-enabled only if no other activity has registered itself as on top
        // since onPause.
        if (AppStatus.getActivityOnTop() == null) {
            KeyguardUtils.reEnable();
        }
        // Pending tasks are cancelled so their results are not delivered to a stopped activity;
        // the null check covers the case where onCreate skipped setup.
        if (mTaskManager != null) {
            mTaskManager.cancelAllTasks();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CONTACTS) {
                if (data != null) {
                    // A set holds contact ids and group ids, and inviteContacts counts the
                    // negative ones as groups; a PHONE_NUMBER extra holds one typed number.
                    if (data.hasExtra(Extras.CONTACTS_SET)) {
                        @SuppressWarnings("unchecked")
                        HashSet<Long> set = (HashSet<Long>) data.getSerializableExtra(Extras.CONTACTS_SET);
                        onContactsSelected(set);
                    } else if (data.hasExtra(Extras.PHONE_NUMBER)) {
                        String contactPhone = data.getStringExtra(Extras.PHONE_NUMBER);
                        onContactSelected(contactPhone);
                    }
                } else {
                    // The WhatsApp row hands back a session that it created, with no data.
                    manageSelectedContacts(null);
                }
            } else if (requestCode == REQ_MEETING_POINT) {
                // Polling again brings the edited meeting point in through the next status update.
                mStatusService.startPolling();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Flushes analytics events and releases the direction helper before the activity goes
        // away.
        AnalyticsUtils.flush();
        if (mDirectionUtils != null) {
            mDirectionUtils.onDestroy();
        }
        super.onDestroy();
    }

    protected TaskManager getTaskManager() {
        return mTaskManager;
    }

    /**
     * Only EVENT_TYPING is handled: the JSON message is parsed for a device id, and a matching
     * other participant is shown as recording in the PTT player. Every other type is just logged.
     */
    private void manageSocketEvent(String type, String message) {
        MyLog.d(TAG, "ptt socket message: " + message);
        if (SocketService.EVENT_TYPING.equals(type)) {
            SocketTypingEvent typingEvent = new Gson().fromJson(message, SocketTypingEvent.class);
            Participant participant = getParticipantFromId(typingEvent.getDeviceId());
            if (participant != null) {
                mPTTPlayer.setRecordingParticipant(participant);
            }
        }
    }

    /**
     * Linear search over the current status for the first participant, other than this device,
     * with the given id; the match's stored contact details are refreshed as a side effect.
     * Returns null for an empty id or when no status is known.
     */
    private Participant getParticipantFromId(String deviceId) {
        Participant participant = null;
        if (!TextUtils.isEmpty(deviceId) && mSessionStatus != null) {
            for (Participant p : mSessionStatus.getParticipants()) {
                if (!p.isSelf() && p.getDeviceId().equals(deviceId)) {
                    participant = p;
                    ContactsDBHelper helper = new ContactsDBHelper(this);
                    helper.updateParticipantDetails(p);
                    break;
                }
            }
        }
        return participant;
    }

    /**
     * Resumes the PTT player before each intent check, and returns manageIntent's answer about
     * whether the intent was handled.
     */
    private boolean checkIntent(Intent intent) {
        mPTTPlayer.onResume();
        return manageIntent(intent);
    }

    /**
     * Handles a join deep link first, then push extras. For example, a last path segment
     * "abc:dev1" splits into session "abc" and inviter "dev1", and a join is sent unless "abc" is
     * already the current session; in that case the push stage is skipped and false is returned. A
     * segment without ":" gives one token and falls through to push handling. Returns true when a
     * join was started or a push type was present.
     */
    protected boolean manageIntent(Intent intent) {
        boolean doIntent = true;
        final Uri data = intent.getData();
        if (data != null && data.getPath() != null) {
            if (data.getPath().contains(getString(R.string.join_prefix))) {
                if (!TextUtils.isEmpty(data.getLastPathSegment())) {
                    String[] tokens = data.getLastPathSegment().split(":");
                    if (tokens.length > 1) {
                        String sessionId = tokens[0];
                        if (!sessionId.equals(AppStatus.getSessionId())) {
                            String deviceId = tokens[1];
                            Location location = LocationUtils.getLocation();
                            JoinSessionRequest request = new JoinSessionRequest(location, sessionId, deviceId);
                            mTaskManager.executeTask(new JoinSessionTask(request), false);
                            // Clearing the data stops the same link from being joined again when
                            // this intent is re-checked on a later resume.
                            intent.setData(null);
                            return true;
                        } else {
                            doIntent = false;
                        }
                    }
                }
            }
        }
        if (doIntent) {
            int type = intent.getIntExtra(Extras.PUSH_TYPE, PushUtils.TYPE_UNKNOWN);
            if (type != PushUtils.TYPE_UNKNOWN) {
                // Removing the extra makes each push act once, even though the same intent is
                // checked again on later resumes.
                intent.removeExtra(Extras.PUSH_TYPE);
                MyLog.i(TAG, "received new push broadcast type: " + type);
                switch (type) {
                    /**
                     * received ptt message
                     */
                    case PushUtils.TYPE_SOCKET_PTT_MSG:
                        PushMessage msg = (PushMessage) intent.getSerializableExtra(Extras.PUSH_MESSAGE);
                        // The socket push carries the audio message itself, so it is played
                        // without a server fetch.
                        manageSocketPTTMessage(msg);
                        break;
                    case PushUtils.TYPE_PTT_MSG:
                        // A plain PTT push only signals new messages; they are fetched for the
                        // current session.
                        getPTTMessages();
                        break;
                    /**
                     * invitation was received
                     */
                    case PushUtils.TYPE_INVITE:
                        // An invitation is accepted at once, with no prompt.
                        acceptInvitation(intent.getStringExtra(Extras.SESSION_ID));
                        break;

                    /**
                     * chat message was received
                     */
                    case PushUtils.TYPE_CHAT_MSG:
                        // A chat push only restarts polling; messages arrive through the service's
                        // ACTION_MESSAGES broadcast.
                        if (mStatusService != null) {
                            mStatusService.startPolling();
                        }
                        break;

                    /**
                     * This device quit the session (from the other device)
                     */
                    case PushUtils.TYPE_REMOVED_FROM_SESSION:
                        // Passing the current id makes onQuitSession also send a quit request
                        // before resetting local state.
                        onQuitSession(AppStatus.getSessionId());
                        break;
                }
            } else {
                // No link and no push type: report nothing handled, so callers fall back to
                // polling or to the connect response's session.
                doIntent = false;
            }
        }
        return doIntent;
    }

    /**
     * A null push, or one that VoiceMessage cannot convert, is dropped without feedback.
     */
    private void manageSocketPTTMessage(PushMessage pushMessage) {
        if (pushMessage != null) {
            VoiceMessage msg = VoiceMessage.fromPushMessage(pushMessage);
            if (msg != null) {
                mPTTPlayer.playMessage(msg);
            }
        }
    }

    /**
     * Hides the start button at once, sends the accept request with the current position, and tags
     * the task with ACCEPTED; that tag reaches onActiveSession through onSessionIdResponse and is
     * reported as the invitation response.
     */
    private void acceptInvitation(String sessionId) {
        mSessionButton.setVisibility(View.GONE);
        AcceptSessionRequest request = new AcceptSessionRequest(LocationUtils.getLatLng(), sessionId);
        AcceptSessionTask task = new AcceptSessionTask(request);
        task.setTag(AnalyticsUtils.InvitationType.ACCEPTED);
        mTaskManager.executeTask(task, false);
    }

    private void initViews() {
        mCallView = (CallView) findViewById(R.id.main_call_view);
        mCallView.setBtnAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this add button and the main session button open the contact picker; they
                // differ only in the analytics source.
                inviteContacts(AnalyticsUtils.OpenContactsSource.ADD_FRIEND);
            }
        });
        mCallView.setOnParticipantClickListener(this);

        mPendingView = (PendingView) findViewById(R.id.main_pending_view);
        mMessageCount = (TextView) findViewById(R.id.main_msg_count_text);
        mMessagesBtn = (ImageView) findViewById(R.id.main_msg_count);
        mPTTPlayer = (PTTPlayer) findViewById(R.id.main_ptt_payer);
        mMapViewWrapper = (MapViewWrapper) findViewById(R.id.map_wrapper);
        // A single info view is reused for every marker's info window; the adapter set in
        // onMapReady fills it for the marker being shown.
        mMeetingPointInfo = new SeeYooInfoView(this);
        mMeetingPointInfo.setOnMeetingPointInfoClickListener(new SeeYooInfoView.OnMeetingPointInfoClickListener() {
            @Override
            public void onMeetingPointInfoClick(View v, Marker marker) {
                if (v.getId() == R.id.meeting_point_navigate) {
                    LocationUtils.navigateTo(MapActivity.this, marker);
                } else if (v.getId() == R.id.meeting_point_change) {
                    startActivityForResult(new Intent(MapActivity.this, MeetingPointActivity.class), REQ_MEETING_POINT);
                    // The info window is closed because the meeting point may be moved by the
                    // opened screen.
                    marker.hideInfoWindow();
                }
            }
        });

        // Must exist before onCreate builds the TaskManager with it.
        mProgressDialog = App.getProgressDialog(this);

        mSessionButton = findViewById(R.id.map_main_button);
        mSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteContacts(AnalyticsUtils.OpenContactsSource.CLICK_TO_SEEYOO);
            }
        });
        View.OnClickListener muteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the global flag, then broadcasts so that onMuted runs through the
                // receiver rather than being called directly.
                AppStatus.switchMuted();
                LocalBroadcastManager.getInstance(MapActivity.this).sendBroadcast(new Intent(ACTION_MUTED));
            }
        };
        mMuteButton = findViewById(R.id.map_mute);
        mMuteButton.setOnClickListener(muteClickListener);
        mMuteBtnSmall = (ImageView) findViewById(R.id.map_btn_mute);
        mMuteBtnSmall.setOnClickListener(muteClickListener);
        mCloseBtn = (ImageView) findViewById(R.id.map_btn_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before quitting so the null status that follows is treated as expected by
                // onStatusUpdated.
                mIsSessionQuit = true;
                onQuitSession(AppStatus.getSessionId());
            }
        });
    }

    protected void onContactSelected(String contactPhone) {
        // Wraps the raw number so that inviteContacts and onActiveSession can tell a single number
        // apart from a set of ids.
        PhoneNumber pn = new PhoneNumber(contactPhone);
        manageSelectedContacts(pn);
    }

    private void onContactsSelected(Set<Long> set) {
        manageSelectedContacts(set);
    }

    /**
     * Picks the session id from the status snapshot, or from AppStatus when no status has arrived.
     * Without a session, one is created and the extra rides on the task tag until
     * onSessionIdResponse. With a known status and an extra, contacts are invited directly.
     * Otherwise onActiveSession runs, which also invites when the extra is a set or a number, and
     * only starts the session UI when the extra is null.
     */
    private void manageSelectedContacts(Object extra) {
        String sessionId;
        if (mSessionStatus != null) {
            sessionId = mSessionStatus.getSessionId();
        } else {
            sessionId = AppStatus.getSessionId();
        }
        MyLog.d(TAG, "manageSelectedContacts session id: " + sessionId);
        if (sessionId == null) {
            // create session before inviting contacts
            CreateSessionRequest request = new CreateSessionRequest(LocationUtils.getLocation());
            CreateSessionTask task = new CreateSessionTask(request);
            // The tag returns through onSessionIdResponse as onActiveSession's extra, which then
            // sends the invitation.
            task.setTag(extra);
            mTaskManager.executeTask(task, false);
        } else if (extra != null && mSessionStatus != null) {
            inviteContacts(sessionId, extra);
        } else {
            onActiveSession(sessionId, extra);
        }
    }

    /**
     * Builds the contact list and analytics data for one BulkInviteTask. For a set such as {-3,
     * 12, 40}, the database helper resolves the contacts and groups counts 1, for the single
     * negative id. A PhoneNumber becomes one ad-hoc contact with id -1 and its name set to the
     * number. Any other extra type sends nothing.
     */
    private void inviteContacts(String sessionId, Object extra) {
        int groups = 0;
        List<Contact> contacts;
        if (extra instanceof HashSet) {
            ContactsDBHelper helper = new ContactsDBHelper(this);
            @SuppressWarnings("unchecked") HashSet<Long> groupsOrContacts = (HashSet<Long>) extra;
            contacts = helper.getContactsFromSet(groupsOrContacts);
            for (Long id : groupsOrContacts) {
                if (id < 0) {
                    groups ++;
                }
            }
        } else if (extra instanceof PhoneNumber) {
            PhoneNumber pn = (PhoneNumber) extra;
            Contact contact = new Contact();
            contact.setPhoneNumbersStr(pn.getPhoneNumber());
            contact.setId(-1L);
            contact.setName(pn.getPhoneNumber());
            contacts = new ArrayList<>();
            contacts.add(contact);
        } else {
            return;
        }
        int invited = contacts.size();

        // Fixed layout read by position in onContactsInvited and onError: index 0 is the group
        // count, 1 the contact count, 2 the joined phone numbers.
        List<Object> extras = new ArrayList<>();
        extras.add(groups); // arg0
        extras.add(invited); // arg1
        List<String> numbers = new ArrayList<>();
        // At most five numbers are recorded; for example, 8 contacts give a comma-joined string of
        // the first 5.
        for (int i = 0; i < Math.min(invited, 5); ++i) {
            numbers.add(contacts.get(i).getPhoneNumbersStr());
        }
        extras.add(TextUtils.join(",", numbers));

        BulkInviteRequest bulkRequest = new BulkInviteRequest(sessionId, contacts);
        BulkInviteTask inviteTask = new BulkInviteTask(bulkRequest);
        // The same tag reaches onExecuted on success and onError on failure.
        inviteTask.setTag(extras);
        mTaskManager.executeTask(inviteTask, false);
    }

    /**
     * Requests the map asynchronously if it has not been set yet.
     *
     * @return true if a map request was made, false if the map is already available
     */
    private boolean setUpMapIfNeeded() {
        boolean isMapRequested = false;
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called later; until then mMap stays null, so each resume before that
            // requests the map again.
            mapFragment.getMapAsync(this);
            isMapRequested = true;
        }
        return isMapRequested;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            //noinspection MissingPermission
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            //noinspection MissingPermission
            mMap.setMyLocationEnabled(false);
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Dialing happens only when the customization allows showing the agent's phone
                    // and the tapped marker has a non-empty stored number.
                    if (Config.getInstance().getAppCustomizationOrDefault().isShowingAgentPhone()) {
                        String phone = mMarkerIdToPhoneNumber.get(marker.getId());
                        if (!TextUtils.isEmpty(phone)) {
                            Intent call = new Intent(Intent.ACTION_DIAL);
                            Uri uri = Uri.parse("tel:" + phone);
                            call.setData(uri);
                            startActivity(call);
                        }
                    }
                }
            });
            mMapViewWrapper.setInfoWindowAdapter(mMap, new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    Marker mpMarker = mMarkersMap.get(MEETING_POINT_ID);
                    // The meeting point is recognized by comparing map marker ids against the
                    // entry stored under MEETING_POINT_ID; every other marker is shown as a
                    // participant.
                    boolean isMeetingPoint = mpMarker != null && marker.getId().equals(mpMarker.getId());
                    if (isMeetingPoint) {
                        mMeetingPointInfo.setMeetingPoint(marker);
                    } else {
                        mMeetingPointInfo.setParticipant(marker, mMarkerIdToPhoneNumber.get(marker.getId()),
                                Config.getInstance().getAppCustomizationOrDefault().isShowingAgentPhone());
                    }
                    return mMeetingPointInfo;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null; // default
                }
            });

            // The camera moves without animation, and only when the last known location passes the
            // validity check.
            if (LocationUtils.isLocationValid(LocationUtils.getLocation())) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtils.getLatLng(), MAP_DEF_ZOOM));
            }

            mDirectionUtils.setMap(mMap);

            resumeActivity();
        } else {
            Toast.makeText(this, "cannot setup map...", Toast.LENGTH_SHORT).show();
            // Without a map the activity cannot work, so it shows a toast and closes.
            finish();
        }
    }

    /**
     * Brings the markers in line with the participant list. A participant without a marker gets
     * one only when its location is valid; an invalid one is skipped entirely, including the phone
     * mapping. An existing marker is moved and retitled when its location is valid, and removed
     * from the map and from mMarkersMap when it is not.
     */
    private void updateMarkers(List<Participant> participants) {
        if (mMap != null) {
            // The id-to-phone mapping is rebuilt from scratch each pass, so stale marker ids do
            // not linger.
            mMarkerIdToPhoneNumber.clear();
            for (Participant participant : participants) {
                boolean doMove = false;
                String deviceId = participant.getDeviceId();
                Marker marker = mMarkersMap.get(deviceId);
                if (marker == null) {
                    if (LocationUtils.isLocationValid(participant.getLocation())) {
                        MarkerOptions options =
                                new MarkerOptions().position(participant.getLatLng()).title(participant.getName())
                                        .snippet(participant.getSnippet());

                        marker = mMap.addMarker(options);

                        // The meeting point gets a fixed drawable and is registered with the
                        // wrapper together with its bitmap; people get images through MarkerUtils.
                        if (!deviceId.equals(MEETING_POINT_ID)) {
                            MarkerUtils.setMarkerImage(participant, marker);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_meeting_point_marker);
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            marker.setIcon(icon);
                            mMapViewWrapper.addMarker(marker, options, bitmap);
                        }

                        mMarkersMap.put(deviceId, marker);
                    } else {
                        continue;
                    }
                } else {
                    if (LocationUtils.isLocationValid(participant.getLocation())) {
                        if (deviceId.equals(MEETING_POINT_ID)) {
                            // Only a meeting point with no followed device (an empty phone field)
                            // whose position changed is re-centered. For example, an empty phone
                            // field with a new position differing from the marker's gives doMove
                            // true.
                            doMove = TextUtils.isEmpty(participant.getPhoneNumber()) && !participant.getLatLng().equals(marker.getPosition());
                        }

                        marker.setPosition(participant.getLatLng());
                        marker.setSnippet(participant.getSnippet());
                        marker.setTitle(participant.getName());
                    } else {
                        mMarkersMap.remove(deviceId);
                        marker.remove();
                    }
                }
                mMarkerIdToPhoneNumber.put(marker.getId(), participant.getPhoneNumber());
                // An open info window is hidden and reopened so it shows the new title and
                // snippet; when doMove is true, centerMarker reopens it instead.
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    if (!doMove) {
                        marker.showInfoWindow();
                    }
                }
                if (doMove) {
                    centerMarker(marker, true);
                }
            }
        }
    }

    /**
     * Skips locations from the fake provider and does nothing while the map is missing; a null
     * zoom keeps the camera's current zoom.
     */
    private void setLocation(Location location, Float zoom) {
        if (!LocationUtils.FAKE_LOC_PROVIDER.equals(location.getProvider())) {
            if (mMap != null) {
                mIsLocationSet = true;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                if (zoom == null) {
                    zoom = mMap.getCameraPosition().zoom;
                }
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            }
        }
    }

    /**
     * Needs a status snapshot for the session id; without one the request is silently skipped.
     */
    private void getPTTMessages() {
        if (mSessionStatus != null) {
            MyLog.i(TAG, "getting ptt messages");
            GetVoiceMessagesTask task = new GetVoiceMessagesTask(mSessionStatus.getSessionId());
            mTaskManager.executeTask(task, false);
        }
    }

    @Override
    public void onExecuted(BaseResponse result, NetworkTask task) {
        if (result instanceof ConnectResponse) {
            onSeeUConnected((ConnectResponse) result);
        } else if (result instanceof SessionIdResponse) {
            String sessionId = ((SessionIdResponse) result).getSessionId();
            onSessionIdResponse(sessionId, task);
        } else if (task instanceof BulkInviteTask) {
            @SuppressWarnings("unchecked")
            List<Object> extras = (List<Object>) task.getTag();
            onContactsInvited((ServerContacts) result, extras);
        } else if (result instanceof VoiceMessages) {
            onPTTReceived((VoiceMessages) result);
        } else if (task instanceof SetMeetingPointTask || task instanceof SetDynamicMeetingPointTask) {
            if (!mStatusService.isPolling()) {
                mStatusService.startPolling();
            }
            // The meeting-point task's tag holds the device location at the time the point was
            // set; the distance from there to the current real location is reported to analytics.
            Location myLocation = (Location) task.getTag();
            Location actualLocation = LocationUtils.getLocation();
            if (myLocation != null && !LocationUtils.FAKE_LOC_PROVIDER.equals(actualLocation.getProvider())) {
                float distanceInMeters = myLocation.distanceTo(actualLocation);
                AnalyticsUtils.onMeetingPointChanged(mSessionStatus.getSessionId(), distanceInMeters, null);
            }
        } else if (task instanceof GetAppCustomizationTask) {
            // When a customization is now present, the tagged session id is activated. An empty
            // tag from onActiveService is non-null, so onActiveSession("") fails
            // checkSessionActive and runs the quit path.
            if (Config.getInstance().getAppCustomization() != null) {
                String sessionId = (String) task.getTag();
                if (sessionId != null) {
                    onActiveSession(sessionId, null);
                }
            } else {
                Toast.makeText(MapActivity.this, "Service not available", Toast.LENGTH_SHORT).show();
                // With no customization the service is treated as unavailable, and a null session
                // id sends onActiveSession into the quit path.
                onActiveSession(null, null);
            }
        }
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        if (NetworkUtils.NO_CONNECTION == error.getCode()) {
            // no connection
            onNoConnection(task);
        } else {
            if ((task instanceof ConnectTask) && (error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                // A 401 on connect wipes the stored identity and profile from AppStatus and Prefs,
                // then restarts at IntroActivity.
                AppStatus.setDeviceId(null);
                Prefs prefs = new Prefs(this);
                prefs.setDeviceId(null);
                prefs.setUserName(null);
                prefs.setPhoneNumber(null);
                prefs.setCountryCode(null);
                prefs.setUserPicUrl(null);
                startActivity(new Intent(this, IntroActivity.class));
                finish();
            } else if (task instanceof BulkInviteTask) {
                @SuppressWarnings("unchecked")
                List<Object> extras = (List<Object>) task.getTag();
                // Failed invites are reported with the tag's counts, zero server-side results and
                // the error text.
                AnalyticsUtils.onContactsInvited(AppStatus.getSessionId(),
                        (int) extras.get(0), // groups
                        (int) extras.get(1), // invited
                        0, // seeU
                        0, // nseeU
                        0, // invalid
                        (String) extras.get(2), // phones
                        error.getErrorMessage()); // error
            } else if (task instanceof JoinSessionTask) {
                // A failed join falls back to the current session; with none, onActiveSession goes
                // into the quit path.
                onActiveSession(AppStatus.getSessionId(), null);
            }
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown only while the activity is visible. Retry runs the same task again with the flag set
     * to true; cancel closes the activity.
     */
    private void onNoConnection(final NetworkTask task) {
        if (isVisible()) {
            new AlertDialog.Builder(this).setTitle(R.string.no_network_connection_title)
                    .setMessage(R.string.no_network_connection_message)
                    .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTaskManager.executeTask(task, true);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Routes the session id of a create, accept or join reply into onActiveSession with the task's
     * tag. A join answered with "0" while no session exists treats the text from "+" in the
     * inviter's device id as a phone number, so "dev+123" gives "+123", which leads to creating a
     * session and inviting that number. With a current session, "0" is replaced by the current id.
     * Without a "+", "0" goes on and fails checkSessionActive.
     */
    private void onSessionIdResponse(String sessionId, NetworkTask task) {
        final boolean isJoinSession = task instanceof JoinSessionTask;
        if (isJoinSession && "0".equals(sessionId)) {
            if (AppStatus.getSessionId() == null) {
                String deviceId = ((JoinSessionTask) task).getInvitedByDeviceId();
                int index = deviceId.indexOf("+");
                if (index != -1) {
                    String contactPhone = deviceId.substring(index);
                    onContactSelected(contactPhone);
                    return;
                }
            } else {
                sessionId = AppStatus.getSessionId();
            }
        }
        onActiveSession(sessionId, task.getTag());
    }

    private void onPTTReceived(VoiceMessages voiceMessages) {
        mPTTPlayer.playMessages(voiceMessages);
    }

    protected void onStatusUpdated() {
        // A status arriving ends any progress dialog left open by a task.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mSessionStatus = AppStatus.getSessionStatus();
        // A null status means the session ended elsewhere, unless the close button already ran the
        // quit path.
        if (mSessionStatus == null) {
            if (!mIsSessionQuit) {
                onQuitSession(null);
            } else {
                mIsSessionQuit = false;
            }
        } else {
            mSessionButton.setVisibility(View.GONE);
            List<Participant> pendingParticipants = new ArrayList<>();
            List<Participant> participants = new ArrayList<>();
            MeetingPoint meetingPoint = mSessionStatus.getMeetingPoint();
            // The meeting point is turned into a Participant so that CallView and updateMarkers
            // handle it like a person, placed first in the list.
            Participant meetingPointParticipant = new Participant();
            if (meetingPoint != null) {
                MyLog.i(TAG, "meeting point name: " + meetingPoint.getName());
                meetingPointParticipant.setDeviceId(MEETING_POINT_ID);
                meetingPointParticipant.setLocation(meetingPoint.getLatLng());
                meetingPointParticipant.setPictureUrl("drawable://" + R.drawable.main_meeting_point_item);
                // The followed device id is stored in the phone field; updateMarkers treats an
                // empty value as a fixed point, which may be re-centered.
                meetingPointParticipant.setPhoneNumber(meetingPoint.getFollowDeviceId());
                if (meetingPoint.getFollowDeviceId() == null) {
                    meetingPointParticipant.setName(meetingPoint.getName());
                } else {
                    meetingPointParticipant.setName(getString(R.string.meeting_point));
                }
                meetingPointParticipant.setFirstName(getString(R.string.meeting));
                meetingPointParticipant.setSnippet(meetingPoint.getAddress());
                participants.add(meetingPointParticipant);
                mDirectionUtils.setMeetingPoint(meetingPoint);
            }
            final Prefs prefs = new Prefs(this);
            // The flags live in Prefs so that each analytics event is sent at most once per
            // session; onQuitSession resets them.
            boolean isActiveUsed = prefs.hasSentActiveParticipant();
            boolean isTempUsed = prefs.hasSentTempParticipant();
            for (Participant participant : mSessionStatus.getParticipants()) {
                MyLog.i(TAG, "participant name: " + participant.getName());
                MyLog.i(TAG, "participant status: " + participant.getStatus().name());
                // Waiting and late-invited participants go only to the pending view; UNKNOWN ones
                // appear in neither list.
                if (participant.getStatus() == ParticipantStatus.WAITING || participant.getStatus() == ParticipantStatus.LATE_INVITED) {
                    participant.getElapsedTime();
                    pendingParticipants.add(participant);
                } else if (participant.getStatus() != ParticipantStatus.UNKNOWN) {
                    String etaSnippet = LocationUtils.generateArrivingIn(getResources(), participant.getETA());
                    participant.setSnippet(etaSnippet);
                    if (participant.isSelf()) {
                        participant.setName(getString(R.string.me));
                        participant.setPictureUrl(prefs.getUserPicUrl());
                        int index = meetingPoint == null ? 0 : 1;
                        // This device is placed at index 0, or at index 1 right after the meeting
                        // point when there is one; for example, with a meeting point the list
                        // reads [meeting point, me, others...].
                        participants.add(index, participant);
                    } else {
                        participants.add(participant);
                    }
                    mDirectionUtils.updateParticipant(participant);

                    if (participant.getStatus() == ParticipantStatus.ACTIVE || participant.getStatus() == ParticipantStatus.ONLINE) {
                        // Temporary participants are recognized by a "tmp" prefix on their device
                        // id.
                        boolean isTempParticipant = participant.getDeviceId().startsWith("tmp");

                        // Each participant can trigger at most one of the two events per pass,
                        // with the temporary check tested first.
                        if (!isTempUsed && isTempParticipant) {
                            AnalyticsUtils.hasTempParticipant(mSessionStatus.getSessionId());
                            prefs.setHasSentTempParticipant(true);
                            isTempUsed = true;
                        } else if (!isActiveUsed && !isTempParticipant) {
                            AnalyticsUtils.hasActiveParticipant(mSessionStatus.getSessionId());
                            prefs.setHasSentActiveParticipant(true);
                            isActiveUsed = true;
                        }
                    }
                }
                // When this participant is the one the meeting point follows, the meeting point
                // takes the participant's name.
                if (meetingPoint != null && !TextUtils.isEmpty(participant.getDeviceId()) && participant.getDeviceId().equals(meetingPoint.getFollowDeviceId())) {
                    meetingPointParticipant.setName(participant.getName());
                }
            }

            // Participants shown before but absent now lose their marker and route line; the check
            // uses the list's contains, and so Participant's equals.
            List<Participant> currentParticipants = mCallView.getParticipants();
            if (currentParticipants != null) {
                for (Participant participant : currentParticipants) {
                    if (!participants.contains(participant)) {
                        Marker marker = mMarkersMap.remove(participant.getDeviceId());
                        if (marker != null) {
                            marker.remove();
                        }
                        mDirectionUtils.removePolyline(participant.getDeviceId());
                    }
                }
            }
            mPendingView.setParticipants(pendingParticipants);
            mCallView.setParticipants(participants);
            updateMarkers(participants);

            // The first time the last participant in the list is another person with a valid
            // location, the camera centers on them; AppStatus keeps this to once per session until
            // onQuitSession resets it.
            if (!AppStatus.getIsFirstTimeUserLocation() && !participants.isEmpty()) {
                Participant p = participants.get(participants.size() - 1);
                if (!p.isSelf() && !MEETING_POINT_ID.equals(p.getDeviceId()) && LocationUtils.isLocationValid(p.getLocation())) {
                    AppStatus.setIsFirstTimeUserLocation(true);
                    Marker marker = mMarkersMap.get(p.getDeviceId());
                    centerMarker(marker, true);
                }
            }
        }
    }

    /**
     * Connected to server
     *
     * @param resp connect response
     */
    private void onSeeUConnected(ConnectResponse resp) {
        AppStatus.setServerTime(resp.getServerTime());
        final Prefs prefs = new Prefs(this);
        // The full number and the analytics profile are recorded only on the first connect, while
        // Prefs has no full number yet.
        if (prefs.getFullPhoneNumber() == null) {
            prefs.setFullPhoneNumber(resp.getUserId());
            AnalyticsUtils.identify(resp.getUserId());
            Map<String, String> profileMap = new HashMap<>();
            profileMap.put("phoneNumber", prefs.getPhoneNumber());
            profileMap.put("countryCode", prefs.getCountryCode());
            profileMap.put("name", prefs.getUserName());
            JSONObject jsonProps = new JSONObject(profileMap);
            AnalyticsUtils.setProfileProperties(jsonProps);
        }
        Mint.setUserIdentifier(prefs.getDeviceId());
        final UpgradeState state = resp.getUpgradeState();
        // Any state other than UPGRADE_EXIT counts as connected, so later service bindings resume
        // polling instead of connecting again.
        mIsConnected = state != UpgradeState.UPGRADE_EXIT;
        GCMUtils.checkGCM(this, resp.getPushId());
        if (state == UpgradeState.NO_UPGRADE) {
            // The server sends seconds; for example 30 becomes 30000 ms.
            AppStatus.setTimeForInvitation(TimeUnit.SECONDS.toMillis(resp.getTimeForInvitation()));
            afterSeeYooConnected(resp);
        } else {
            UpgradeDialog dialog = new UpgradeDialog(this);
            // Dismissing the dialog closes the app on UPGRADE_EXIT; any other upgrade state
            // continues as if no upgrade were needed.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (state == UpgradeState.UPGRADE_EXIT) {
                        finish();
                    } else {
                        afterSeeYooConnected(resp);
                    }
                }
            });
            dialog.show(state, resp.getUpgradeMessage());
        }
    }

    /**
     * With an active service, onActiveService decides whether to go on. A false answer returns
     * early, either because the customization is being fetched (and onExecuted resumes later) or
     * because it is inactive. Without a service, the service id is cleared.
     */
    protected void afterSeeYooConnected(ConnectResponse response) {
        if (response.getActiveService() != null) {
            final String serviceId = response.getActiveService().getServiceId();
            if (!onActiveService(serviceId, response.hasActiveSession() ? response.getActiveSessionId() : null)) {
                return; // handled elsewhere
            }
        } else {
            AppStatus.setServiceId(null);
        }
        // The intent wins over the server's active session; only an unhandled intent activates the
        // response's session, and a null or "0" id there resets the UI through the quit path.
        if (!checkIntent(getIntent())) {
            onActiveSession(response.getActiveSessionId(), null);
        }
    }

    /**
     * Stores the service id. A missing or default customization starts a fetch tagged with the
     * session id (or "" when there is none) and returns false; an inactive customization also
     * returns false, with no further action here.
     */
    protected boolean onActiveService(String serviceId, String sessionId) {
        AppStatus.setServiceId(serviceId);
        AppCustomization customization = Config.getInstance().getAppCustomization();
        boolean isActive = true;
        if (!isCustomizationValid(customization)) {
            GetAppCustomizationTask task = new GetAppCustomizationTask();
            task.setTag(sessionId != null ? sessionId : "");
            mTaskManager.executeTask(task);
            isActive = false;
        } else if (!customization.isActive()) {
            isActive = false;
        }
        return isActive;
    }

    protected boolean isCustomizationValid(AppCustomization appCustomization) {
        return appCustomization != null && !appCustomization.isDefault();
    }

    /**
     * Visibility comes from the customization's message setting, and is forced to GONE without a
     * session. A positive count shows the number with the badge icon. Zero with a known status
     * clears the text and uses the plain icon. Zero with no status leaves the text and icon
     * unchanged and only applies visibility.
     */
    private void setMessagesCount(int count) {
        int visibility = Config.getInstance().getAppCustomizationOrDefault().isMessagesEnabled() ? View.VISIBLE : View.GONE;

        if (AppStatus.getSessionId() == null) {
            visibility = View.GONE;
        } else if (count > 0) {
            mMessageCount.setText(String.valueOf(count));
            mMessagesBtn.setImageResource(R.drawable.main_btn_msg_count);
        } else if (mSessionStatus != null) {
            mMessageCount.setText(null);
            mMessagesBtn.setImageResource(R.drawable.main_btn_msg);
        }
        mMessagesBtn.setVisibility(visibility);
        mMessageCount.setVisibility(visibility);
    }

    /**
     * Null, empty and "0" all mean no active session; for example, a server reply of "0" counts as
     * inactive.
     */
    protected boolean checkSessionActive(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && !sessionId.equals("0");
    }

    /**
     * An inactive id runs the quit path with null, which sends no quit request. Otherwise it warns
     * when location is off, switches the UI into session mode, stores the id (AppStatus's return
     * value marks the first time, for analytics) and refreshes the badge. A set or a PhoneNumber
     * extra is invited, and polling is then left to onContactsInvited; without one, polling starts
     * here if the service is bound.
     */
    private void onActiveSession(String sessionId, Object extra) {
        if (!checkSessionActive(sessionId)) {
            onQuitSession(null);
        } else {
            if (!LocationUtils.isLocationEnabledForSession()) {
                new NoGPSDialog(this).show();
            }
            mSessionButton.setVisibility(View.GONE);
            onMuted();
            final AppCustomization customization = Config.getInstance().getAppCustomizationOrDefault();
            mCallView.startSession();
            boolean isFirstTimeSession = AppStatus.setSessionId(sessionId);
            setMessagesCount(new MessagesDBHelper().getNewMessagesCount());
            if (extra instanceof AnalyticsUtils.InvitationType) {
                AnalyticsUtils.onInvitationResponse((AnalyticsUtils.InvitationType) extra, sessionId, null);
            }
            final boolean isInvite = (extra instanceof HashSet) || (extra instanceof PhoneNumber);
            if (isFirstTimeSession) {
                AnalyticsUtils.onSessionStarted(sessionId, isInvite);
            }
            boolean doPollAfterContacts = true;
            if (isInvite) {
                doPollAfterContacts = false;
                inviteContacts(sessionId, extra);
            }
            if (doPollAfterContacts) {
                if (mStatusService != null) {
                    mStatusService.startPolling();
                }
            }
            // The close button appears only when the customization allows ending a session.
            mCloseBtn.setVisibility(customization.canEndSession() ? View.VISIBLE : View.GONE);
            mMuteBtnSmall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a successful bulk invite and starts polling if it is not already running.
     * Returned contacts are counted as seeU or not, and invalid is invited minus returned; for
     * example, 5 invited with 3 returned gives 2 invalid.
     */
    protected void onContactsInvited(ServerContacts contacts, List<Object> extras) {
        if (!mStatusService.isPolling()) {
            mStatusService.startPolling();
        }
        int seeU = 0;
        int nseeU = 0;
        for (ServerContact contact : contacts.getContacts()) {
            if (contact.isSeeU()) {
                seeU ++;
            } else {
                nseeU ++;
            }
        }
        int groups = (int) extras.get(0);
        int invited = (int) extras.get(1);
        int invalid = invited - contacts.getContacts().size();
        String phones = (String) extras.get(2);
        AnalyticsUtils.onContactsInvited(AppStatus.getSessionId(), groups, invited, seeU, nseeU, invalid, phones, null);
    }

    /**
     * Opens the contact picker; the choice comes back through onActivityResult under REQ_CONTACTS.
     */
    private void inviteContacts(AnalyticsUtils.OpenContactsSource source) {
        Intent intent = new Intent(this, ContactsActivity.class);
        startActivityForResult(intent, REQ_CONTACTS);
        AnalyticsUtils.onOpenContactsScreen(source);
    }

    private void onMuted() {
        // The large mute indicator is visible only while muted; the small button stays visible for
        // the whole session.
        int visibility = AppStatus.isMuted() ? View.VISIBLE : View.GONE;
        mMuteButton.setVisibility(visibility);
    }

    /**
     * A non-null id also sends a quit request to the server; a null id falls back to the current
     * id, used only for the duration analytics. The customization is dropped when no service is
     * active. The rest resets markers, polling, analytics flags, buttons, AppStatus, audio
     * singletons, directions and stored messages.
     */
    protected void onQuitSession(String sessionId) {
        MyLog.d(TAG, "onQuitSession session id: " + sessionId);
        if (AppStatus.getServiceId() == null) {
            Config.getInstance().setAppCustomization(null);
        }
        if (sessionId != null) {
            QuitSessionRequest quitSessionRequest = new QuitSessionRequest(sessionId);
            QuitSessionTask task = new QuitSessionTask(quitSessionRequest);
            mTaskManager.executeTask(task, false);
        } else {
            sessionId = AppStatus.getSessionId();
        }
        Prefs prefs = new Prefs(this);
        // The duration is reported only when a start time was saved for this session id.
        Long startedTime = prefs.getSessionStartedTime(sessionId);
        if (startedTime != null) {
            long endTime = System.currentTimeMillis();
            AnalyticsUtils.onSessionEnded(AnalyticsUtils.SessionEndSource.USER, sessionId, endTime - startedTime);
        }
        mMarkersMap.clear();
        if (mMap != null) {
            // Clearing the map removes every marker and shape drawn on it, including ones not
            // tracked in mMarkersMap.
            mMap.clear();
        }
        if (mStatusService != null) {
            mStatusService.stopPolling();
        }
        prefs.setHasSentActiveParticipant(false);
        prefs.setHasSentTempParticipant(false);
        mMuteBtnSmall.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.GONE);
        mSessionButton.setVisibility(View.VISIBLE);
        mCallView.endSession();
        mPendingView.endSession();
        mMessagesBtn.setVisibility(View.GONE);
        mMessageCount.setText(null);
        AppStatus.setSessionStatus(null);
        AppStatus.setSessionId(null);
        AppStatus.setIsFirstTimeUserLocation(false);
        AppStatus.setMuted(false);
        onMuted();
        mSessionStatus = null;
        mPTTPlayer.hide(false);

        // Clear locations
        LocationUtils.setETA(0L);
        LocationUtils.setLocationEnabledForSession(false);
        mDirectionUtils.endSession();

        // Release instance
        AudioPlayer.releaseInstance();
        PttVisualizer.releaseInstance();

        // Clear messages
        new MessagesDBHelper().clearAllMessages();
    }

    public void onMessagesClick(View view) {
        // The flag tells MessagesActivity it was opened from the map screen.
        startActivity(new Intent(this, MessagesActivity.class).putExtra(Extras.IS_FROM_MAP, true));
    }

    public void onSettingsClick(View view) {
        // The settings screen class comes from Config, so it can vary by configuration.
        startActivity(new Intent(this, Config.getInstance().getSettingsActivity()));
    }

    @Override
    public void onParticipantClick(Participant participant) {
        // A tap on the meeting point's entry while its info window is already open counts as a
        // double tap, which opens the meeting point editor when the customization allows setting
        // one. With a valid location, the marker is centered and its window opened, and people
        // also get directions. A meeting point with no valid location opens the editor directly if
        // allowed; anyone else gets a toast.
        boolean isDoubleClick = false;
        boolean canSetMeetingPoint = Config.getInstance().getAppCustomizationOrDefault().canSetMeetingPoint();
        boolean isMeetingPoint = MEETING_POINT_ID.equals(participant.getDeviceId());
        if (isMeetingPoint) {
            Marker marker = mMarkersMap.get(MEETING_POINT_ID);
            isDoubleClick = marker != null && marker.isInfoWindowShown();
        }

        boolean isValidLocation = LocationUtils.isLocationValid(participant.getLocation());
        if (isValidLocation) {
            Marker marker = mMarkersMap.get(participant.getDeviceId());

            centerMarker(marker, true);

            mSelectedMarker = marker;
            if (isDoubleClick && canSetMeetingPoint) {
                startActivityForResult(new Intent(this, MeetingPointActivity.class), REQ_MEETING_POINT);
            }
            if (!isMeetingPoint) {
                showDirections(participant);
            }
        } else if (isMeetingPoint && canSetMeetingPoint) {
            startActivityForResult(new Intent(this, MeetingPointActivity.class), REQ_MEETING_POINT);
        } else {
            Toast.makeText(this, R.string.participant_unknown_location, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDirections(Participant participant) {
        // A tap on this device's own entry, while the meeting point follows this device and the
        // call view holds exactly three entries (meeting point, me, one other), shows directions
        // to the third entry instead. Any other case shows directions to the tapped participant.
        String myDeviceId = AppStatus.getDeviceId();
        if (myDeviceId.equals(participant.getDeviceId())) { // get directions to participant who follows me
            MeetingPoint meetingPoint = AppStatus.getSessionStatus().getMeetingPoint();
            final boolean isFollowingMe = myDeviceId.equals(meetingPoint != null ? meetingPoint.getFollowDeviceId() : null);
            if (isFollowingMe && mCallView.getParticipants().size() == 3) {
                participant = mCallView.getParticipants().get(2);
            }
        }
        mDirectionUtils.showDirections(participant);
    }

    private void centerMarker(Marker marker, boolean doInfo) {
        // Pans to the marker and keeps the current zoom; needs both the map and the marker to be
        // non-null.
        CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
        mMap.animateCamera(cu);
        if (doInfo) {
            marker.showInfoWindow();
        }
    }
}
