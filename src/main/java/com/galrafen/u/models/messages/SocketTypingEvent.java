/*
 * Read-only typing event data holding a session id and a device id.
 */
package com.galrafen.u.models.messages;

public class SocketTypingEvent {
	
	private String sessionId;
	private String deviceId;
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
}
