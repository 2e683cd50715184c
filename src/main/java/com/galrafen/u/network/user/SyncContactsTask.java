/*
 * Sends a POST to api/user/sync with a SyncContactsRequest as body and parses the reply as
 * ServerContacts, the same type the bulk invite task uses.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.ServerContacts;
import com.galrafen.u.models.user.SyncContactsRequest;
import com.galrafen.u.network.BaseBodyTask;

public class SyncContactsTask extends BaseBodyTask {

	public SyncContactsTask(SyncContactsRequest request) {
		super(request);
		setParsingClassType(ServerContacts.class);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/user/sync";
	}
}
