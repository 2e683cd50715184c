/*
 * Push-to-talk event data with a message id, a device id and voice text, exposed read-only;
 * getVoiceMessage returns the pttMessage field.
 */
package com.galrafen.u.models.messages;

public class SocketPttEvent {
	
	private String messageId;
	private String deviceId;
	private String pttMessage;
	
	public String getVoiceMessage() {
		return pttMessage;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
}
