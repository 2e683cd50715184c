/*
 * Extends the accept request, which is built from a location and a session id, with the inviting
 * device's id.
 */
package com.galrafen.u.models.session;

import android.location.Location;

public class JoinSessionRequest extends AcceptSessionRequest {
	
	private String invitedByDeviceId;

	public JoinSessionRequest(Location location, String sessionId, String deviceId) {
		super(location, sessionId);
		this.invitedByDeviceId = deviceId;
	}
	
	public String getInvitedByDeviceId() {
		return invitedByDeviceId;
	}
	
}
