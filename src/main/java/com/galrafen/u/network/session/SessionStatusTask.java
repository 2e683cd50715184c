/*
 * Sends a POST to api/session/status with a SessionStatusRequest as body and hands the reply to a
 * StatusParser instead of a parsing class type.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.session.SessionStatusRequest;
import com.galrafen.u.network.BaseBodyTask;
import com.galrafen.u.parsers.StatusParser;

public class SessionStatusTask extends BaseBodyTask {

	public SessionStatusTask(SessionStatusRequest request) {
		super(request);
		setParser(new StatusParser());
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/session/status";
	}
}
