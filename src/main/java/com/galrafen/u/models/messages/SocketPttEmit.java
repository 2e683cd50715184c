/*
 * Push-to-talk socket event whose arguments are the current session id and the given voice message
 * text.
 */
package com.galrafen.u.models.messages;

import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.utils.AppStatus;

public class SocketPttEmit extends SocketEmitMessage {

	public SocketPttEmit(String voiceMessage) {
		super(SocketService.EVENT_PTT_MESSAGE);
		addArgument("sessionId", AppStatus.getSessionId());
		addArgument("vmsg", voiceMessage);
	}

}
