/*
 * Sends a POST to api/session/dynamic-meeting whose three values go out as URL-encoded parameters
 * instead of a request body object; no parsing class or parser is set.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.utils.AppStatus;

public class SetDynamicMeetingPointTask extends NetworkTask {

	/**
	 * Fills in the own device id and the session id from AppStatus, so the caller only supplies
	 * the device to follow.
	 */
	public SetDynamicMeetingPointTask(String followDeviceId) {
		this(AppStatus.getDeviceId(), AppStatus.getSessionId(), followDeviceId);
	}

	public SetDynamicMeetingPointTask(String deviceId, String sessionId, String followDeviceId) {
		addUrlEncodedParam(ParamNames.DEVICE_ID, deviceId);
		addUrlEncodedParam(ParamNames.SESSION_ID, sessionId);
		addUrlEncodedParam(ParamNames.FOLLOW_DEVICE_ID, followDeviceId);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/session/dynamic-meeting";
	}
}
