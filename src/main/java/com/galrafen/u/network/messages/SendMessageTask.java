package com.galrafen.u.network.messages;

import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.utils.AppStatus;

/**
 * Base for message uploads: a POST carrying the session id and the sender's device id as
 * form-encoded parameters, to which each subclass adds its content and its path.
 */
public abstract class SendMessageTask extends NetworkTask
{
	public SendMessageTask(String sessionId)
	{
		addUrlEncodedParam(ParamNames.SESSION_ID, sessionId);
		String deviceId = AppStatus.getDeviceId();
		addUrlEncodedParam(ParamNames.FROM_DEVICE_ID, deviceId);
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.POST;
	}
}
