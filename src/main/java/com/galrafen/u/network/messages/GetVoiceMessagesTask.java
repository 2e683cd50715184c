/*
 * Asks with GET for the voice messages of one session, sending the device id and the session id as
 * query parameters and parsing the reply with VoiceMessagesParser; here the device id is read
 * through Prefs.
 */
package com.galrafen.u.network.messages;

import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.parsers.VoiceMessagesParser;
import com.galrafen.u.utils.Prefs;

public class GetVoiceMessagesTask extends NetworkTask
{

	public GetVoiceMessagesTask(String sessionId)
	{
		addQueryParam(ParamNames.DEVICE_ID, new Prefs().getDeviceId());
		addQueryParam(ParamNames.SESSION_ID, sessionId);
		setParser(new VoiceMessagesParser());
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages/voice";
	}
}
