/*
 * Sets up Places requests: the key is required, the device's default language is sent, and paths
 * sit under the /place segment of the Maps root.
 */
package com.galrafen.u.network.googleapis;

import java.util.Locale;

public abstract class GooglePlacesTask extends GoogleApisBaseTask
{
	public GooglePlacesTask()
	{
		addQueryParam("language", Locale.getDefault().getLanguage());
	}

	@Override
	protected boolean requiresApiKey()
	{
		return true;
	}

	@Override
	protected String getBaseUrl()
	{
		return super.getBaseUrl() + "/place";
	}
}
