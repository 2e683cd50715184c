/*
 * Posts a picture file as an attachment entity alongside the session and sender parameters set by
 * the parent.
 */
package com.galrafen.u.network.messages;

import com.galrafen.u.network.ParamNames;

import java.io.File;

public class SendPictureMessageTask extends SendMessageTask
{
	public SendPictureMessageTask(String sessionId, File picture)
	{
		super(sessionId);
		addFileEntity(ParamNames.ATTACHMENT, picture);
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages/picture";
	}
}
