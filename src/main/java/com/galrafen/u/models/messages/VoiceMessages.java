/*
 * Response whose JSON payload array maps to messages; addMessages appends a voice message and
 * creates the list on first use.
 */
package com.galrafen.u.models.messages;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class VoiceMessages extends BaseResponse {
	
	@SerializedName("payload")
	private List<Message> messages;

	public List<Message> getMessages() {
		return messages;
	}
	
	public void addMessages(VoiceMessage message) {
		if (messages == null) {
			messages = new ArrayList<Message>();
		}
		messages.add(message);
	}
	
}
