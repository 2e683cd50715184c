/*
 * Sends a POST to api/user/pushid that accepts any BaseBodyRequest as body; no parsing class or
 * parser is set here.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.BaseBodyRequest;
import com.galrafen.u.network.BaseBodyTask;

public class GCMPushIdTask extends BaseBodyTask {

    public GCMPushIdTask(BaseBodyRequest request) {
        super(request);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/user/pushid";
    }
}
