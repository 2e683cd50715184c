/*
 * Session status request that adds a session id and an ETA to the location request; update
 * refreshes all three on the same instance.
 */
package com.galrafen.u.models.session;

import android.location.Location;

public class SessionStatusRequest extends CreateSessionRequest {

	private String sessionId;
	private long ETA;

	public SessionStatusRequest(Location location, String sessionId, long eta) {
		super(location);
		setSessionId(sessionId);
		setETA(eta);
	}

	/**
	 * Keeps the service id set by the parent constructor, since only the location, session id and
	 * ETA are touched; a null location keeps the old coordinates.
	 */
	public void update(Location location, String sessionId, long eta) {
		setLocation(location);
		setSessionId(sessionId);
		setETA(eta);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Long getETA() {
		return ETA;
	}

	public void setETA(Long eta) {
		this.ETA = eta;
	}

}
