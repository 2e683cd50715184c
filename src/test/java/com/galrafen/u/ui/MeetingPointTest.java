/*
 * Robolectric tests drive the meeting point screen, the map's participant bar and the session
 * status service against the stub server. Most tests first call session(): it registers two
 * devices, creates the session, invites the second device and has it accept through the API,
 * points Prefs and AppStatus at the first device, and lands one status poll. A test then opens
 * MeetingPointActivity, picks a row, confirms the dialog and reads what the second device now sees
 * through otherStatus(). The first test starts from the map through MapSessionTest instead.
 * tearDown clears the static session status so that no state carries into the next test.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.location.ActivityRecognitionService;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.googleapis.GaPlaceAutoComplete;
import com.galrafen.u.models.googleapis.GaPlaceResult;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.adapters.MeetingPointAdapter;
import com.galrafen.u.ui.views.CallView;
import com.galrafen.u.ui.views.SearchView;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingPointTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built only by session(), so it stays null in tests that start from the map; tearDown checks
     * for that.
     */
    private ServiceController<SessionStatusService> mStatus;
    /** This device, the other device, the session. */
    private String me, other, session;

    /** The map's part of a test that starts at the map (its device, service and teardown). */
    private final MapSessionTest mMap = new MapSessionTest();

    @After
    public void tearDown() {
        mMap.close();
        if (mStatus != null) mStatus.destroy();
        // AppStatus is static and outlives the test, and poll() relies on a null status to know
        // when its own reply has landed.
        AppStatus.setSessionStatus(null);
    }

    /**
     * A session of this device (at 32.08,34.78) and another (at 32.09,34.79) set up through the
     * API, this device's state set as registration and the map set it, and the session service's
     * first status poll landed.
     */
    private void session(String myPhone, String otherPhone) throws Exception {
        // The stub server must be running before any register or call.
        Stub.start();
        me = Stub.register("972", myPhone);
        other = Stub.register("972", otherPhone);
        // This device creates the session at 32.08,34.78; the session id is read from the reply's
        // payload.
        session = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", me)
                .put("lat", 32.08).put("lon", 34.78)).getJSONObject("payload").getString("sessionId");
        // The invitee is addressed by phone, using the same prefix that register was given.
        Stub.call("POST", "api/session/bulk-invite", new JSONObject().put("deviceId", me).put("sessionId", session)
                .put("contacts", new JSONArray().put(new JSONObject().put("seeuPhone", "+972" + otherPhone))));
        // The other device accepts at 32.09,34.79, the position that the follow and route tests
        // later expect back.
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", other).put("sessionId", session)
                .put("lat", 32.09).put("lon", 34.79));
        // The app reads the device and session from Prefs and AppStatus, so these are set before
        // the service is created.
        new Prefs(app).setDeviceId(me);
        AppStatus.setDeviceId(me);
        AppStatus.setSessionId(session);
        AppStatus.setActivityOnTop(null);

        // The service reads its push-to-talk tone's length through a media player, so every source
        // is given a 300 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        mStatus = Robolectric.buildService(SessionStatusService.class).create();
        Location here = new Location("fused");
        here.setLatitude(32.08);
        here.setLongitude(34.78);
        // The service's location matches the position the session was created with, so polls
        // report the same point.
        mStatus.get().onLocationChanged(here);
        poll();
    }

    /** A status poll of the session service, as the map starts it, landed. */
    private void poll() throws InterruptedException {
        // Without this reset, a status left by an earlier poll would end the wait at once, before
        // the new reply had landed.
        AppStatus.setSessionStatus(null);
        mStatus.get().startPolling();
        Stub.waitFor(() -> AppStatus.getSessionStatus() != null);
    }

    /**
     * The other device sets the meeting point through the API, so this device learns of it only on
     * a later poll.
     */
    private void setMeetingPointByOther(double lat, double lon, String name) throws Exception {
        Stub.call("POST", "api/session/meeting", new JSONObject().put("deviceId", other).put("sessionId", session)
                .put("lat", lat).put("lon", lon).put("name", name));
    }

    /** The other device's view of the session: its status reply payload. */
    private JSONObject otherStatus() throws Exception {
        // Status is asked for as the other device, at its accepted position; only the payload is
        // returned.
        return Stub.call("POST", "api/session/status", new JSONObject().put("deviceId", other)
                .put("sessionId", session).put("lat", 32.09).put("lon", 34.79)).getJSONObject("payload");
    }

    private MeetingPointActivity openMeetingPoint() throws InterruptedException {
        // setup() runs the whole create, start and resume sequence.
        MeetingPointActivity screen = Robolectric.buildActivity(MeetingPointActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        Stub.waitFor(() -> list.getAdapter() != null); // built when the nearby places land
        return screen;
    }

    /**
     * Each row wraps its data in an Item. The data can be a header string, a place, a participant
     * or an autocomplete result, and it is null on the recent list's "more" row.
     */
    private static Object row(ListView list, int position) {
        return ((MeetingPointAdapter.Item) list.getItemAtPosition(position)).data;
    }

    /** Clicks "set" on the meeting point dialog, answering the dialog's message. */
    private static String confirm() {
        // The message is read before the click so that callers can check which place or
        // participant the dialog named.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.findViewById(R.id.btn_positive).performClick();
        return message;
    }

    /**
     * The inviter's own phone and position are the default meeting point until a nearby place is
     * picked. Passing the picked screen's result back to the map then changes the bar.
     */
    @Test
    public void aSessionStartedFromTheMapMeetsAtTheInvitersPlaceUntilANearbyPlaceIsPicked() throws Exception {
        Stub.start();
        // The invitee must be registered for the map's session to invite it.
        Stub.register("972", "501101152");
        UserMapActivity map = mMap.startSession("501101151", new Intent().putExtra("phone_number", "0501101152"));
        CallView bar = map.findViewById(R.id.main_call_view);
        Stub.waitFor(() -> meetingPointIn(bar) != null);
        assertEquals("+972501101151", meetingPointIn(bar).getName());
        assertEquals(32.08, meetingPointIn(bar).getLocation().getLatitude(), 1e-6);
        assertEquals(34.78, meetingPointIn(bar).getLocation().getLongitude(), 1e-6);

        // a first tap shows the point, a second opens the meeting point screen
        View item = ((ViewGroup) ((ViewGroup) map.findViewById(R.id.view_call_list)).getChildAt(0)).getChildAt(0);
        item.performClick();
        item.performClick();
        Intent toScreen = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(MeetingPointActivity.class.getName(), toScreen.getComponent().getClassName());
        // The screen is built from the intent the map started, so it gets the map's extras.
        MeetingPointActivity screen = Robolectric.buildActivity(MeetingPointActivity.class, toScreen).setup().get();
        ListView list = screen.findViewById(R.id.list);
        Stub.waitFor(() -> list.getAdapter() != null);
        // Skips header and participant rows until the first nearby place.
        int row = 0;
        while (!(row(list, row) instanceof GaPlaceResult)) row++;
        String place = ((GaPlaceResult) row(list, row)).getName();
        shadowOf(list).performItemClick(row);
        confirm();
        Stub.waitFor(screen::isFinishing);
        // Reads the status as this device, so the check covers what the server stored for the
        // session.
        assertEquals(place, Stub.call("POST", "api/session/status", new JSONObject().put("deviceId", AppStatus.getDeviceId())
                .put("sessionId", AppStatus.getSessionId())).getJSONObject("payload").getJSONObject("meetingPoint").getString("name"));

        // Hands the screen's result code and intent back to the map, as the system would when the
        // screen closes.
        shadowOf(map).receiveResult(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Stub.waitFor(() -> place.equals(meetingPointIn(bar).getName()));
    }

    /**
     * Returns null while the bar is empty, or while its first entry is not the pseudo participant
     * carrying MapActivity.MEETING_POINT_ID.
     */
    private static Participant meetingPointIn(CallView bar) {
        List<Participant> shown = bar.getParticipants();
        return shown == null || shown.isEmpty() || !MapActivity.MEETING_POINT_ID.equals(shown.get(0).getDeviceId())
                ? null : shown.get(0);
    }

    /**
     * Autocomplete rows show the full description, while the server stores the short name and the
     * coordinates. The pick is also put first in the recent places.
     */
    @Test
    public void searchedPlaceBecomesTheMeetingPointThatTheOtherDeviceSees() throws Exception {
        session("501101101", "501101102");
        MeetingPointActivity screen = openMeetingPoint();
        ListView list = screen.findViewById(R.id.list);

        ((SearchView) screen.findViewById(R.id.search_view)).getEditText().setText("rabin");
        Stub.waitFor(() -> list.getCount() > 0 && row(list, 0) instanceof GaPlaceAutoComplete);
        assertEquals("Rabin Square, Ibn Gabirol St, Tel Aviv", row(list, 0).toString());
        shadowOf(list).performItemClick(0);
        // The dialog may appear only after the pick has been resolved, so the test waits for its
        // button.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        assertTrue(confirm().contains("Rabin Square, Ibn Gabirol St, Tel Aviv"));
        Stub.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JSONObject mp = otherStatus().getJSONObject("meetingPoint");
        assertEquals("Rabin Square", mp.getString("name"));
        assertEquals(32.0809, mp.getDouble("lat"), 1e-6);
        assertEquals(34.7806, mp.getDouble("lon"), 1e-6);
        assertEquals("Rabin Square", new Prefs(app).getRecentPlaces().get(0).getName());
    }

    @Test
    public void withNoPlaceNearbyTheListStillOffersTheParticipantsAndTheSearch() throws Exception {
        session("501101161", "501101162");
        Location far = new Location("fused");
        far.setLatitude(31.2518);
        far.setLongitude(34.7913); // no place within the nearby search's radius
        // Moves this device after the first poll and before the screen opens, to a point with no
        // nearby results.
        mStatus.get().onLocationChanged(far);
        MeetingPointActivity screen = openMeetingPoint();
        ListView list = screen.findViewById(R.id.list);
        // Even then, the first row is the header offering the participants as the meeting point.
        assertEquals(app.getString(R.string.set_contact_as_mp), row(list, 0));
        assertTrue(((SearchView) screen.findViewById(R.id.search_view)).getEditText().isFocusable());
    }

    /**
     * Five recent places are stored. Only three show, followed by a "more" row; picking the fifth
     * moves it first and the list keeps five entries.
     */
    @Test
    public void recentPlacesShowThreeThenMoreAndAPickedOneMovesToTheFront() throws Exception {
        session("501101141", "501101142");
        String[] recent = {"Gordon Beach", "Carmel Market", "Habima Square", "Jaffa Port", "Sarona Market"};
        Location at = new Location("");
        at.setLatitude(32.07);
        at.setLongitude(34.78);
        List<GaPlaceResult> places = new ArrayList<>();
        for (String name : recent) {
            // The second argument, "Tel Aviv", follows the name in the confirm message.
            places.add(new GaPlaceResult("pl-" + name, "Tel Aviv", name, at));
        }
        new Prefs(app).setRecentPlaces(places);
        MeetingPointActivity screen = openMeetingPoint();
        ListView list = screen.findViewById(R.id.list);

        int more = 0;
        while (row(list, more) != null) more++;
        assertEquals("Recent", row(list, more - 4));
        assertEquals("Habima Square", row(list, more - 1).toString());
        // The "more" row acts on its view's click, not on an item click; it inserts the fourth and
        // fifth places at its position.
        list.getAdapter().getView(more, null, list).performClick();
        assertEquals("Jaffa Port", row(list, more).toString());
        assertEquals("Sarona Market", row(list, more + 1).toString());

        shadowOf(list).performItemClick(more + 1);
        assertTrue(confirm().contains("Sarona Market, Tel Aviv"));
        Stub.waitFor(screen::isFinishing);
        assertEquals("Sarona Market", otherStatus().getJSONObject("meetingPoint").getString("name"));
        List<GaPlaceResult> now = new Prefs(app).getRecentPlaces();
        assertEquals(5, now.size());
        assertEquals("Sarona Market", now.get(0).getName());
        assertEquals("Gordon Beach", now.get(1).getName());
    }

    /**
     * Picking the other participant makes the meeting point follow that device, at the position it
     * accepted with (latitude 32.09).
     */
    @Test
    public void followingAParticipantMakesTheirPositionTheMeetingPoint() throws Exception {
        session("501101111", "501101112");
        MeetingPointActivity screen = openMeetingPoint();
        ListView list = screen.findViewById(R.id.list);
        int row = 0;
        // Skips non-participant rows and this device's own row.
        while (!(row(list, row) instanceof Participant) || !other.equals(((Participant) row(list, row)).getDeviceId())) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        confirm();
        Stub.waitFor(screen::isFinishing);

        JSONObject mp = otherStatus().getJSONObject("meetingPoint");
        assertEquals(other, mp.getString("followDeviceId"));
        assertEquals(32.09, mp.getDouble("lat"), 1e-6);
    }

    @Test
    public void tappingAParticipantDrawsTheirRouteToTheMeetingPoint() throws Exception {
        session("501101131", "501101132");
        setMeetingPointByOther(32.0743, 34.7922, "Azrieli Center"); // about 1.8 km from the other
        // Binding to the status service returns the instance that session() built, so the map
        // reads the same polled status.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStatusService.class), mStatus.get().onBind(null));
        UserMapActivity map = Robolectric.buildActivity(UserMapActivity.class).setup().get();
        // One-element arrays let the lambdas below write their results.
        GoogleMap[] shown = {null};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        HListView bar = map.findViewById(R.id.view_call_list);
        int[] row = {-1};
        // Waits until the bar's adapter lists the other device and remembers its row.
        Stub.waitFor(() -> {
            for (int i = 0; bar.getAdapter() != null && i < bar.getAdapter().getCount(); i++) {
                if (other.equals(((Participant) bar.getAdapter().getItem(i)).getDeviceId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        ((ViewGroup) bar.getChildAt(0)).getChildAt(row[0]).performClick();
        Stub.waitFor(() -> !shown[0].getPolylines().isEmpty());

        Polyline route = shown[0].getPolylines().get(0);
        assertTrue(route.isVisible());
        List<LatLng> points = route.getPoints();
        // The route starts at the other device (32.09,34.79) and ends at the meeting point.
        assertEquals(32.09, points.get(0).latitude, 1e-5);
        assertEquals(34.79, points.get(0).longitude, 1e-5);
        assertEquals(32.0743, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(34.7922, points.get(points.size() - 1).longitude, 1e-5);
    }

    /**
     * A bicycle detection sets this device's ETA to the meeting point, and the next poll sends it.
     */
    @Test
    public void detectedActivityGivesAnEtaThatTheNextPollSends() throws Exception {
        session("501101121", "501101122");
        setMeetingPointByOther(32.0809, 34.7806, "Rabin Square"); // about 110 m away
        // This device must hold the meeting point before an ETA can be computed.
        poll();

        // The ETA before the detection, so the wait below ends only when it changes.
        long before = LocationUtils.getETA();
        Intent detected = new Intent(app, ActivityRecognitionService.class).putExtra(
                ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, new ActivityRecognitionResult(
                        new DetectedActivity(DetectedActivity.ON_BICYCLE, 90), System.currentTimeMillis(), 0));
        // Delivers an ON_BICYCLE detection at 90 confidence through startCommand, as the system
        // would.
        Robolectric.buildService(ActivityRecognitionService.class, detected).create().startCommand(0, 1);
        Stub.waitFor(() -> LocationUtils.getETA() != before);
        float[] metres = new float[1];
        Location.distanceBetween(32.08, 34.78, 32.0809, 34.7806, metres);
        // The ETA is an absolute time in ms. At 15 km/h (about 4.17 m/s), the roughly 110 to 115 m
        // distance gives close to 27 s, and the check allows 3 s either way.
        assertEquals(metres[0] / (15 / 3.6), (LocationUtils.getETA() - System.currentTimeMillis()) / 1000, 3); // by bicycle

        // Polls again so that the service sends the new ETA.
        poll();
        JSONArray ps = otherStatus().getJSONArray("participants");
        // The participants' order isn't fixed, so this device's entry is found by its device id.
        int mine = me.equals(ps.getJSONObject(0).getString("deviceId")) ? 0 : 1;
        assertEquals(LocationUtils.getETA(), ps.getJSONObject(mine).getLong("ETA"));
    }
}
