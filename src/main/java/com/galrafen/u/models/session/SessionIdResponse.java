/*
 * Response whose nested payload holds a session id; the String constructor builds one locally, and
 * getSessionId returns null when there is no payload.
 */
package com.galrafen.u.models.session;

import com.galrafen.u.models.BaseResponse;

public class SessionIdResponse extends BaseResponse {
	
	public static class Payload {
		private String sessionId;
	}
	
	private Payload payload;
	
	public SessionIdResponse() {}
	
	public SessionIdResponse(String sessionId) {
		payload = new Payload();
		payload.sessionId = sessionId;
	}
	
	public String getSessionId() {
		return payload != null ? payload.sessionId : null;
	}
	
}
