/*
 * Runs a text query for places, reusing the nearby task's location parameter and swapping in the
 * text search path.
 */
package com.galrafen.u.network.googleapis;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GetPlacesTextTask extends GetPlacesNearbyTask
{
	public GetPlacesTextTask(Location location, String query)
	{
		super(location);
		addQueryParam("query", query);
	}

	public GetPlacesTextTask(LatLng location, String query)
	{
		super(location);
		addQueryParam("query", query);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "textsearch/json";
	}
}
