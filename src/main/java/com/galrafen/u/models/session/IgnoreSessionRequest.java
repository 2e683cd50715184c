package com.galrafen.u.models.session;

import com.galrafen.u.models.DeviceIdRequest;

/**
 * Body of api/session/ignore: the own device id and the declined session.
 */
public class IgnoreSessionRequest extends DeviceIdRequest {

    private String sessionId;

    public IgnoreSessionRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
