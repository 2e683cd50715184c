/*
 * Builds a GET request for distance and time between one origin and one destination; the LatLng
 * and Location constructors both reduce to the coordinate constructor, which sends the points as
 * "lat,lng" text and maps an activity code to the travel mode.
 */
package com.galrafen.u.network.googleapis;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.galrafen.u.models.googleapis.GaDistanceMatrix;

public class GetDistanceMatrixTask extends GoogleApisBaseTask
{
	public GetDistanceMatrixTask(LatLng origin, LatLng destination, int activityType)
	{
		this(origin.latitude, origin.longitude, destination.latitude, destination.longitude, activityType);
	}

	public GetDistanceMatrixTask(Location origin, Location destination, int activityType)
	{
		this(origin.getLatitude(), origin.getLongitude(), destination.getLatitude(), destination.getLongitude(),
		     activityType);
	}

	public GetDistanceMatrixTask(double originLat, double originLng, double destinationLat, double destinationLng, int activityType)
	{
		String origin = originLat + "," + originLng;
		String destination = destinationLat + "," + destinationLng;
		addQueryParam("origins", origin);
		addQueryParam("destinations", destination);
		// The int is a DetectedActivity code, not an ActivityMode; e.g. IN_VEHICLE sends
		// mode=driving.
		addQueryParam("mode", ActivityMode.fromDetectedActivity(activityType));
		addQueryParam("sensor", "true");

		setParsingClassType(GaDistanceMatrix.class);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "distancematrix/json";
	}
}
