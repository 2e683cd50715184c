/*
 * Runs invitation flows end to end on Robolectric against the Stub server, using two registered
 * devices: this one and an inviting one that owns a session. devices() must run first, because it
 * fills the ids and binds the session service, and invite() and deliver() depend on them. Push
 * messages go straight to the app's push handling. window() then starts the invitation service
 * from the queued intents and finds its view, so tests can accept, reject, let time run out or
 * cancel. Results are checked on both sides: on the server through the inviter's status and
 * invitation calls, and in the app through the static AppStatus. tearDown destroys whatever a test
 * built.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.notifications.GcmIntentService;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.user.Manifest;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import it.sephiroth.android.library.widget.HListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by devices() or by the permission test; null when neither ran, which is why tearDown
     * checks it.
     */
    private ServiceController<SessionStatusService> mStatus;
    /**
     * Built lazily by window() from the first intent addressed to the invitation service, then
     * reused for later intents.
     */
    private ServiceController<AnswerSessionWindow> mWindow;
    /**
     * Only the socket test builds this one.
     */
    private ServiceController<SocketService> mSocket;
    /**
     * The local phone number without country code, this device's id, the inviter's id and the
     * inviter's session id, all filled by devices().
     */
    private String mPhone, mMe, mInviter, mSession;

    @After
    public void tearDown() {
        // Window and socket are torn down first; polling is stopped before the status service is
        // destroyed.
        if (mWindow != null) mWindow.destroy();
        if (mSocket != null) mSocket.destroy();
        if (mStatus != null) {
            mStatus.get().stopPolling();
            mStatus.destroy();
        }
    }

    /**
     * This device registered and signed in, its position known to Android (which the fused
     * location hands on), the session service that the map binds, and another device ("Ina
     * Nine") that has started a session through the API.
     */
    private void devices(String myPhone, String inviterPhone) throws Exception {
        // The stub must be running before the register and API calls below.
        Stub.start();
        mPhone = myPhone;
        // Stub.register takes the country code and the local number, and returns the device id
        // that the API calls use.
        mMe = Stub.register("972", myPhone);
        mInviter = Stub.register("972", inviterPhone);
        // This name is what the invitation text and the missed-invitation notification are
        // expected to show.
        Stub.call("POST", "api/user/update", new JSONObject().put("deviceId", mInviter).put("name", "Ina Nine"));
        mSession = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", mInviter)
                .put("lat", 32.07).put("lon", 34.77)).getJSONObject("payload").getString("sessionId");
        // The id is written both to Prefs and to the static AppStatus; the session fields are
        // cleared because static state outlives a single test.
        new Prefs(app).setDeviceId(mMe);
        AppStatus.setDeviceId(mMe);
        AppStatus.setSessionStatus(null);
        AppStatus.setSessionId(null);
        AppStatus.setActivityOnTop(null);
        // Gives every media source a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        mStatus = Robolectric.buildService(SessionStatusService.class).create();
        // When the map calls bindService for SessionStatusService, it receives this instance's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStatusService.class), mStatus.get().onBind(null));
        // 32.1,34.8 differs from the session's 32.07,34.77, so the accept and join tests can tell
        // that the server stored this device's own position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.1);
        here.setLongitude(34.8);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    private void invite() throws Exception {
        // Invites this device by the international form of its number, e.g. "+972" + "500900101".
        Stub.call("POST", "api/session/bulk-invite", new JSONObject().put("deviceId", mInviter).put("sessionId", mSession)
                .put("contacts", new JSONArray().put(new JSONObject().put("seeuPhone", "+972" + mPhone))));
    }

    /** Hands the server's last push of this type to this device to PushUtils, as SocketService does. */
    private void deliver(int code) throws Exception {
        deliver(Stub.push(mMe, code));
    }

    private void deliver(String json) {
        // The JSON is parsed into a PushMessage and handed to the push utilities held by the
        // Config singleton.
        Config.getInstance().getPushUtils(app).onPushMessageReceived(PushMessage.parse(json));
    }

    /**
     * Hands the intents that the app started AnswerSessionWindow with to one running service, as
     * Android does, and answers the invitation window that it shows, or null.
     */
    private View window() {
        // Drains every started-service intent queued so far; intents for other services are
        // dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (AnswerSessionWindow.class.getName().equals(i.getComponent().getClassName())) {
                if (mWindow == null) mWindow = Robolectric.buildService(AnswerSessionWindow.class, i).create();
                // Every intent goes to the same instance with start id 1, so a later close or
                // cancel reaches the window that is already showing.
                mWindow.get().onStartCommand(i, 0, 1);
            }
        }
        // The invitation window is whichever view added to the window manager contains the accept
        // button; null means no such window is open.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.answer_accept) != null) return v;
        }
        return null;
    }

    /** Invited: the push fetches the invitation and the window shows it. */
    private View invited() throws Exception {
        invite();
        deliver(1);
        // A one-element array lets the waitFor lambda hand back the view it found.
        View[] shown = {null};
        Stub.waitFor(() -> (shown[0] = window()) != null);
        // Runs pending main-looper work so that the message, the countdown and the participant
        // list are filled before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return shown[0];
    }

    /** The inviter polls: this device's entry in its session status, or null. */
    private JSONObject meSeenByInviter() throws Exception {
        // Asks as the inviter, sending its own position, and scans the participants for this
        // device; null means the server does not count it in the session.
        JSONArray ps = Stub.call("POST", "api/session/status", new JSONObject().put("deviceId", mInviter)
                .put("sessionId", mSession).put("lat", 32.07).put("lon", 34.77)).getJSONObject("payload").getJSONArray("participants");
        for (int i = 0; i < ps.length(); i++) {
            if (mMe.equals(ps.getJSONObject(i).getString("deviceId"))) return ps.getJSONObject(i);
        }
        return null;
    }

    private static boolean sees(String deviceId) {
        // False until a poll has stored a status.
        if (AppStatus.getSessionStatus() == null) return false;
        for (Participant p : AppStatus.getSessionStatus().getParticipants()) {
            if (deviceId.equals(p.getDeviceId())) return true;
        }
        return false;
    }

    /** The invitations that the server holds for a device. */
    private static JSONArray invitations(String deviceId) {
        try {
            // Checked exceptions are rethrown unchecked, so callers, including the lambdas passed
            // to Stub.waitFor, need no throws clause.
            return Stub.call("GET", "api/invitations?deviceId=" + URLEncoder.encode(deviceId, "UTF-8"), null)
                    .getJSONArray("payload");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void anAcceptedInvitationOpensTheMapWhichJoinsWithTheOwnPositionAndBothDevicesPoll() throws Exception {
        devices("500900101", "500900102");
        View shown = invited();
        assertEquals("Ina Nine invites you to meet", ((TextView) shown.findViewById(R.id.answer_message)).getText().toString());
        // the time left (idling runs the ring's animation, and Robolectric's clock with it)
        assertTrue(((TextView) shown.findViewById(R.id.answer_time)).getText().toString().matches("[0-2]:[0-5]\\d"));
        ListAdapter others = ((HListView) shown.findViewById(R.id.answer_participants)).getAdapter();
        // The inviter is expected as the last item in the participant strip.
        assertEquals(mInviter, ((Participant) others.getItem(others.getCount() - 1)).getDeviceId());

        shown.findViewById(R.id.answer_accept).performClick();
        // After the accept click, no invitation window remains.
        assertNull(window());
        Intent open = shadowOf(app).getNextStartedActivity();
        // The map activity is opened with notification type 1 and the session id; setting it up
        // with that intent makes it join.
        assertEquals(1, open.getIntExtra("notification_type", -1));
        assertEquals(mSession, open.getStringExtra("session_id"));
        Robolectric.buildActivity(UserMapActivity.class, open).setup();

        Stub.waitFor(() -> mSession.equals(AppStatus.getSessionId()) && sees(mInviter));
        JSONObject me = meSeenByInviter();
        // Status "1" and the device's own simulated position (32.1,34.8, not the session's
        // 32.07,34.77) are what the inviter's poll should show.
        assertEquals("1", me.getString("status"));
        assertEquals(32.1, me.getDouble("lat"), 1e-9);
        assertEquals(34.8, me.getDouble("lon"), 1e-9);
    }

    /** The window has closed and the server holds the invitation as ignored: gone, and this device not in. */
    private void assertIgnored() throws Exception {
        assertNull(window());
        // Waits until the server holds no invitation for this device; the last check confirms that
        // no map was opened for it.
        Stub.waitFor(() -> invitations(mMe).length() == 0);
        assertNull(meSeenByInviter());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRejectedInvitationIsRecordedByTheServerAndClosesTheWindow() throws Exception {
        devices("500900201", "500900202");
        invited().findViewById(R.id.answer_reject).performClick();
        assertIgnored();
    }

    @Test
    public void anInvitationLeftUnansweredUntilItsTimeRunsOutIsIgnored() throws Exception {
        devices("500900211", "500900212");
        invited();
        // Two minutes of looper time are longer than any countdown the window showed, since its
        // text was at most 2:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertIgnored();
    }

    @Test
    public void anInvitationCancelledByItsInviterClosesTheWindowAndOneFromAnotherDoesNot() throws Exception {
        devices("500900301", "500900302");
        invited();
        // A cancel push (code 8) that names another session and another inviter must leave the
        // window open.
        deliver("{\"Code\":8,\"SessionId\":\"1\",\"inviterDeviceId\":\"0000abcd+972500900399\",\"MID\":\"m9-other\"}");
        assertNotNull(window());

        // Only after the real inviter quits does the server's code-8 push for this device close
        // the window.
        Stub.call("POST", "api/session/quit", new JSONObject().put("deviceId", mInviter).put("sessionId", mSession));
        deliver(8);
        assertNull(window());
    }

    @Test
    public void anInvitationGoneBeforeItIsFetchedIsAMissedInvitation() throws Exception {
        devices("500900401", "500900402");
        invite();
        // The session ends before the push is handled, so fetching the invitation fails;
        // notification id 1 is expected to carry the missed-invitation text with the inviter's
        // name.
        Stub.call("POST", "api/session/quit", new JSONObject().put("deviceId", mInviter).put("sessionId", mSession));
        deliver(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Stub.waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.missed_invitation, "Ina Nine"), shadowOf(n).getContentText().toString());
        assertNull(window());
    }

    @Test
    public void aJoinLinkOpensTheMapWhichJoinsTheSession() throws Exception {
        devices("500900501", "500900502");
        // The link's path is /join/<sessionId>:<inviterId>.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/join/" + mSession + ":" + mInviter));
        // Checks that the manifest's intent filter routes this link to the map activity.
        assertEquals(UserMapActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<UserMapActivity> map = Robolectric.buildActivity(UserMapActivity.class).setup();
        // The link arrives through newIntent on a map that is already running, as with a tap while
        // the app is open.
        map.pause().newIntent(link).resume();

        Stub.waitFor(() -> mSession.equals(AppStatus.getSessionId()) && sees(mInviter));
        JSONObject me = meSeenByInviter();
        assertEquals("1", me.getString("status"));
        assertEquals(32.1, me.getDouble("lat"), 1e-9);
    }

    @Test
    public void aJoinLinkToAnEndedSessionStartsOneThatInvitesTheInviterBack() throws Exception {
        devices("500900601", "500900602");
        // The session has already ended when the link is opened.
        Stub.call("POST", "api/session/quit", new JSONObject().put("deviceId", mInviter).put("sessionId", mSession));
        Robolectric.buildActivity(UserMapActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://localhost/join/" + mSession + ":" + mInviter))).setup();

        // The map starts a session of its own and invites the inviter back; the single invitation
        // must come from this device and name the session now held in AppStatus.
        Stub.waitFor(() -> invitations(mInviter).length() == 1);
        JSONObject invitation = invitations(mInviter).getJSONObject(0);
        assertEquals(mMe, invitation.getJSONObject("invitedBy").getString("deviceId"));
        assertEquals(AppStatus.getSessionId(), invitation.getString("sessionId"));
    }

    @Test
    public void removedByTheServerTheSessionEndsOnThisDevice() throws Exception {
        devices("500900701", "500900702");
        invite();
        // Joins through the API instead of the window, then starts polling by hand.
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", mMe).put("sessionId", mSession));
        AppStatus.setSessionId(mSession);
        mStatus.get().startPolling();
        Stub.call("POST", "api/messages/text", new JSONObject().put("fromDeviceId", mInviter)
                .put("sessionId", mSession).put("messageText", "Here"));
        // Waits until a poll has stored a status and the inviter's text has been saved as one new
        // message.
        Stub.waitFor(() -> AppStatus.getSessionStatus() != null && new MessagesDBHelper().getNewMessagesCount() == 1);

        Stub.call("POST", "api/session/quit", new JSONObject().put("deviceId", mInviter).put("sessionId", mSession));
        // Code 7 after the inviter quits must clear the session id, the status and every stored
        // message.
        deliver(7);
        assertNull(AppStatus.getSessionId());
        assertNull(AppStatus.getSessionStatus());
        assertEquals(0, new MessagesDBHelper().getMessages().size());
    }

    @Test
    public void theSessionServiceTakesItsActionsOnlyFromHoldersOfTheAppsPermissionAndStillFromTheApp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Only the service is built here, so devices() is not needed.
        mStatus = Robolectric.buildService(SessionStatusService.class).create();
        int guarded = 0;
        // Counts the registered receivers that filter on the three session actions; each one must
        // require the C2D_MESSAGE permission, and exactly 3 must be found.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            for (String action : new String[] {SessionStatusService.ACTION_END_CALL,
                    SessionStatusService.ACTION_UNMUTE, SessionStatusService.ACTION_SWITCH_PTT}) {
                if (w.intentFilter.hasAction(action)) {
                    assertEquals(action, Manifest.permission.C2D_MESSAGE, w.broadcastPermission);
                    guarded++;
                }
            }
        }
        assertEquals(3, guarded);

        // the app's own broadcast (as the notification's unmute action sends it) still arrives
        AppStatus.setMuted(true);
        // A plain broadcast from the app itself must still reach the receiver and clear the muted
        // flag once the looper runs.
        app.sendBroadcast(new Intent(SessionStatusService.ACTION_UNMUTE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppStatus.isMuted());
    }

    @Test
    public void theSocketStartedBeforeTheDeviceIdConnectsWhenStartedAgainWithIt() throws Exception {
        Stub.start();
        // Prefs and AppStatus start with an empty device id, so the first start command is
        // expected not to connect.
        new Prefs(app).setDeviceId("");
        AppStatus.setDeviceId("");
        mSocket = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        assertFalse(SocketService.isConnected());

        AppStatus.setDeviceId(Stub.register("972", "500900801"));
        // A second start command, sent after AppStatus has an id, is expected to connect.
        mSocket.startCommand(0, 2);
        Stub.waitFor(SocketService::isConnected);
    }

    @Test
    public void aGcmPushWithAnUnknownCodeIsDroppedAndItsWakeLockReleased() throws Exception {
        // A receive broadcast whose code "x" is not known.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("Code", "x").putExtra("MID", "m-unknown-code"));
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The receiver holds a wake lock while it hands the intent to GcmIntentService; running
        // that service is expected to release it.
        assertTrue(lock.isHeld());
        Robolectric.buildService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Stub.waitFor(() -> !lock.isHeld());
    }
}
