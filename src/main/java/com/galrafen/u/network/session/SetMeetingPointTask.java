/*
 * Sends a POST to api/session/meeting whose body is given as a plain string.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.session.MeetingPointRequest;
import com.galrafen.u.network.BaseBodyTask;

public class SetMeetingPointTask extends BaseBodyTask {

	public SetMeetingPointTask(String body) {
		super(body);
	}

	/**
	 * The request's toString() output becomes the body text, so that method decides exactly what
	 * is sent.
	 */
	public SetMeetingPointTask(MeetingPointRequest request) {
		this(request.toString());
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/session/meeting";
	}
}
