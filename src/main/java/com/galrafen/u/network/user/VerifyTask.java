/*
 * Sends a POST to api/user/verify with a VerifyRequest as body and sets VerifyResponse as the
 * class the reply is parsed into.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.user.VerifyRequest;
import com.galrafen.u.models.user.VerifyResponse;
import com.galrafen.u.network.BaseBodyTask;

public class VerifyTask extends BaseBodyTask {

    public VerifyTask(VerifyRequest request) {
        super(request);
        setParsingClassType(VerifyResponse.class);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/user/verify";
    }
}
