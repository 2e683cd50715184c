/*
 * Sends a POST to api/session/quit that accepts any BaseBodyRequest as body; no parsing class or
 * parser is set here.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.BaseBodyRequest;
import com.galrafen.u.network.BaseBodyTask;

public class QuitSessionTask extends BaseBodyTask {

    public QuitSessionTask(BaseBodyRequest request) {
        super(request);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/quit";
    }
}
