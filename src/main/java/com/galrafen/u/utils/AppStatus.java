/*
 * Keeps app-wide state in static fields. The session id, service id, device id and muted flag are
 * loaded lazily from Prefs on first read, with null meaning not yet loaded. The session and
 * service ids are written to Prefs only when they change, and are attached to Mint crash data or
 * removed from it when empty. The session status, invitations, top activity and server time offset
 * live only in memory.
 */
package com.galrafen.u.utils;

import android.text.TextUtils;

import com.galrafen.u.App;
import com.galrafen.u.Config;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.models.session.Invitations;
import com.galrafen.u.models.session.SessionStatus;
import com.splunk.mint.Mint;

import java.util.concurrent.TimeUnit;

public class AppStatus {
    private static Invitations sInvitations;
    private static Long sTimeForInvitation;
    /**
     * Local clock minus server clock in milliseconds; 0 until a nonzero server time arrives.
     */
    private static long sDeltaTime = 0;
    private static SessionStatus sSessionStatus;
    private static String sSessionId;
    private static String sServiceId;
    private static String sDeviceId;
    /**
     * Simple class name of the activity in front, compared by isMapOnTop.
     */
    private static String sActivityOnTop;
    private static Boolean sIsMuted;
    private static boolean sIsFirstTimeUserLocation;

    public AppStatus() {
    }

    // Returns false if the session id is unchanged
    public static boolean setSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            Mint.removeExtraData("sessionId");
        } else {
            Mint.addExtraData("sessionId", sessionId);
        }
        boolean result = false;
        // A null id always passes, so clearing is written through each time; because null also
        // marks not loaded, the next getSessionId reads Prefs again.
        if (sessionId == null || !sessionId.equals(sSessionId)) {
            sSessionId = sessionId;
            result = new Prefs().setSessionId(sessionId);
        }
        return result;
    }

    public static String getSessionId() {
        if (sSessionId == null) {
            sSessionId = new Prefs().getSessionId();
        }
        return sSessionId;
    }

    public static void setServiceId(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Mint.removeExtraData("serviceId");
        } else {
            Mint.addExtraData("serviceId", serviceId);
        }
        if (serviceId == null || !serviceId.equals(sServiceId)) {
            sServiceId = serviceId;
            new Prefs().setServiceId(serviceId);
        }
    }

    public static String getServiceId() {
        if (sServiceId == null) {
            sServiceId = new Prefs().getServiceId();
        }
        // A stored empty value reads as no service, so callers see null for both.
        return "".equals(sServiceId) ? null : sServiceId;
    }

    public static void setSessionStatus(SessionStatus status) {
        sSessionStatus = status;
        // A null status leaves the session id unchanged.
        if (sSessionStatus != null) {
            setSessionId(sSessionStatus.getSessionId());
        }
    }

    public static SessionStatus getSessionStatus() {
        return sSessionStatus;
    }

    public static String getActivityOnTop() {
        return sActivityOnTop;
    }

    public static void setActivityOnTop(String sActivityOnTop) {
        AppStatus.sActivityOnTop = sActivityOnTop;
    }

    public static void setInvitations(Invitations invitations) {
        sInvitations = invitations;
    }

    public static Invitations getInvitations() {
        return sInvitations;
    }

    public static String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = new Prefs().getDeviceId();
        }
        return sDeviceId;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static boolean isMuted() {
        if (sIsMuted == null) {
            sIsMuted = new Prefs().isMuted();
        }
        return sIsMuted;
    }

    public static void setMuted(boolean isMuted) {
        // Calling isMuted first loads the flag from Prefs, so sIsMuted is set before it is unboxed
        // below.
        if (isMuted() != isMuted) {
            new Prefs().setIsMuted(isMuted);
            sIsMuted = isMuted;
        }
        // The player is updated even when the value is unchanged, reapplying the current state.
        AudioPlayer.getInstance(App.getApp()).setMuted(sIsMuted);
    }

    public static boolean switchMuted() {
        setMuted(!isMuted());
        return isMuted();
    }

    public static boolean getIsFirstTimeUserLocation() {
        return sIsFirstTimeUserLocation;
    }

    public static void setIsFirstTimeUserLocation(boolean isFirstTimeUserLocation) {
        sIsFirstTimeUserLocation = isFirstTimeUserLocation;
    }

    public static Long getTimeForInvitation() {
        if (sTimeForInvitation == null) {
            // Defaults to two minutes, 120000 ms, until a value is set.
            sTimeForInvitation = TimeUnit.MINUTES.toMillis(2);
        }
        return sTimeForInvitation;
    }

    public static void setTimeForInvitation(long timeForInvitation) {
        sTimeForInvitation = timeForInvitation;
    }

    public static long getDeltaTime() {
        return sDeltaTime;
    }

    public static void setServerTime(long serverTime) {
        // Stores the difference between the local time and the server time
        if (serverTime != 0) {
            long currentTime = System.currentTimeMillis();
            // e.g. local 1,000,500 and server 1,000,000 give 500, so server time is about local
            // time minus the delta; a zero server time keeps the old delta.
            sDeltaTime = currentTime - serverTime;
        }
    }

    public static boolean isMapOnTop() {
        // With UserConfig this matches when the top activity name is UserMapActivity; a null top
        // activity never matches.
        return Config.getInstance().getMapActivity().getSimpleName().equals(getActivityOnTop());
    }
}
