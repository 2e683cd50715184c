/*
 * Base for Google Maps web API requests: a GET to the Maps API root, with the key parameter added
 * only when a subclass's requiresApiKey returns true.
 */
package com.galrafen.u.network.googleapis;

import com.galrafen.u.network.NetworkTask;

public abstract class GoogleApisBaseTask extends NetworkTask
{
	private static final String GOOGLE_SERVER_API_KEY = "YOUR_GOOGLE_API_KEY";

	public GoogleApisBaseTask()
	{
		// This overridable call runs before subclass constructors do, so any override must not
		// read subclass fields.
		if (requiresApiKey())
		{
			addQueryParam("key", GOOGLE_SERVER_API_KEY);
		}
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.GET;
	}

	protected boolean requiresApiKey()
	{
		return false;
	}

	@Override
	protected String getBaseUrl()
	{
		return "https://maps.googleapis.com/maps/api";
	}
}
