/*
 * Sends a POST to api/session/create with a CreateSessionRequest as body and parses the reply as
 * SessionIdResponse.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.session.CreateSessionRequest;
import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.network.BaseBodyTask;

public class CreateSessionTask extends BaseBodyTask {

    /**
     * The no-argument form builds its request from LocationUtils.getLocation(), so the location is
     * read once, when the task is constructed.
     */
    public CreateSessionTask() {
        this(new CreateSessionRequest(LocationUtils.getLocation()));
    }

    public CreateSessionTask(CreateSessionRequest request) {
        super(request);
        setParsingClassType(SessionIdResponse.class);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/create";
    }
}
