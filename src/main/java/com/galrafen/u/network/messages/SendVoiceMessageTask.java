package com.galrafen.u.network.messages;

import com.galrafen.u.utils.AppStatus;

/**
 * This class defines a task used to send binary (encoded) voice messages to the server
 */
public class SendVoiceMessageTask extends SendMessageTask
{
	/**
	 * The session comes from AppStatus, not the caller; the voice data travels as a form string.
	 */
	public SendVoiceMessageTask(String voiceMessage)
	{
		super(AppStatus.getSessionId());
		addUrlEncodedParam("byteArrayVoiceMessage", voiceMessage);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages/voice";
	}
}
