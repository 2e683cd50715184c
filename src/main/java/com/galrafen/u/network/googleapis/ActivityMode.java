/*
 * Holds the travel modes and gives each one as the lowercase text used for the mode request
 * parameter.
 */
package com.galrafen.u.network.googleapis;

import com.google.android.gms.location.DetectedActivity;

import java.util.Locale;

public enum ActivityMode
{
	DRIVING,
	WALKING,
	BICYCLING;

	/**
	 * Only ON_BICYCLE and IN_VEHICLE are matched; any other DetectedActivity code, such as on foot
	 * or unknown, yields "walking".
	 */
	static String fromDetectedActivity(int type)
	{
		String activityMode;
		switch (type)
		{
			case DetectedActivity.ON_BICYCLE:
				activityMode = BICYCLING.stringValue();
				break;

			case DetectedActivity.IN_VEHICLE:
				activityMode = DRIVING.stringValue();
				break;

			default:
				activityMode = WALKING.stringValue();
				break;
		}
		return activityMode;
	}

	protected String stringValue()
	{
		return this.name().toLowerCase(Locale.ENGLISH);
	}
}
