/*
 * Sends a GET to api/session that names the device through a query parameter and parses the reply
 * as SessionIdResponse.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.utils.Prefs;

public class GetActiveSessionTask extends NetworkTask {
    public GetActiveSessionTask() {
        // The device id comes from a new Prefs instance and is read once, in the constructor.
        String deviceId = new Prefs().getDeviceId();
        addQueryParam(ParamNames.DEVICE_ID, deviceId);
        setParsingClassType(SessionIdResponse.class);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GET;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session";
    }
}
