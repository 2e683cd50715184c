package com.galrafen.u.models.session;

import com.galrafen.u.models.DeviceIdRequest;

/**
 * Body of api/session/quit: the own device id and the session to leave.
 */
public class QuitSessionRequest extends DeviceIdRequest {

    private String sessionId;

    public QuitSessionRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
