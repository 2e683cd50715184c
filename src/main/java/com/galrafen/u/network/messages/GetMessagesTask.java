package com.galrafen.u.network.messages;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.parsers.MessageListParser;
import com.galrafen.u.utils.AppStatus;

import java.io.IOException;

/**
 * A static flag marks a message fetch in progress.
 */
public class GetMessagesTask extends NetworkTask
{
	private static boolean sIsGettingMessages;

	/**
	 * While the flag is set, the task is built with no parameters or parser.
	 */
	public GetMessagesTask(String sessionId)
	{
		if (sIsGettingMessages)
			return;
		sIsGettingMessages = true;
		addQueryParam("deviceId", AppStatus.getDeviceId());
		addQueryParam("sessionId", sessionId);
		setParser(new MessageListParser());
	}

	@Override
	protected RequestType getRequestType()
	{
		return RequestType.GET;
	}

	@Override
	protected String getRelativeUrl()
	{
		return "api/messages";
	}

	/**
	 * The flag is cleared on both success and failure, so later fetches are not blocked.
	 */
	@Override
	public BaseResponse getResult() throws JsonSyntaxException, IOException
	{
		try
		{
			BaseResponse response = super.getResult();
			sIsGettingMessages = false;
			return response;
		}
		catch (JsonSyntaxException | IOException e)
		{
			e.printStackTrace();
			sIsGettingMessages = false;
			throw e;
		}
	}
}
