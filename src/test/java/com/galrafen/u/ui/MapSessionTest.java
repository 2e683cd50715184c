/*
 * Runs sessions on the map screen end to end on Robolectric against the Stub server. openMap sets
 * this device's id, name and position, binds a SessionStatusService instance and launches
 * UserMapActivity. startSession also taps the main button, answers the contacts picker and waits
 * until a session id is set and polling runs. The second device acts only through Stub API calls,
 * and tests read the outcome from the GoogleMap's markers, the screen's views, the service's
 * foreground notification and the stub. close() brings down the activity and the service after
 * every test that opened the map.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.views.CallView;
import com.galrafen.u.ui.views.PendingView;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MapSessionTest {

    // this run's numbers: the stub server keeps its users and sessions between runs
    private static final String RUN = "5088" + (100 + new Random().nextInt(900));

    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs(app);
    private ServiceController<SessionStatusService> serviceController;
    private ActivityController<UserMapActivity> controller;
    /**
     * Assigned in openMap together with serviceController and controller.
     */
    SessionStatusService service;
    private String me;

    @Before
    public void startServer() throws Exception {
        Stub.start();
    }

    /** Ends what a test opened, so that no late reply or receiver of it reaches a later test. */
    @After
    public void close() {
        // controller is only non-null when openMap ran, and openMap also sets service and
        // serviceController.
        if (controller != null) {
            // The activity is taken down first, then polling is stopped and the main looper is
            // idled so queued work runs before the service is destroyed.
            controller.pause().stop().destroy();
            service.stopPolling();
            shadowOf(Looper.getMainLooper()).idle();
            serviceController.destroy();
        }
    }

    /** A registered device with a name, at a place, opens the map as the intro starts it. */
    UserMapActivity openMap(String deviceId) throws Exception {
        me = deviceId;
        prefs.setDeviceId(me);
        prefs.setUserName("Eight");
        // what an earlier test left in the process
        AppStatus.setDeviceId(me);
        AppStatus.setSessionId(null);
        AppStatus.setMuted(false);
        // This fix becomes the "32.08,34.78" marker that the live-session test expects.
        moveTo(32.0800, 34.7800);
        // the tones' lengths, which Robolectric's media player reads from no file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        serviceController = Robolectric.buildService(SessionStatusService.class).create();
        service = serviceController.get();
        // The activity's bindService call receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStatusService.class), service.onBind(null));
        controller = Robolectric.buildActivity(UserMapActivity.class,
                new Intent("com.galrafen.u.ACTION_LAUNCH_APP")).setup();
        return controller.get();
    }

    private void moveTo(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    private static GoogleMap mapOf(UserMapActivity a) {
        // The map arrives through a callback; idling the main looper lets it run, and null comes
        // back if it did not.
        GoogleMap[] map = {null};
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Opens the map and invites whom the contacts picker hands back. */
    UserMapActivity startSession(String phone, Intent picked) throws Exception {
        UserMapActivity a = openMap(Stub.register("972", phone));
        a.findViewById(R.id.map_main_button).performClick();
        // The main button must open the contacts picker for a result; its reply is then delivered
        // as RESULT_OK with the given extras.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        // A session counts as started once AppStatus has an id and the service is polling.
        Stub.waitFor(() -> AppStatus.getSessionId() != null && service.isPolling());
        return a;
    }

    @Test
    public void invitingARegisteredUserStartsTheSessionAndTheFriendSeesTheInvitation() throws Exception {
        String friend = Stub.register("972", RUN + "02");
        // The friend is picked by the local form of the number with a leading 0, while it was
        // registered under country code 972.
        UserMapActivity a = startSession(RUN + "01", new Intent().putExtra("phone_number", "0" + RUN + "02"));
        JSONArray invitations = Stub.call("GET", "api/invitations?deviceId=" + URLEncoder.encode(friend, "UTF-8"), null)
                .getJSONArray("payload");
        assertEquals(1, invitations.length());
        assertEquals(AppStatus.getSessionId(), invitations.getJSONObject(0).getString("sessionId"));
        assertEquals(me, invitations.getJSONObject(0).getJSONObject("invitedBy").getString("deviceId"));
        // The main button is hidden while a session runs.
        assertEquals(View.GONE, a.findViewById(R.id.map_main_button).getVisibility());
    }

    @Test
    public void theLiveSessionShowsBothDevicesAndATapCentresOnTheFriend() throws Exception {
        String friend = Stub.register("972", RUN + "12");
        Contact c = new Contact();
        c.setId(8812);
        c.setName("Dana Eight");
        c.setPhoneNumbers(Arrays.asList("0" + RUN + "12"));
        // The contact's id 8812 is what the picker hands back in contacts_set.
        new ContactsDBHelper().addContacts(Arrays.asList(c));
        UserMapActivity a = startSession(RUN + "11", new Intent().putExtra("contacts_set", new HashSet<>(Arrays.asList(8812L))));
        GoogleMap map = mapOf(a);
        CallView bar = a.findViewById(R.id.main_call_view);
        PendingView pending = a.findViewById(R.id.main_pending_view);
        // The invited friend waits as one entry in the pending view.
        Stub.waitFor(() -> pending.getChildCount() == 1);
        assertEquals(View.VISIBLE, pending.getVisibility());
        assertEquals(2, map.getMarkers().size()); // me, and the meeting point at my place

        // the friend answers from the second device, at its place, sets a meeting point and writes;
        // the next poll shows it all
        String session = AppStatus.getSessionId();
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", friend)
                .put("sessionId", session).put("lat", 32.0900).put("lon", 34.7900));
        Stub.call("POST", "api/session/meeting", new JSONObject().put("deviceId", friend)
                .put("sessionId", session).put("lat", 32.1000).put("lon", 34.8000).put("name", "Cafe Eight"));
        Stub.call("POST", "api/messages/text", new JSONObject().put("fromDeviceId", friend)
                .put("sessionId", session).put("messageText", "on my way"));
        // Fifteen seconds of looper time let the next poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TextView unread = a.findViewById(R.id.main_msg_count_text);
        // Three markers are expected after the friend's moves: me, the friend at its place, and
        // the meeting point moved to Cafe Eight.
        Stub.waitFor(() -> map.getMarkers().size() == 3 && "1".contentEquals(unread.getText()));
        List<String> positions = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            positions.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        // Doubles print without trailing zeros, so 32.1000 appears as "32.1".
        assertTrue(positions.toString(), positions.containsAll(Arrays.asList("32.08,34.78", "32.09,34.79", "32.1,34.8")));
        assertEquals(View.GONE, pending.getVisibility());
        assertEquals(3, bar.getParticipants().size());

        // The third child of the first row in the call list centres the map on that participant
        // and opens its info window.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.view_call_list)).getChildAt(0);
        row.getChildAt(2).performClick();
        assertEquals(new LatLng(32.09, 34.79), map.getCameraPosition().target);
        Marker shown = map.getMarkers().stream().filter(Marker::isInfoWindowShown).findFirst().get();
        assertEquals(new LatLng(32.09, 34.79), shown.getPosition());
    }

    @Test
    public void aLinkToAServiceThatTheServerDoesNotKnowLeavesTheParticipantsMarkerShowingItsInfo() throws Exception {
        String friend = Stub.register("972", RUN + "52");
        UserMapActivity a = startSession(RUN + "51", new Intent().putExtra("phone_number", "0" + RUN + "52"));
        GoogleMap map = mapOf(a);
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", friend)
                .put("sessionId", AppStatus.getSessionId()).put("lat", 32.0900).put("lon", 34.7900));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Stub.waitFor(() -> map.getMarkers().size() == 3);

        // The link names a service that the server does not know, so a "Service not found" toast
        // is expected.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/service/s:nope"))).resume();
        Stub.waitFor(() -> "Service not found".equals(ShadowToast.getTextOfLatestToast()));
        // The friend's marker is found by position.
        Marker theFriend = map.getMarkers().stream()
                .filter(m -> new LatLng(32.09, 34.79).equals(m.getPosition())).findFirst().get();
        theFriend.showInfoWindow(); // a tap on it
        assertTrue(theFriend.isInfoWindowShown());
    }

    @Test
    public void muteShowsOnTheMapAndTheNotificationAndQuitEndsTheSession() throws Exception {
        Stub.register("972", RUN + "32");
        UserMapActivity a = startSession(RUN + "31", new Intent().putExtra("phone_number", "0" + RUN + "32"));
        GoogleMap map = mapOf(a);
        // Before the friend answers, two markers are expected.
        Stub.waitFor(() -> map.getMarkers().size() == 2);

        a.findViewById(R.id.map_btn_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_mute).getVisibility());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        // Muting must show the mute indicator and append the muted suffix to the foreground
        // notification's title.
        assertTrue(shadowOf(ongoing).getContentTitle().toString().endsWith(a.getString(R.string.muted_brackets)));

        // The close button must end polling, clear all markers, restore the idle layout and stop
        // the foreground notification.
        a.findViewById(R.id.map_btn_close).performClick();
        Stub.waitFor(() -> !service.isPolling());
        assertEquals(0, map.getMarkers().size());
        assertEquals(View.GONE, a.findViewById(R.id.main_call_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.map_mute).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_main_button).getVisibility());
        Stub.waitFor(() -> shadowOf(service).isForegroundStopped());
        // The stub's record for this device must read "0" afterwards.
        assertEquals("0", Stub.sessionOf(me));
    }

    @Test
    public void anActiveSessionIsRestoredAndTheNotificationsQuitEndsIt() throws Exception {
        String id = Stub.register("972", RUN + "41");
        // The session exists on the server before the map opens, so the map has to restore it
        // instead of starting one.
        String session = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", id)
                .put("lat", 32.08).put("lon", 34.78)).getJSONObject("payload").getString("sessionId");
        UserMapActivity a = openMap(id);
        GoogleMap map = mapOf(a);
        Stub.waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(session, AppStatus.getSessionId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_call_view).getVisibility());

        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        // The first action of the ongoing notification must end the session just as the close
        // button does.
        ongoing.actions[0].actionIntent.send();
        Stub.waitFor(() -> map.getMarkers().isEmpty() && !service.isPolling());
        assertEquals(View.GONE, a.findViewById(R.id.main_call_view).getVisibility());
        assertEquals("0", Stub.sessionOf(me));
    }

    @Test
    public void anUpgradeStateOfExitClosesTheMap() throws Exception {
        // With the stored app version at 0, the map is expected to show an alert dialog.
        prefs.setAppVersion(0);
        UserMapActivity a = openMap(Stub.register("972", RUN + "21"));
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's negative button must finish the map activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stub.waitFor(a::isFinishing);
    }
}
