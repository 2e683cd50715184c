package com.galrafen.u.network.messages;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.parsers.MessageListParser;
import com.galrafen.u.utils.AppStatus;

import java.io.IOException;

/**
 * A static flag marks a message fetch in progress.
 */
public class GetMessagesTask extends NetworkTask
{
	private static volatile boolean sIsGettingMessages;

	public GetMessagesTask(String sessionId)
	{
		addQueryParam(ParamNames.DEVICE_ID, AppStatus.getDeviceId());
		addQueryParam(ParamNames.SESSION_ID, sessionId);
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
	 * The flag is set while this fetch runs; a fetch that starts meanwhile asks nothing and
	 * answers an error. The flag is cleared however the fetch ends, so later fetches are not
	 * blocked.
	 */
	@Override
	public BaseResponse getResult() throws JsonSyntaxException, IOException
	{
		synchronized (GetMessagesTask.class)
		{
			if (sIsGettingMessages)
				return new ResponseError();
			sIsGettingMessages = true;
		}
		try
		{
			return super.getResult();
		}
		catch (JsonSyntaxException | IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			sIsGettingMessages = false;
		}
	}
}
