/*
 * Sends a list of points to the Roads snap-to-road endpoint as one pipe-separated path with
 * interpolation on, and parses the reply with GaSnapToRoadParser.
 */
package com.galrafen.u.network.googleapis;

import com.google.android.gms.maps.model.LatLng;
import com.galrafen.u.parsers.GaSnapToRoadParser;

import java.util.List;

public class GetSnapToRoadTask extends GoogleApisBaseTask
{
	public GetSnapToRoadTask(List<LatLng> points)
	{
		StringBuilder path = new StringBuilder();
		boolean first = true;
		for (LatLng location : points)
		{
			// The separator goes only between points; e.g. (1,2) and (3,4) become
			// "1.0,2.0|3.0,4.0", and an empty list gives an empty path.
			if (!first)
				path.append("|");
			else
				first = false;

			path.append(location.latitude).append(",").append(location.longitude);
		}
		addQueryParam("path", path.toString());
		addQueryParam("interpolate", String.valueOf(true));
		setParser(new GaSnapToRoadParser());
	}

	@Override
	protected String getBaseUrl()
	{
		return "https://roads.googleapis.com/v1/snapToRoads";
	}

	@Override
	protected boolean requiresApiKey()
	{
		return true;
	}

	@Override
	protected String getRelativeUrl()
	{
		// The full address comes from getBaseUrl, so nothing is appended here.
		return "";
	}
}
