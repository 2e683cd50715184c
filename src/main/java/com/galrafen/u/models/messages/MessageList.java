/*
 * Response model that merges the payload's text and picture message lists into one Message list.
 */
package com.galrafen.u.models.messages;

import com.galrafen.u.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends BaseResponse {
	
	private List<Message> messages;
	
	private class Payload {
		private List<TextMessage> listOfTextMessages;
		private List<PictureMessage> listOfPictureMessages;
	}
	
	private Payload payload;
	
	public MessageList() {}

	/**
	 * Built and cached on first call, with text messages before picture ones; with no payload it
	 * is empty, never null.
	 */
	public List<Message> getMessages() {
		if (messages == null) {
			messages = new ArrayList<Message>();
			if (payload != null) {
				if (payload.listOfTextMessages != null) {
					messages.addAll(payload.listOfTextMessages);
				}
				if (payload.listOfPictureMessages != null) {
					messages.addAll(payload.listOfPictureMessages);				
				}
			}
		}
		return messages;
	}
	
}
