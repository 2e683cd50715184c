/*
 * Sends a POST to api/user/connect with a ConnectRequest as body and hands the reply to a
 * UtcDateParser built for ConnectResponse.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.user.ConnectRequest;
import com.galrafen.u.models.user.ConnectResponse;
import com.galrafen.u.network.BaseBodyTask;
import com.galrafen.u.parsers.UtcDateParser;

public class ConnectTask extends BaseBodyTask {

    /**
     * The no-argument form sends a ConnectRequest made with its default constructor.
     */
    public ConnectTask() {
        this(new ConnectRequest());
    }

    public ConnectTask(ConnectRequest request) {
        super(request);
        setParser(new UtcDateParser(ConnectResponse.class));
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/user/connect";
    }
}
