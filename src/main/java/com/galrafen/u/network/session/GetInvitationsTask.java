/*
 * Sends a GET to api/invitations with the device id from AppStatus as a query parameter, and hands
 * the reply to an InvitationsParser rather than setting a parsing class type.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.parsers.InvitationsParser;
import com.galrafen.u.utils.AppStatus;

public class GetInvitationsTask extends NetworkTask {

	public GetInvitationsTask() {

		addQueryParam(ParamNames.DEVICE_ID, AppStatus.getDeviceId());
		setParser(new InvitationsParser());
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/invitations";
	}
}
