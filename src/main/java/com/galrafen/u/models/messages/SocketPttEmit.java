package com.galrafen.u.models.messages;

import com.galrafen.u.utils.AppStatus;

public class SocketPttEmit extends SocketEmitMessage {

	/**
	 * Emits "pttMessage" with the current session id and the given text under "vmsg".
	 */
	public SocketPttEmit(String voiceMessage) {
		super("pttMessage");
		addArgument("sessionId", AppStatus.getSessionId());
		addArgument("vmsg", voiceMessage);
	}

}
