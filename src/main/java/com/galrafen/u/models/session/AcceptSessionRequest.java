package com.galrafen.u.models.session;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Body of api/session/accept: the own device id and position ("lat", "lon" as strings, as
 * CreateSessionRequest sends them) and the accepted session.
 */
public class AcceptSessionRequest extends CreateSessionRequest {

    private String sessionId;

    public AcceptSessionRequest(LatLng location, String sessionId) {
        super(location);
        this.sessionId = sessionId;
    }

    public AcceptSessionRequest(Location location, String sessionId) {
        super(location);
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
