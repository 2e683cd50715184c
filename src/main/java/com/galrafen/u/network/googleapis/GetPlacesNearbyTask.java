/*
 * Searches for places around one point, given as a Location or a LatLng and sent as "lat,lng"
 * text.
 */
package com.galrafen.u.network.googleapis;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GetPlacesNearbyTask extends GetPlacesBaseTask
{
	public GetPlacesNearbyTask(Location location)
	{
		String locationStr = location.getLatitude() + "," + location.getLongitude();
		// The parent constructors run first, so the key, language, radius and sensor parameters
		// are already set when the location is added.
		addQueryParam("location", locationStr);
	}

	public GetPlacesNearbyTask(LatLng location)
	{
		String locationStr = location.latitude + "," + location.longitude;
		addQueryParam("location", locationStr);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "nearbysearch/json";
	}
}
