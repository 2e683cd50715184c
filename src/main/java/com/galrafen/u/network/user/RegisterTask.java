/*
 * Sends a PUT, not a POST, to api/user/register with a RegisterRequest as body; no parsing class
 * or parser is set here.
 */
package com.galrafen.u.network.user;

import com.galrafen.u.models.user.RegisterRequest;
import com.galrafen.u.network.BaseBodyTask;

public class RegisterTask extends BaseBodyTask {

	public RegisterTask(RegisterRequest request) {
		super(request);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.PUT;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/user/register";
	}
}
