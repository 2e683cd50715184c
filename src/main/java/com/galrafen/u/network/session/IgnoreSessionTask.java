/*
 * Sends a POST to api/session/ignore that accepts any BaseBodyRequest as body; no parsing class or
 * parser is set here.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.BaseBodyRequest;
import com.galrafen.u.network.BaseBodyTask;

public class IgnoreSessionTask extends BaseBodyTask {

    public IgnoreSessionTask(BaseBodyRequest body) {
        super(body);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/ignore";
    }
}
