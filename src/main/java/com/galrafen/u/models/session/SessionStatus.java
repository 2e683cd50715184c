/*
 * Response describing the current session, read from a nested payload: its id, meeting point,
 * participants and per-type counts of new messages.
 */
package com.galrafen.u.models.session;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

import java.util.List;

public class SessionStatus extends BaseResponse {
	
	public static class Payload {
		@SerializedName("currentSessionId")
		private String sessionId;
		private MeetingPoint meetingPoint;
		private List<Participant> participants;
		@SerializedName("numberOfNewChatMessages")
		private int newChatMessages;
		@SerializedName("numberOfNewPictureMessages")
		private int newPictureMessages;
		@SerializedName("numberOfNewVideoMessages")
		private int newVideoMessages;
		@SerializedName("numberOfNewVoiceMessages")
		private int newVoiceMessages;
	}

	private Payload payload;
	
	public String getSessionId() {
		return payload.sessionId;
	}
	
	public MeetingPoint getMeetingPoint() {
		return payload.meetingPoint;
	}

	/**
	 * Sums only the chat, picture and video counts; for example, 2, 1 and 0 give 3, and the voice
	 * count is not added.
	 */
	public int getNewMessagesCount() {
		return payload.newChatMessages + payload.newPictureMessages + payload.newVideoMessages;
	}

	public List<Participant> getParticipants() {
		return payload.participants;
	}
	
}
