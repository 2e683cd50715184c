/*
 * Builds a GET request for directions between two locations, sending both as "lat,lng" text along
 * with metric units and a travel mode, and parses the reply with GaDirectionsParser.
 */
package com.galrafen.u.network.googleapis;

import android.location.Location;

import com.galrafen.u.parsers.GaDirectionsParser;

public class GetDirectionsTask extends GoogleApisBaseTask
{
	private final static float WALK_DISTANCE = 100.f; // in meters

	public GetDirectionsTask(Location origin, Location destination)
	{
		// A straight-line distance over 100 m asks for driving, otherwise walking; e.g. 150 m
		// gives driving, exactly 100 m gives walking.
		this(origin, destination, origin.distanceTo(destination) > WALK_DISTANCE ? ActivityMode.DRIVING : ActivityMode.WALKING);
	}

	public GetDirectionsTask(Location origin, Location destination, ActivityMode activityMode)
	{
		addQueryParam("origin", origin.getLatitude() + "," + origin.getLongitude());
		addQueryParam("destination", destination.getLatitude() + "," + destination.getLongitude());
		addQueryParam("mode", activityMode.stringValue());
		addQueryParam("units", "metric");
		setParser(new GaDirectionsParser());
	}

	@Override
	protected String getRelativeUrl()
	{
		return "directions/json";
	}
}
