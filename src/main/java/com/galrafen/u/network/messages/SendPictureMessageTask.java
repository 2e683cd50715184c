package com.galrafen.u.network.messages;

import java.io.File;

/**
 * Sends the picture as a file part beside the base form fields.
 */
public class SendPictureMessageTask extends SendMessageTask
{
	public SendPictureMessageTask(String sessionId, File picture)
	{
		super(sessionId);
		addFileEntity("attachment", picture);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages/picture";
	}
}
