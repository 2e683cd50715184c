/*
 * Asks with GET for this device's active service, sending only the device id as a query parameter,
 * and parses the reply into ServiceListResponse through UtcDateParser.
 */
package com.galrafen.u.network.service;

import com.galrafen.u.models.service.ServiceListResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.parsers.UtcDateParser;
import com.galrafen.u.utils.AppStatus;

public class GetActiveServiceTask extends NetworkTask
{
	public GetActiveServiceTask()
	{
		addQueryParam(ParamNames.DEVICE_ID, AppStatus.getDeviceId());

		setParser(new UtcDateParser(ServiceListResponse.class));
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/servicerequest/getClientActiveService";
	}
}
