/*
 * Sends a GET to api/user/profile for the device id passed in, as a query parameter, and parses
 * the reply as ProfileResponse.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.user.ProfileResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;

public class GetProfileTask extends NetworkTask {

	public GetProfileTask(String deviceId) {
		addQueryParam(ParamNames.DEVICE_ID, deviceId);
		setParsingClassType(ProfileResponse.class);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/user/profile";
	}
}
