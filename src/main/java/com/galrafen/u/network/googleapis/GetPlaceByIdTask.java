/*
 * Requests the details of one place by its id under the Places path, inheriting the key and
 * language parameters, and parses the reply as GaPlaceResult.
 */
package com.galrafen.u.network.googleapis;

import com.galrafen.u.models.googleapis.GaPlaceResult;
import com.galrafen.u.parsers.PlaceResultParser;

public class GetPlaceByIdTask extends GooglePlacesTask
{
	public GetPlaceByIdTask(String placeId)
	{
		addQueryParam("placeid", placeId);
		setParser(new PlaceResultParser(GaPlaceResult.class));
	}

	@Override
	protected String getRelativeUrl()
	{
		return "details/json";
	}
}
