package com.galrafen.u.models.session;

import com.google.android.gms.maps.model.LatLng;
import com.galrafen.u.utils.AppStatus;

/**
 * Body of api/session/meeting: a place as the meeting point of the current session (from
 * AppStatus), with the device id and "lat"/"lon" of CreateSessionRequest.
 */
public class MeetingPointRequest extends CreateSessionRequest {

    private String sessionId;
    private String name;
    private String address;

    public MeetingPointRequest(LatLng location, String name, String address) {
        super(location);
        sessionId = AppStatus.getSessionId();
        this.name = name;
        this.address = address;
    }
}
