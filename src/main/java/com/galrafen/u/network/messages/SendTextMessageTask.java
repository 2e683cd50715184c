/*
 * Posts a text message as the messageText form parameter to the text messages path.
 */
package com.galrafen.u.network.messages;

public class SendTextMessageTask extends SendMessageTask
{
	public SendTextMessageTask(String sessionId, String textMessage)
	{
		super(sessionId);
		addUrlEncodedParam("messageText", textMessage);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages/text";
	}
}
