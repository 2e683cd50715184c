/*
 * Builds a GET request to the client active-service endpoint, sends this device's id as a query
 * parameter and parses the reply into a ServiceListResponse through UtcDateParser.
 */
package com.galrafen.u.user.network;

import com.galrafen.u.models.service.ServiceListResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.parsers.UtcDateParser;
import com.galrafen.u.utils.AppStatus;

public class GetCurrentServicesTask extends NetworkTask {

    public GetCurrentServicesTask() {
        // The device id is read once here, so the request carries whatever AppStatus held when the
        // task was built.
        addQueryParam(ParamNames.DEVICE_ID, AppStatus.getDeviceId());
        setParser(new UtcDateParser(ServiceListResponse.class));
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GET;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/servicerequest/getClientActiveService";
    }
}
