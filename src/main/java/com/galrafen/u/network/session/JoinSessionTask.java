/*
 * Sends a POST to api/session/join with a JoinSessionRequest as body, parses the reply as
 * SessionIdResponse, and keeps the inviter's device id for callers to read.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.session.JoinSessionRequest;
import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.network.BaseBodyTask;

public class JoinSessionTask extends BaseBodyTask {

    /**
     * Taken from the request at construction and returned by getInvitedByDeviceId.
     */
    private String invitedByDeviceId;

    public JoinSessionTask(JoinSessionRequest request) {
        super(request);
        setParsingClassType(SessionIdResponse.class);
        invitedByDeviceId = request.getInvitedByDeviceId();
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/join";
    }

    public String getInvitedByDeviceId() {
        return invitedByDeviceId;
    }
}
