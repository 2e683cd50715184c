/*
 * Sends a POST to api/session/accept with the AcceptSessionRequest handed to the base task as its
 * body, and sets SessionIdResponse as the class the reply is parsed into.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.session.AcceptSessionRequest;
import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.network.BaseBodyTask;

public class AcceptSessionTask extends BaseBodyTask {

    public AcceptSessionTask(AcceptSessionRequest request) {
        super(request);
        setParsingClassType(SessionIdResponse.class);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/accept";
    }
}
