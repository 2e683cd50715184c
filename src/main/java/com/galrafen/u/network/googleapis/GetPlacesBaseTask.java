/*
 * Shared setup for place searches: a radius of 1000, the sensor flag and parsing into
 * GaPlaceResults, while subclasses add the location and the path.
 */
package com.galrafen.u.network.googleapis;

import com.galrafen.u.models.googleapis.GaPlaceResults;

public abstract class GetPlacesBaseTask extends GooglePlacesTask
{
	private static final int DEFAULT_SEARCH_RADIUS = 1000;

	public GetPlacesBaseTask()
	{
		addQueryParam("radius", String.valueOf(DEFAULT_SEARCH_RADIUS));
		addQueryParam("sensor", "true");
		setParsingClassType(GaPlaceResults.class);
	}

	public void setNextPageToken(String nextPageToken)
	{
		// Goes through replaceQueryParam, unlike the constructor parameters, which use
		// addQueryParam.
		replaceQueryParam("pagetoken", nextPageToken);
	}
}
