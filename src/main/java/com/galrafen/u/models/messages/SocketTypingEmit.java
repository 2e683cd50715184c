/*
 * Socket event under the typing event name, with the current session id as its only argument.
 */
package com.galrafen.u.models.messages;

import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.utils.AppStatus;

public class SocketTypingEmit extends SocketEmitMessage {
	
	public SocketTypingEmit() {
		super(SocketService.EVENT_TYPING);
		addArgument("sessionId", AppStatus.getSessionId());
	}

}
