/*
 * Tests of the service flow that starts from the map. A registered device without a session is
 * sent to the waiting web page, which is handed its start parameters; an agent's session and push
 * bring it back to the map, and ending the call returns it to waiting. A link to a service whose
 * customization is inactive shows a toast, clears the service id and keeps the map. openMap
 * prepares the device, its location, the status service's binding and the map, and next() follows
 * each finishing activity to the one it started.
 */
package com.galrafen.u.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;

import com.galrafen.u.Config;
import com.galrafen.u.Stub;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.user.R;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A's device id, set by openMap and used in the page parameters and the session checks.
     */
    private String me;

    /** A registered device opens the map as the app starts it, with the given intent. */
    private ActivityController<UserMapActivity> openMap(String phone, Intent intent) throws Exception {
        Stub.start();
        me = Stub.register("972", phone);
        new Prefs(app).setDeviceId(me);
        AppStatus.setDeviceId(me);
        // Clears ids that an earlier test may have left in the static AppStatus.
        AppStatus.setSessionId(null);
        AppStatus.setServiceId(null);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled with a fix timed now, so the map has a current location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0800);
        here.setLongitude(34.7800);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // the tones' lengths, which Robolectric's media player reads from no file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Built directly and registered as the binder for SessionStatusService, since Robolectric
        // creates no service on bind.
        SessionStatusService service = Robolectric.buildService(SessionStatusService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStatusService.class), service.onBind(null));
        return Robolectric.buildActivity(UserMapActivity.class, intent).setup();
    }

    /** The activity that this one started as it finished; the finished one is then destroyed, as Android does. */
    private static Intent next(ActivityController<?> c, Class<?> expected) throws Exception {
        // Finishing happens after asynchronous server calls, so it is waited for before reading
        // the started intent.
        Stub.waitFor(c.get()::isFinishing);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // The finished activity is destroyed before the next is built, so two maps are never live
        // at once.
        c.pause().stop().destroy();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theClientWaitsOnTheCompanyPageUntilTheAgentStartsTheSessionAndAfterItAgain() throws Exception {
        ActivityController<UserMapActivity> map = openMap("501234567", new Intent("com.galrafen.u.ACTION_LAUNCH_APP"));
        ActivityController<WaitingWebViewActivity> waiting = Robolectric.buildActivity(WaitingWebViewActivity.class,
                next(map, WaitingWebViewActivity.class)).setup();
        WebView page = waiting.get().findViewById(R.id.webview);
        // The page is loaded as data holding the script function that the finished page calls
        // next.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("function startWithParams"));
        // Finishing the page makes the activity call startWithParams with the server URL, A's id
        // and service s100.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals("javascript: try{startWithParams('https://localhost', '" + me + "', 's100')} catch(err){}",
                shadowOf(page).getLastLoadedUrl());

        // the agent starts the session, with a third one invited, so that it outlasts the client
        String agent = Stub.register("972", "507654321");
        Stub.register("972", "501001020");
        String session = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", agent)
                .put("serviceId", "s100").put("lat", 32.09).put("lon", 34.79)).getJSONObject("payload").getString("sessionId");
        Stub.call("POST", "api/session/bulk-invite", new JSONObject().put("deviceId", agent).put("sessionId", session)
                .put("contacts", new JSONArray().put(new JSONObject().put("seeuPhone", "+972501001020"))));
        // A push of type 9 for A is handed straight to the push utils; it must post notification 9
        // whose content intent opens the map.
        Config.getInstance().getPushUtils(app).onPushMessageReceived(PushMessage.parse(Stub.push(me, 9)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(UserMapActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(9).contentIntent).getSavedIntent().getComponent().getClassName());
        map = Robolectric.buildActivity(UserMapActivity.class, next(waiting, UserMapActivity.class)).setup();
        // The map must take up the agent's session id.
        Stub.waitFor(() -> session.equals(AppStatus.getSessionId()));

        // the service is still on: after quitting (the ongoing notification's action), the client
        // waits for the next session
        app.sendBroadcast(new Intent(SessionStatusService.ACTION_END_CALL));
        next(map, WaitingWebViewActivity.class);
        // The server then reports "0" as A's session.
        Stub.waitFor(() -> "0".equals(Stub.sessionOf(me)));
    }

    @Test
    public void anInactiveCustomizationClearsTheServiceAndKeepsTheMap() throws Exception {
        // a link to a completed service: the server answers its customization as inactive
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/service:s101"));
        UserMapActivity map = openMap("501001010", link).get();
        Stub.waitFor(() -> "Service not available".equals(ShadowToast.getTextOfLatestToast()));
        // The service id is cleared, the map stays open and nothing else is started.
        assertNull(AppStatus.getServiceId());
        assertFalse(map.isFinishing());
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
