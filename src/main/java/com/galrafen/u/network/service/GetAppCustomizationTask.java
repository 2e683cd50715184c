/*
 * Fetches the app customization with GET from a path taken from Config, and stores the outcome as
 * shared state: getResult writes it into Config and may clear the service id in AppStatus, so
 * callers see the new values once it returns.
 */
package com.galrafen.u.network.service;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.Config;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.models.service.AppCustomizationResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.utils.AppStatus;

import java.io.IOException;

public class GetAppCustomizationTask extends NetworkTask
{
	public GetAppCustomizationTask()
	{
		addQueryParam(ParamNames.DEVICE_ID, AppStatus.getDeviceId());
		// Only the SEEYOO app type scopes the request to a service id.
		if (Config.getInstance().getAppType() == Config.AppType.SEEYOO)
		{
			addQueryParam(ParamNames.SERVICE_ID, AppStatus.getServiceId());
		}
		setParsingClassType(AppCustomizationResponse.class);
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl()
	{
		return Config.getInstance().getAppCustomizationRequestUrl();
	}

	@Override
	public BaseResponse getResult() throws JsonSyntaxException, IOException
	{
		BaseResponse response = super.getResult();
		// Any other response type, such as an error, is returned without touching the stored
		// customization.
		if (response instanceof AppCustomizationResponse)
		{
			AppCustomization customization = ((AppCustomizationResponse) response).getCustomization();
			// A missing company id or an inactive customization clears both the stored
			// customization and the service id.
			if (customization.getCompanyId() == null || !customization.isActive())
			{
				Config.getInstance().setAppCustomization(null);
				AppStatus.setServiceId(null);
			}
			else
			{
				// The current service id is copied onto the customization before it is stored.
				customization.setServiceId(AppStatus.getServiceId());
				Config.getInstance().setAppCustomization(customization);
			}
		}
		return response;
	}
}
