package com.galrafen.u.network.messages;

import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.utils.AppStatus;

/**
 * Subclasses call super first, so sessionId and fromDeviceId are always sent as form fields.
 */
public abstract class SendMessageTask extends NetworkTask
{
	public SendMessageTask(String sessionId)
	{
		addUrlEncodedParam("sessionId", sessionId);
		String deviceId = AppStatus.getDeviceId();
		addUrlEncodedParam("fromDeviceId", deviceId);
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.POST;
	}
}
